/*
 * Offers extra service hours for an order on a bottom wheel popup, then asks the server what the
 * extra hours will cost. initView builds the options "+1" to "+n" from the order's times; when
 * none fit, it shows a notice and closes the window. The sure button stores the chosen hours on
 * the order and POSTs them. A usable price opens a confirm dialog, and confirming posts
 * MSG_EXTEND_SERVICE_TIME to the handler the caller passed in.
 */
package asia.share.wheel.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.OrderDetailConfirmedActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.WheelView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ConfirmModifyPopupWindow extends PopupWindow implements View.OnClickListener{
    private View menuView; 
    private Context mContext;
    private WheelView wheelViewAddTime;
    private TextView tvTitle;
    private TextView backBtn ,sureBtn;
    /**
     * Stays null when the order's end hour is 21 or later, and onClick then ignores the sure
     * button.
     */
    private String[] availableAddTimeTimeframes = null;
    private Order order;
    private Handler addTimeHandler;
    /**
     * The 7-hour cap. It is read only at the notice check in initView; the option count uses a
     * local variable with the same name.
     */
    private int maxServiceTime = 7;
    /**
     * Set before a price request and cleared in both callbacks, so further sure taps are ignored
     * until the server answers.
     */
    boolean isPressConfirmModifying = false;
    
    public ConfirmModifyPopupWindow(Context context, Order order, Handler addTimeHandler){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        menuView = inflater.inflate(R.layout.confirm_modify, null);
        this.order = order;
        this.mContext = context;
        this.addTimeHandler = addTimeHandler;
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // ColorDrawable reads the int as ARGB, so this value has a zero alpha byte and gives a
        // transparent background.
        ColorDrawable dw = new ColorDrawable(0xfcfcfc);
        setBackgroundDrawable(dw);
        initView();
    }
     
    private void initView(){
    	tvTitle = (TextView)menuView.findViewById(R.id._TITLE_TEXT);
    	tvTitle.setText(mContext.getResources().getString(R.string.add_time_service));
    	
        backBtn = (TextView) menuView.findViewById(R.id._BACK_BTN);
        backBtn.setOnClickListener(this);
        
         
        sureBtn = (TextView) menuView.findViewById(R.id._SURE_BTN);
        sureBtn.setOnClickListener(this);
        
        //加时
        wheelViewAddTime = (WheelView) menuView.findViewById(R.id.overtime_wheelView);
        int currentServiceTime = CalendarHelper.timeSubtraction(order.startTime, order.endTime);
        // Hours left before 21:00. An end at 19:00 gives 2; an end at 21:00 gives 0, and then no
        // options are built.
        int addTimeNumber = 21 - CalendarHelper.hour(order.endTime);
        if(addTimeNumber>0){
        	// The options fit both the 7-hour limit and the 21:00 end. For example, 4 hours ending
        	// at 19:00 gives "+1", "+2", and 7 hours gives an empty array.
        	int maxServiceTime = Math.min(7 - currentServiceTime, addTimeNumber);
        	availableAddTimeTimeframes = new String[maxServiceTime];
        	for(int i =0; i<maxServiceTime;i++){
        		availableAddTimeTimeframes[i] =  "+" + (i+1);
        	}
        	wheelViewAddTime.setViewAdapter(new ArrayWheelAdapter<String>(mContext, availableAddTimeTimeframes));
        }
        
    	if(availableAddTimeTimeframes == null
    			||availableAddTimeTimeframes.length == 0 )
    	{
    		// This compares with the field, which is 7, because the local maxServiceTime exists
    		// only inside the block above.
    		if(currentServiceTime == maxServiceTime){
    			PromptUtil.showShort(mContext, "服务时间不能大于7小时！");
    		}
    		// For an end at 21:00, addTimeNumber is 0, so the array stays null and this notice
    		// shows before the window closes.
    		if(CalendarHelper.hour(order.endTime) == 21){
    			PromptUtil.showShort(mContext, "服务时间为点为8点~21点，当前订单不能进行加钟服务！");
    		}
    		
    		// Sending the dismiss as a message delays it until the current message, including the
    		// caller's code after construction, has finished. The 100 ms sleep then blocks that
    		// looper thread before the window closes.
    		new Handler(){
    			@Override
    			public void handleMessage(Message msg) {
    				try {
    					Thread.sleep(100);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
    				dismiss();
    				super.handleMessage(msg);
    			}
    		}.sendEmptyMessage(0);
    	}
    }
     

	@Override
	public void onClick(View v) {
		if(v == backBtn){
			dismiss();
		}else if(v == sureBtn && 
				availableAddTimeTimeframes != null
				&&!isPressConfirmModifying)
		{
			isPressConfirmModifying = true;
			// The wheel index matches the array index. For example, the label "+3" becomes 3 extra
			// hours once the plus sign is removed.
			order.setExtend_hours(Integer.valueOf(availableAddTimeTimeframes[wheelViewAddTime.getCurrentItem()].replace("+", "")));
			getRealTimeExtendedPrice();
		}
	}
	
    public void getRealTimeExtendedPrice(){
		JSONObject params = new JSONObject();
		
		try {
			// The hours are sent as a string. If put throws, the exception is only printed, and
			// the request still goes out with whatever params holds.
			params.put("extend_hours", order.getExtend_hours()+"");
    	} catch (Exception e) {
			e.printStackTrace();
		}
		
		// mContext must be an Activity, because it is cast both for the request and for the user's
		// HTTP headers.
		VolleyController  vc = new VolleyController();
		vc.getData(true,  new VolleyController.GetDataCallBack(){
			@Override
			public void updateUI(JSONObject response,
					NetworkResponse networkResponse) {
				
				isPressConfirmModifying = false;
				String realTimePrice = DataTypeHelper.getStringFromJSONObject(response, "response");
				// A null, empty or exactly "0" price counts as a failure and shows a toast. A
				// value such as "35" is shown in the dialog as the extra amount.
				if(realTimePrice!=null
						&&realTimePrice.length()>0
						&&!realTimePrice.equals("0")){
        
					showDialog(realTimePrice);
				
				
			    }else{
    				PromptUtil.showLong(mContext, mContext.getResources().getString(R.string.get_realtimeprice_fail));
			    }
			}
    	 }, new VolleyController.ErrorHandlerCallBack(){
				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
					isPressConfirmModifying = false;
    				PromptUtil.showShort(mContext, mContext.getResources().getString(R.string.get_realtimeprice_fail));
				}
    	 }, (Activity)mContext, Global.DOMAIN+"/api/v1"+"/orders"+"/"+order.id+"/get_price_increase_for_extended_hours", Request.Method.POST, params, Global.user.getHttpHeaderParams((Activity)mContext));
	
	}
    
    /**
     * 显示对话框
     * @param realTimePrice 加钟需额外支付的金额
     */
	public void showDialog(final String realTimePrice){
		 DialogConfirmCancelUtil dialogConfirmCancelUtil = new DialogConfirmCancelUtil(mContext,R.style.custom_alert_dialog_style, R.layout.custom_opengps_dialog, "加钟", "请你确认加钟"+ order.getExtend_hours() +"小时!\n(加钟没有优惠)\n"+"额外支付:"+realTimePrice+"元",
									 new DialogConfirmCancelUtil.DialogConfirmCallback(){
										@Override
										public void onConfirmClicked() {
											// Confirming only notifies the caller's handler. The
											// order already carries the chosen hours from
											// setExtend_hours, and this popup stays open.
											addTimeHandler.sendEmptyMessage(OrderDetailConfirmedActivity.MSG_EXTEND_SERVICE_TIME);
										}
								});
		 // Touches outside the dialog do not cancel it, so the user must use one of its buttons.
		 dialogConfirmCancelUtil.setCanceledOnTouchOutside(false);
		 dialogConfirmCancelUtil.show();
	}     
}
