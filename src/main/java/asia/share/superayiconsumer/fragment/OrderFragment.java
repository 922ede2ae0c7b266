/*
 * Shows the bidders on one order in up to five slots and counts down 30 minutes while they arrive.
 * onCreateView binds the views, reads the order and time info from the arguments, starts the
 * countdown and fetches bidders. Fetches repeat on every resume and on every "get_new_bidder"
 * broadcast, and each one replaces the bidder list and refills the slots. Tapping a filled slot
 * stores its bidder in the public bidder field and asks MainContainerActivity to show the aunty
 * info view. When the countdown ends or the user confirms the cancel dialog, isCancel becomes true
 * and the activity's back handler runs.
 */
package asia.share.superayiconsumer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.controller.VolleyController.ErrorHandlerCallBack;
import asia.share.superayiconsumer.controller.VolleyController.GetDataCallBack;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.BidderJSON;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Bidder;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.TimeInfo;
import asia.share.superayiconsumer.view.ChooseAuntyListHeader;
import asia.share.superayiconsumer.view.ChooseAuntyView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderFragment extends Fragment implements OnClickListener{
	
	private ChooseAuntyListHeader chooseAuntyListHeader;
	
	private ChooseAuntyView chooseAuntyView1;
	private ChooseAuntyView chooseAuntyView2;
	private ChooseAuntyView chooseAuntyView3;
	private ChooseAuntyView chooseAuntyView4;
	private ChooseAuntyView chooseAuntyView5;
	
	private Order order;
	
	private Button timeBtn;
	
	private TimeInfo timeInfo;
	
	/**
	 * Registered on the host activity in initReceiver and unregistered in onDestroyView.
	 */
	private MyReceiver receiver;
	
	private CountDownTimer timer;
	
	/**
	 * Replaced, not appended to, on each successful fetch; slot n shows element n - 1.
	 */
	private ArrayList<Bidder> bidders = new ArrayList<Bidder>();
	
	/**
	 * Set by toggleAuntyInfoView just before the activity switches to the aunty info view.
	 */
	public Bidder bidder;
	
	/**
	 * Set to true when the countdown finishes or the cancel dialog is confirmed, and to false when
	 * the dialog is declined; nothing in this class reads it.
	 */
	public boolean isCancel = false;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	}  
	  
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {  
	    View rootView = inflater.inflate(R.layout.order_view, null);
	    // The order matters: initView binds the views that setOnClickListener, setText and the
	    // countdown ticks use, and initObject loads order and timeInfo, which setText reads and
	    // without which getBidders sends no request.
	    initView(rootView);
	    initObject();
	    getBidders();
	    setOnClickListener();
	    setText();
	    initReceiver();
	    return rootView;  
		}

	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // With the call in onCreateView, the first display sends two bidder requests.
	    getBidders();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	  
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	}  
	  
	@Override  
	public void onDestroy() {  
	    super.onDestroy();
	}  
	  
	@Override  
	public void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	} 
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Pairs with the registration in initReceiver and the timer in initObject, which run from
	    // onCreateView.
	    getActivity().unregisterReceiver(receiver);
	    timer.cancel();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	private void initView(View rootView){
		chooseAuntyView1 = (ChooseAuntyView)rootView.findViewById(R.id._CHOOSE_AUNTY_VIEW_1);
		chooseAuntyView2 = (ChooseAuntyView)rootView.findViewById(R.id._CHOOSE_AUNTY_VIEW_2);
		chooseAuntyView3 = (ChooseAuntyView)rootView.findViewById(R.id._CHOOSE_AUNTY_VIEW_3);
		chooseAuntyView4 = (ChooseAuntyView)rootView.findViewById(R.id._CHOOSE_AUNTY_VIEW_4);
		chooseAuntyView5 = (ChooseAuntyView)rootView.findViewById(R.id._CHOOSE_AUNTY_VIEW_5);
		timeBtn = (Button)rootView.findViewById(R.id._TIME_BTN);
		chooseAuntyListHeader = (ChooseAuntyListHeader)rootView.findViewById(R.id._CHOOSE_AUNTY_LIST_HEADER);
	}
	
	private void initObject(){
		// Both values come from the arguments bundle, so the fragment must be created with
		// "time_info_key" and "order_key" set.
		timeInfo = (TimeInfo) getArguments().getSerializable("time_info_key");
		order = (Order) getArguments().getSerializable("order_key");
		// Starts a 30-minute countdown (1000 * 60 * 30 = 1,800,000 ms) that ticks once a second.
		// It is started once per view creation and cancelled in onDestroyView.
		timer = new CountDownTimer(1000 * 60 * 30, 1000) {    
	          
	        @Override    
	        public void onTick(long millisUntilFinished) {   
	        	// Splits the remaining time into whole minutes and leftover seconds, each padded
	        	// to two digits: 125,000 ms gives minute 2 and second (125,000 - 120,000) / 1000 =
	        	// 5, shown as "02:05".
	        	long minute = millisUntilFinished / 60 /1000;
	        	long second = (millisUntilFinished - minute * 60 * 1000) / 1000;
	        	String minuteString, secondString;
	        	if(minute < 10){
	        		minuteString = "0" + minute;
	        	}
	        	else{
	        		minuteString = "" + minute;
	        	}
	        	
	        	if(second < 10){
	        		secondString = "0" + second;
	        	}
	        	else{
	        		secondString = "" + second;
	        	}
	        	chooseAuntyListHeader.timeTV.setText(minuteString + ":" + secondString);
	        }    
	          
	        @Override    
	        public void onFinish() {    
	        	// Running out of time takes the same path as confirming the cancel dialog.
	        	isCancel = true;
	        	back();
	        }    
	    }.start(); 
	}
	
	private void initReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();   
	    // Only broadcasts with this action reach the receiver, and each one starts a new bidder
	    // fetch.
	    filter.addAction("get_new_bidder"); 
	    getActivity().registerReceiver(receiver, filter);
	}
	
	public class MyReceiver extends BroadcastReceiver{  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	    	System.out.println("OnReceiver");
	    	getBidders();
	    }
	}
	
    private void back(){
        Activity activity = getActivity();
        // Does nothing when the fragment is hosted by any other activity.
        if(activity instanceof MainContainerActivity){
        	((MainContainerActivity)activity).backHandler();
        }
    }
	
	private void setOnClickListener(){
		timeBtn.setOnClickListener(this);
		// Slot n maps to bidder index n - 1, and toggleAuntyInfoView ignores taps on slots that
		// have no bidder behind them.
		chooseAuntyView1.bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleAuntyInfoView(0);
			}
		});
		
		chooseAuntyView2.bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleAuntyInfoView(1);
			}
		});
		
		chooseAuntyView3.bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleAuntyInfoView(2);
			}
		});
		
		chooseAuntyView4.bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleAuntyInfoView(3);
			}
		});
		
		chooseAuntyView5.bg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleAuntyInfoView(4);
			}
		});
	}
	
	private void setText(){
		// A discount score of 10 or more shows the discounted price on the button; 9 or less shows
		// the regular price.
		if(order.customer.discountScore >= 10){
			timeBtn.setText(timeInfo.outputStrWithDiscountPrice(getActivity(), order.priceWithDiscountScore));
		}
		else{
			timeBtn.setText(timeInfo.outputStrWithPrice(getActivity(), order.price));
		}
		chooseAuntyListHeader.setInfoTV(order.numberOfNotifiedServers + "");
	}
	
	private void toggleAuntyInfoView(int index){
		// An index past the end is ignored, so with 2 bidders a tap on the third slot (index 2)
		// does nothing.
		if(index < bidders.size()){
			bidder = bidders.get(index);
			if(bidder != null){
				if(getActivity() instanceof MainContainerActivity){
					// This view is hidden, not removed, before the activity switches fragments.
					getView().setVisibility(View.INVISIBLE);
					((MainContainerActivity)getActivity()).toggleFragment(MainContainerActivity.AUNTY_INFO_VIEW);
				}
			}
		}
	}
	
	public void getBidders(){
		if(order != null){
			VolleyController vc = new VolleyController();
			// Sends a GET to the order's bidders endpoint with the current user's headers; errors
			// are ignored, so the slots keep what they last showed.
			vc.getData(false, new GetDataCallBack() {
				
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
					Log.v("getBidders", "getBidders:" + response);
					bidders.clear();
					// The "response" array is parsed into a new list that takes the field's place,
					// and then the slots are refilled from it.
					bidders = BidderJSON.getBidders(DataTypeHelper.getJSONArrayFromJSONObject(response, "response"));
					setChooseAuntyView();
				}
			}, new ErrorHandlerCallBack() {
				
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				}
			}, getActivity(), Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/bidders", Request.Method.GET, null, Global.user.getHttpHeaderParams(getActivity()));
			
		}
	}
	
	private void setChooseAuntyView(){
		// Fills the first min(count, 5) slots: 7 bidders fill all five, 3 fill the first three,
		// and 0 changes nothing. Slots past the count keep whatever visibility and content they
		// had.
		int size = 5; 
		if(bidders.size() <= 5){
			size = bidders.size();
		}
		for(int i = 0; i < size; i++){
			Bidder mBidder = bidders.get(i);
			switch (i) {
			case 0:
				chooseAuntyView1.setVisibility(View.VISIBLE);
				chooseAuntyView1.receivedAuntyInfo(getActivity(), mBidder);
				break;
			case 1:
				chooseAuntyView2.setVisibility(View.VISIBLE);
				chooseAuntyView2.receivedAuntyInfo(getActivity(), mBidder);
				break;
				
			case 2:
				chooseAuntyView3.setVisibility(View.VISIBLE);
				chooseAuntyView3.receivedAuntyInfo(getActivity(), mBidder);
				break;
				
			case 3:
				chooseAuntyView4.setVisibility(View.VISIBLE);
				chooseAuntyView4.receivedAuntyInfo(getActivity(), mBidder);
				break;
				
			case 4:
				chooseAuntyView5.setVisibility(View.VISIBLE);
				chooseAuntyView5.receivedAuntyInfo(getActivity(), mBidder);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Calls the cancel endpoint with POST, where getBidders uses GET. The response and any error are
	 * ignored.
	 */
	public void cancelOrder(){
		if(order != null){
			VolleyController vc = new VolleyController();
			vc.getData(false, new GetDataCallBack() {
				
				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				}
			}, new ErrorHandlerCallBack() {
				
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				}
			}, getActivity(), Global.DOMAIN + "/api/v1" + "/orders" + "/" + order.id + "/cancel", Request.Method.POST, null, Global.user.getHttpHeaderParams(getActivity()));
			
		}
	}
	
	public void toggleIsCancelOrderAlert(){
		// Choosing no only clears isCancel; choosing yes sets it and calls back(), the same end as
		// the countdown running out. Neither button calls cancelOrder.
		new AlertDialog.Builder(getActivity())
		.setTitle("提示")
		.setMessage("请确认取消订单")
		.setNegativeButton("否", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = false;
			}
		})
		.setPositiveButton("是", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
				back();
			}
		})
        .show();
	}
}
