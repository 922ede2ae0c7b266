/*
 * Side-menu panel, inflated from XML, that lists eight fixed entries through MainLeftItemAdapter
 * and opens a screen for the one tapped. Each entry carries an id constant, icon and label, and
 * clicks dispatch on that id rather than the position. While it is built, it also fetches the
 * customer-service hours into Global and shows the logged-in user's phone number. Its context is
 * cast to Activity for navigation, so it must be hosted in an Activity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.share.superayiconsumer.adapter.MainLeftItemAdapter;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.MainLeftItemModel;
import asia.share.superayiconsumer.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainLeftContent extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener{
	Context mContext;
	private List<MainLeftItemModel> mList;
	ListView mListview;
	MainLeftItemAdapter mAdapter;
	ImageView mUserInfo;
	TextView mUserPhoneNumber;
	
	View myView;
	/**
	 * Stable item ids, independent of list order; RECURRENCE is 7 but is added second, and
	 * onItemClick maps the position back to these ids.
	 */
	public final int MY_ORDER = 0;
	public final int MY_AYI = 1;
	public final int COUPON = 2;
	public final int MY_PURSE = 3;
	public final int SERVICE_DEAL = 4;
	public final int SERVICE_INTRODUCE = 5;
	public final int SERVICE_CONTACT = 6;
	public final int RECURRENCE = 7;
	
	/**
	 * Does not set mContext or inflate the layout; the setup below happens only in the attribute
	 * constructor used by XML inflation.
	 */
	public MainLeftContent(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public MainLeftContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflated with no parent, so full-size layout params are set explicitly before addView.
		myView = LayoutInflater.from(context).inflate(R.layout.main_left_content, null);
		myView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));		
		// initData must run before initView, because the adapter is built from mList.
		initData();
		initView();
		initCustomerServiceTime();
		this.addView(myView);
	}

	private void initView(){	
		mListview = (ListView) myView.findViewById(R.id._LISTVIEW);
		mListview.setOnItemClickListener(this);
		mAdapter = new MainLeftItemAdapter(mContext, mList);
		mListview.setAdapter(mAdapter);
		
		mUserInfo = (ImageView) myView.findViewById(R.id._USERINFO_MODIFY_BUT);
		mUserInfo.setOnClickListener(this);
		
		mUserPhoneNumber = (TextView) myView.findViewById(R.id._USE_PHONE);
		setUserPhoneNumber();
	}
	
	/**
	 * Public so the host can refresh the number, for example after login. The phone is taken from
	 * the stored "user" record, not from Global.user, and the method does nothing unless the view
	 * exists, User.isLogin is true and Global.user is set.
	 */
	public void setUserPhoneNumber() {
		if(mUserPhoneNumber!=null&&User.isLogin(mContext)&&Global.user!=null){
			String user = RecordDB.getRecord(mContext, "user");
			User u = UserJSON.getUser(user, mContext);	
			
			mUserPhoneNumber.setText(u.phoneNumber);
		}
	}
	
	private void initData(){
		mList = new ArrayList<MainLeftItemModel>();
		mList.add(new MainLeftItemModel(MY_ORDER,R.drawable.menu_myorder,mContext.getResources().getString(R.string.my_order)));
		mList.add(new MainLeftItemModel(RECURRENCE,R.drawable.menu_recurrence,mContext.getResources().getString(R.string.recurrence_order)));
		mList.add(new MainLeftItemModel(MY_AYI,R.drawable.menu_myayi,mContext.getResources().getString(R.string.my_ayi)));
		mList.add(new MainLeftItemModel(COUPON,R.drawable.menu_discountcoupon,mContext.getResources().getString(R.string.coupon)));
		mList.add(new MainLeftItemModel(MY_PURSE,R.drawable.menu_mypurse,mContext.getResources().getString(R.string.my_wallet)));
		mList.add(new MainLeftItemModel(SERVICE_DEAL,R.drawable.menu_servicedeal,mContext.getResources().getString(R.string.service_agreement)));
		mList.add(new MainLeftItemModel(SERVICE_INTRODUCE,R.drawable.menu_serviceintroduce,mContext.getResources().getString(R.string.service_introduction)));
		mList.add(new MainLeftItemModel(SERVICE_CONTACT,R.drawable.email_icon,mContext.getResources().getString(R.string.problem_feedback)));
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, position 1 holds the RECURRENCE entry, so it opens
		// toggleRecurrencePlaceOrder.
		int mItemId = mList.get(position).getId();
		if(mItemId==MY_ORDER){
			ActivityController.toggleOrderHistoryActivity((Activity) mContext, false);
		}else if(mItemId==MY_AYI){
			ActivityController.toggleOrderHistoryAyiActivity((Activity) mContext, OrderHistoryActivity.AYI_PAGE);
		}else if(mItemId==COUPON){
			ActivityController.toggleContactActivity((Activity) mContext);
		}else if(mItemId==MY_PURSE){
			ActivityController.toggleRechargeActivity((Activity) mContext);
		}else if(mItemId==SERVICE_DEAL){
			ActivityController.toggleTAndCActivity((Activity) mContext);
		}else if(mItemId==SERVICE_INTRODUCE){
			ActivityController.toggleIndrocutActivity((Activity) mContext);
		}else if(mItemId==SERVICE_CONTACT){
			IntentHelper.makeEmail((Activity) mContext, "4000000000");
		}else if(mItemId==RECURRENCE){
			ActivityController.toggleRecurrencePlaceOrder((Activity) mContext);
		}
	}
	
	/**
	 * Loads the customer-service hours, sending the user's HTTP headers when Global.user is set
	 * and none otherwise. Request errors and bad values are ignored, so the earlier Global values
	 * stay.
	 */
	private void initCustomerServiceTime() {
		VolleyController vc = new VolleyController();
		vc.getData(false, new VolleyController.GetDataCallBack() {

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try{
					// only accept times in hh:mm:ss form
					if(response.has("start_time")){
						String startTime = response.getString("start_time");
						if(startTime!=null&&startTime.split(":").length==3){
							Global.PHONE_START_SERVICETIME = startTime;
						}
					}
					if(response.has("end_time")){
						String endTime = response.getString("end_time");
						if(endTime!=null&&endTime.split(":").length==3){
							Global.PHONE_END_SERVICETIME = endTime;
						}
					}
				}catch(Exception e){
					
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				
			}
		}, (Activity)mContext, Global.DOMAIN + "/api/v1" + "/public_info"+ "?" + "info_key" + "=" + "customer_service_hours", Request.Method.GET, null, Global.user != null ? Global.user.getHttpHeaderParams((Activity) mContext) : null);
	}

	@Override
	public void onClick(View v) {
		// Only the user-info image is handled here; list taps go through onItemClick.
		if(v==mUserInfo){
			ActivityController.toggleUserInfoActivity((Activity) mContext);
		}
	}

}
