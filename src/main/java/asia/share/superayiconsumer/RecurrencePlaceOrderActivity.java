/*
 * Shows a customer's monthly household-service contract (address, weekly schedule, fee, estimated
 * helper salary and a countdown to the discount deadline) and lets the customer pay it by account
 * balance, Alipay or WeChat. The contract comes either from the launching intent or, when the
 * intent has none, from a GET in initReccurence, which then fills the screen through initData and
 * scheduleStatus. A Timer posts a tick every second to the handler, which recomputes the time left
 * from the contract's discount deadline on the main thread. Payment requests go out through
 * VolleyController, and a balance or Alipay success re-fetches the contract so the screen switches
 * to its paid state. onDestroy cancels the timer so ticks stop with the screen.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.share.service.alipay.AlipayUtil;
import asia.share.service.alipay.Result;
import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecurrenceJSON;
import asia.share.superayiconsumer.object.Recurrence;
import asia.share.superayiconsumer.util.DialogConfirmCancelUtil;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.TimeUtil;
import asia.share.wheel.popwindow.RecurrencePayWindow;

import com.alipay.sdk.app.PayTask;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick tells the views apart by reference, so each
 * clickable view must be bound in initView before a click can match it.
 */
public class RecurrencePlaceOrderActivity extends Activity implements View.OnClickListener {
	
	/**
	 * recurrence_array and recurrence_arry are both bound to R.id._RECURRENCE_ARRAY in initView,
	 * so the text shown is whichever initData sets last.
	 */
	TextView 		countDown,superAyi_salary,salary_hour,recurrence_arry,contract_discounted_price,contract_undiscounted_price,
					sum_price,address,recurrence_array,prepay, contract, sendEmail, servType;
	Button 			payBtn, schedule_prepay, quesContent;
	ImageButton		backBtn;
	View 			reqPoi, payPoi, linSchedule;
	ImageView 	   	titleImage;
	LinearLayout	countDownTopLayout,countDownMiddLayout;
	
	// 倒计时各位数字显示
	TextView tv_day1, tv_day2, tv_hour1, tv_hour2, tv_minute1, tv_minute2,
			tv_second1, tv_second2;
	/**
	 * The contract on screen. It is null until it is read from the intent or parsed by
	 * initReccurence, and each successful initReccurence replaces it. The countdown tick reads it,
	 * so ticks must only start once it is set.
	 */
	Recurrence recurrence;
	/**
	 * At most one live Timer is kept: updateCountDown cancels the previous one before creating a
	 * new one, and onDestroy cancels the last.
	 */
	Timer timer;
	
	/**
	 * Message codes the handler switches on; an Alipay message carries the raw PayTask result
	 * string in obj.
	 */
	public static final int MSG_ALIPAY_PAY_RETURN = 1;
	public static final int MSG_COUNTDOWN = 2;
	
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so the
	 * handler runs there. The Timer thread and the Alipay thread only post messages to it and
	 * never touch views themselves.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_COUNTDOWN)
			{
				String discount_dedline = recurrence.getDiscount_deadline();
				long discount_dedline_millis = TimeUtil.YYMMDDTHHmmss_currentTimeMillis(discount_dedline);
				// Time left until the discount deadline. Example: a deadline 90,061,000 ms from
				// now leaves 1 day, 1 hour, 1 minute and 1 second.
				long currentTimeMillis =  discount_dedline_millis-System.currentTimeMillis();
				// Once the deadline has passed the timer is cancelled, so no further ticks arrive
				// and the digit views keep their last values.
				if(currentTimeMillis>0){
					countDown.setText(TimeUtil.currentTimeMillis_HHmmss(Long.valueOf(currentTimeMillis)));
					updateCountTitle(TimeUtil.currentTimeMillis_HHmmss(currentTimeMillis));
				}else{
					if(timer!=null)timer.cancel();
				}
				
				// The countdown panels show only while the pay button is enabled and time remains.
				// A paid contract, whose button initReccurence disables, hides them even inside
				// the window.
				if(payBtn.isEnabled()&&currentTimeMillis>0){
					countDownTopLayout.setVisibility(View.VISIBLE);
					countDownMiddLayout.setVisibility(View.VISIBLE);
				}else{
					countDownTopLayout.setVisibility(View.GONE);
					countDownMiddLayout.setVisibility(View.GONE);
				}
				
			}else if(msg.what == MSG_ALIPAY_PAY_RETURN){
			// 接收支付宝返回信号
	            Result result = new Result((String) msg.obj);
	            String resultStatus = result.resultStatus;
	 
	            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
	            if (TextUtils.equals(resultStatus, "9000")) {
	                PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "支付成功");
	        		// A confirmed payment reloads the contract from the server so the pay button,
	        		// countdown and schedule reflect the paid status.
	        		initReccurence();
	            } else {
	                // 判断resultStatus 为非"9000"则代表可能支付失败
	                // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
	                if (TextUtils.equals(resultStatus, "8000")) {
	                    PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "支付结果确认中");
	 
	                } else {
	                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
	                    PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "支付失败");
	                }
	            }
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recurrence_place_order);
		// Must run first, because initData and the handler dereference the view fields it sets.
		initView();
		
		// The field has no value yet on a fresh creation, so this check always passes and the
		// intent extra is read.
		if(recurrence==null)
		recurrence = (Recurrence) getIntent().getSerializableExtra("recurrence_key");
		
		// With a contract from the intent, the screen fills at once and the countdown starts.
		// Without one, initReccurence fetches it and starts the countdown itself, but only for
		// unpaid contracts.
		if(recurrence!=null){
			initData();
			updateCountDown();
		}else{
			initReccurence();
		}

	}

	/**
	 * Binds every view field and registers this activity as the listener for the back, email, pay,
	 * contract, schedule and question views.
	 */
	private void initView() {
		titleImage = (ImageView)findViewById(R.id._TITLE_IMAGE);
		reqPoi = findViewById(R.id._REQUEST_POINT);
		payPoi =  findViewById(R.id._PAY_POINT);
		linSchedule =  findViewById(R.id._LINE_SCHEDULE);
		tv_day1 = (TextView) findViewById(R.id._DAY_TV1);
		tv_day2 = (TextView) findViewById(R.id._DAY_TV2);
		tv_hour1 = (TextView) findViewById(R.id._HOUR_TV1);
		tv_hour2 = (TextView) findViewById(R.id._HOUR_TV2);
		tv_minute1 = (TextView) findViewById(R.id._MINUTE_TV1);
		tv_minute2 = (TextView) findViewById(R.id._MINUTE_TV2);
		tv_second1 = (TextView) findViewById(R.id._SECOND_TV1);
		tv_second2 = (TextView) findViewById(R.id._SECOND_TV2);

		address = (TextView) findViewById(R.id._ADDRESS);
		servType = (TextView) findViewById(R.id._SERVICE_TYPE);
		recurrence_array = (TextView) findViewById(R.id._RECURRENCE_ARRAY);
		contract_undiscounted_price = (TextView) findViewById(R.id._CONTRACT_UNDISCOUNTED_PRICE);
		contract_discounted_price = (TextView) findViewById(R.id._CONTRACT_DISCOUNTED_PRICE);
		superAyi_salary = (TextView) findViewById(R.id._SUPERAYI_SALARY);
		salary_hour = (TextView) findViewById(R.id._SALARY_HOUR);		
		recurrence_arry = (TextView) findViewById(R.id._RECURRENCE_ARRAY);
		countDown= (TextView) findViewById(R.id._COUNTDOWN);
		prepay= (TextView) findViewById(R.id._PREPAY);

		backBtn= (ImageButton) findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);
		sendEmail= (TextView) findViewById(R.id._SEND_EMAIL);
		sendEmail.setOnClickListener(this);
		
		payBtn = (Button) findViewById(R.id._PAY);
		payBtn .setOnClickListener(this);

		contract = (TextView) findViewById(R.id._CONTRACT);
		contract.setOnClickListener(this);
		schedule_prepay = (Button) findViewById(R.id._SCHEDULE_PREPAY);
		schedule_prepay.setOnClickListener(this);
		sum_price = (TextView) findViewById(R.id._SUM_PRICE);
		
		countDownTopLayout = (LinearLayout)findViewById(R.id._COUNTDOWN_TOP);
		countDownMiddLayout = (LinearLayout)findViewById(R.id._COUNTDOWN_MIDD);
		quesContent = (Button)findViewById(R.id._QUESTTION_CONTENT);
		quesContent.setOnClickListener(this);
 	}

	/**
	 * The first tick fires after one second and then every second. The TimerTask runs on the
	 * Timer's own thread, which is why it only sends MSG_COUNTDOWN instead of updating views.
	 */
	public void updateCountDown()
	{
		// Each call cancels the Timer of an earlier call, then creates a fresh one.
		if(timer!=null)timer.cancel();
		timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				Message message = new Message();
				message.what = MSG_COUNTDOWN;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Splits a "DD HH:mm:ss" string into one digit per box. The guard requires exactly one space
	 * and at least three colon-separated parts. Example: "03 12:05:09" gives day boxes 0 and 3,
	 * hour boxes 1 and 2, minute boxes 0 and 5, and second boxes 0 and 9. The day digits are the
	 * first two characters of the whole string, so "123 01:02:03" would show 1 and 2.
	 */
	public void updateCountTitle(String DDHHmmss){
		if(null==DDHHmmss||DDHHmmss.split(" ").length!=2||DDHHmmss.split(":").length<=2)return;
		tv_day1.setText(DDHHmmss.substring(0, 1));
		tv_day2.setText(DDHHmmss.substring(1, 2));
		String s = DDHHmmss.split(" ")[1];
		tv_hour1.setText(s.split(":")[0].substring(0, 1));
		tv_hour2.setText(s.split(":")[0].substring(1, 2));
		tv_minute1.setText(s.split(":")[1].substring(0, 1));
		tv_minute2.setText(s.split(":")[1].substring(1, 2));
		tv_second1.setText(s.split(":")[2].substring(0, 1));
		tv_second2.setText(s.split(":")[2].substring(1, 2));
	}
	 
	/**
	 * Static reference set to the most recent instance whose initData ran with a contract.
	 */
	public static Activity context;
	/**
	 * Fills every contract view from recurrence, marks paid progress, and starts the banner
	 * download.
	 */
	private void initData() {
		if(recurrence==null){
			// The dialog's confirm button finishes the activity.
			showDiog("提示","你没有包月信息! 下单后再查询");
		}else{
			scheduleStatus();
			context=this;
			address.setText(recurrence.getService_address());
			recurrence_array.setText(recurrence.getRecurrence_array());
			// An empty contract type, or the literal text "null", is shown with the part-time
			// label.
			if(recurrence.getContract_type().equals("")||recurrence.getContract_type().equals("null"))
				servType.setText(getResources().getString(R.string.part_time));
			else servType.setText(recurrence.getContract_type());
			
			// Prices arrive as text. Float.valueOf throws on non-numeric input, and the int cast
			// truncates, so "1999.9" displays as ￥1999.
			int contract_undiscounted_price_int = (int) (Float.valueOf(recurrence.getContract_undiscounted_price())/1);
			contract_undiscounted_price.setText("￥"+(int)(Float.valueOf(recurrence.getContract_price())/1));
			// The struck-through figure is the undiscounted price. The plain figures in this
			// method all show contract_price, which is also the amount the balance dialog asks the
			// customer to confirm.
			contract_discounted_price.setText("￥"+contract_undiscounted_price_int);
			contract_discounted_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			prepay.setText("￥"+(int)(Float.valueOf(recurrence.getContract_price())/1));
			//超级阿姨工资显示
			String [] weekWork = recurrence.getRecurrence_array().split(",");
			// Monthly hours are days per week × 4 × 30 / 28, rounded to whole visits, then
			// multiplied by hours per visit. Example: "1,3,5" with duration 4 gives 360/28 =
			// 12.857, which rounds to 13 visits, and 13 × 4 = 52 hours.
			int sumWorkHour = Math.round(weekWork.length*4*30/(float)28)*Integer.valueOf(recurrence.getDuration());//每月工时
			int full_price = (int)(Float.valueOf(recurrence.getFull_price())/1);//超级阿姨月工资总额
			DecimalFormat df=new DecimalFormat("0.0");
			// Float division, so a zero hour count gives infinity or NaN instead of throwing.
			// Example: 2600 / 52 = 50.0 per hour.
			float superAyiWorkHourPrice = full_price/(float)sumWorkHour;//阿姨小时工资
			// The monthly range runs from full_price to 10% above it, for example ￥2600 ~ ￥2860.
			// The hourly range runs from the hourly rate divided by 1.1 up to the rate itself, for
			// example ￥45.5 ~ ￥50.0.
			superAyi_salary.setText("￥"+full_price+" ~ ￥"+(int)(full_price*1.1f)+"/月    ");//超级阿姨包月工资显示
			salary_hour.setText("￥"+df.format(superAyiWorkHourPrice/1.1)+" ~ ￥"+df.format(superAyiWorkHourPrice)+"/钟");//超级阿姨同样工资拆分到钟显示
			
             String contract_type =  recurrence.getContract_type();
             // Nanny and maternity-matron contracts are shown as full-time, and their hourly
             // breakdown is hidden.
             if(contract_type !=null &&(contract_type.equals(getString(R.string.nanny))||contract_type.equals(getString(R.string.maternity_matron)))){
            	 recurrence_arry.setText("全职");
            	 salary_hour.setVisibility(View.GONE);
             }else {
            	 recurrence_arry.setText("每周"+weekWork.length+"天  每天"+recurrence.getDuration()+"小时");
             }
			sum_price.setText("￥"+(int)(Float.valueOf(recurrence.getContract_price())/1));
			
			initTitleImage();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == payBtn) {
			// Opens the payment-method popup. Its three callbacks map to WeChat, Alipay and
			// balance payment, and the popup receives the contract too.
			ActivityController.togglePayAlipayWechatPopupWindow(this, new RecurrencePayWindow.PayType() {
				
				@Override
				public void wechatPay() {
					wxPay();
				}
				
				@Override
				public void aliPay() {
					alipayPay();
				}

				@Override
				public void balaPay() {
					// Balance payment first asks for confirmation of the contract price. Only the
					// confirm button calls balancePay, and an outside touch cannot dismiss the
					// dialog.
					DialogConfirmCancelUtil openDialog = new DialogConfirmCancelUtil(RecurrencePlaceOrderActivity.this,
							R.style.custom_alert_dialog_style, R.layout.custom_opengps_dialog, "温馨提示", "请您确认余额支付￥" + (int)(Float.valueOf(recurrence.getContract_price())/1),
							new DialogConfirmCancelUtil.DialogConfirmCallback() {
								@Override
								public void onConfirmClicked() {
									balancePay();
								}
							},null);

					openDialog.setCanceledOnTouchOutside(false);
					openDialog.show();
				}
			},recurrence);
		} else if (v == null) {
			alipayPay();
		}else if (v == null) {
			wxPay();
		} else if(v == contract) {
			//跳转到合同页面
			  Intent intent = new Intent();    
			  intent.setAction("android.intent.action.VIEW");      
			  intent.addCategory(Intent.CATEGORY_DEFAULT);  
			  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	          Uri url = Uri.parse(recurrence.getUser_agreement());
	          intent.setDataAndType (url, "application/pdf");
	          try {
	        	  startActivity(intent);
	          } catch (ActivityNotFoundException e) {
	        	  // Without that browser, the contract opens in whatever browser the device has.
	        	  IntentHelper.launchWebsite(this, recurrence.getUser_agreement());
	          }
		}
		else if(v == sendEmail) {
			//发邮件
			IntentHelper.makeEmail(this, "4000000000");
		}else if (v == schedule_prepay) {
			//显示包月流程
			String title="包月流程";
			// Step one of the process text repeats the same truncated contract price that the
			// other views show.
			String content="1.客户支付￥"+(int)(Float.valueOf(recurrence.getContract_price())/1)+"中介费\n2.超级阿姨根据客户需求在1-3天内找到阿姨\n";
			DialogUtil dialog=new DialogUtil(this,R.style.custom_alert_dialog_style, R.layout.dialog_message_util, title, content,null);
			dialog.setConfirmBtnStr("我知道了");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setConfirmBtnColor(Color.BLACK);
		}else if (v == quesContent) {
			// The question button hides itself when tapped.
			quesContent.setVisibility(View.GONE);
		}else if (v == backBtn) {
			finish();
		}

	}
    
	//余额支付
	public void balancePay(){
		// Posts method "prepay" to this contract's pay endpoint. Only a "response" value of
		// "success" counts as paid and triggers a reload; a missing "response" key is only logged,
		// with no message to the user.
		JSONObject params = new JSONObject();
		try {
			params.put("method", "prepay");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				try {
					if (response.getString("response").equals("success")) {
						initReccurence();
						PromptUtil.showShort(RecurrencePlaceOrderActivity.this,"支付成功!");
					} else {
						PromptUtil.showShort(RecurrencePlaceOrderActivity.this,"支付失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(RecurrencePlaceOrderActivity.this,"支付失败!");
			};
		}, this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/" + recurrence.getId()+ "/pay", Request.Method.POST,
				params, Global.user.getHttpHeaderParams(this));
	};
    
	//支付宝支付
	public void alipayPay(){
		// Two stages: the server returns a signed order for this contract, then PayTask.pay runs
		// on a background thread because it blocks until the Alipay flow ends. Its result reaches
		// the handler as MSG_ALIPAY_PAY_RETURN.
		VolleyController vc = new VolleyController();
		JSONObject params = new JSONObject();
		try {
			params.put("method", "alipay_with_params_gen");

			params.put("out_trade_no", AlipayUtil.getReccurenceId(recurrence));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(final JSONObject response, NetworkResponse networkResponse) {
				Runnable payRunnable = new Runnable() {
					
					@Override
					public void run() {
						// 构造PayTask 对象
		                String orderInfo = null;
						try {
							// If this lookup throws, pay() is not called and the handler is told
							// the payment failed.
							orderInfo = response.getJSONObject("response")
							        .getString("signed_contract_spec");
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(MSG_ALIPAY_PAY_RETURN, ""));
							return;
						} //！！！！！！注意：是接口返回的值
		                // Created and called on the pay thread, not the main thread.
		                PayTask alipay = new PayTask(RecurrencePlaceOrderActivity.this);
		                // 调用支付接口，获取支付结果
		                String result = alipay.pay(orderInfo);
		                
		                // Hands the raw result string to the handler, which decides between
		                // success, pending and failure.
		                Message msg = new Message();
		                msg.what = MSG_ALIPAY_PAY_RETURN;
		                msg.obj = result;
		                handler.sendMessage(msg);
					}
				};
				// 在子线程中调用支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "支付失败 (这个订单可能已经付费)");
			};
		}, this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/" + "0" + "/pay" + "?" + "phone_number" + "="
				+ Global.user.phoneNumber, Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * Registers the app with the WeChat SDK, asks the server for prepay fields, and passes them to
	 * the WeChat app through sendReq. This method never learns the payment outcome and never
	 * reloads the contract. The toast only confirms that the request was sent.
	 */
	private void wxPay() {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		JSONObject params = new JSONObject();
		try {
			params.put("method", "wx_pay_app");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				JSONObject result = DataTypeHelper.getJSONObject(response, "response");
				PayReq pay = new PayReq();
				pay.appId = DataTypeHelper.getStringFromJSONObject(result, "appid");
				pay.partnerId = DataTypeHelper.getStringFromJSONObject(result, "partnerid");
				pay.prepayId = DataTypeHelper.getStringFromJSONObject(result, "prepayid");
				pay.nonceStr = DataTypeHelper.getStringFromJSONObject(result, "noncestr");
				pay.timeStamp = DataTypeHelper.getStringFromJSONObject(result, "timestamp");
				pay.packageValue = DataTypeHelper.getStringFromJSONObject(result, "package");
				pay.sign = DataTypeHelper.getStringFromJSONObject(result, "sign");

				api.sendReq(pay);

				PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "微信启动成功");
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				PromptUtil.showShort(RecurrencePlaceOrderActivity.this, "支付失败 (这个订单可能已经付费)");
			};
		}, this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/" + "0" + "/pay" + "?" + "phone_number" + "="
				+ Global.user.phoneNumber, Request.Method.POST, params, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * GETs the customer's contract by phone number and rebuilds the screen from it. A parse
	 * failure, a missing status or a cancelled contract shows a dialog that closes the activity. A
	 * paid contract disables the pay button, and any other status restarts the countdown before
	 * initData runs.
	 */
	private void initReccurence() {
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
			   try{
				// Any exception from parsing or from the status checks below lands in the catch
				// block, so the failure dialog covers malformed responses too.
				recurrence = RecurrenceJSON.getOrderRecurrence(response.getJSONObject("response"));
				
				if(null==recurrence.getStatus()){
					showDiog("提示","包月信息获取失败!");
					return;
				}
				
				if(null!=recurrence.getStatus()&&(recurrence.getStatus().equals("hard_canceled")||recurrence.getStatus().equals("soft_canceled"))){
					showDiog("提示","你没有包月信息! 下单后再查询");
					return;
				}
				
				// Checked before initData, so the countdown panels see a disabled button on their
				// first tick.
				if(recurrence.getStatus().equals("customer_paid")||recurrence.getStatus().equals("ayi_paid")){
					payBtn.setText(getResources().getString(R.string.already_pay));
					payBtn.setBackgroundColor(getResources().getColor(R.color.gray));
					payBtn.setEnabled(false);
				}else{
					updateCountDown();
				}
			   }catch(Exception e){
				   showDiog("提示","包月信息获取失败!");
				   return;
               }
			   // Not reached when parsing above threw, nor after the early returns.
			   initData();
			   scheduleStatus();
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			
			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse) {
				// Reads the error body and looks for a JSON "code" field. A cheap substring test
				// avoids parsing bodies that cannot hold one, and any parse failure falls through
				// to the generic dialog.
				if(null!=error&&null!=error.networkResponse&&null!=error.networkResponse.data){
					// Decodes the bytes with the platform default charset.
					String erro_mes = new String(error.networkResponse.data);
					if(erro_mes.indexOf("{")!=-1&&erro_mes.indexOf("}")!=-1&&erro_mes.indexOf("code")!=-1){
						try{
							JSONObject json = new JSONObject(erro_mes);
							String code = json.getString("code");
							// Code "002" means the customer has no contract. Code "001" repeats
							// the request at once, with no delay or limit, for as long as the
							// server keeps answering "001".
							if(code.equals("002")){
								showDiog("提示","你没有包月信息! 下单后再查询");
								return;
							}
							if(code.equals("001")){
								initReccurence();
								return;
							}	
						}catch(Exception e){
							
						}
					}
				}
				showDiog("提示","包月信息获取失败!");
			}
		}, this, Global.DOMAIN + "/api/v1" + "/" + "contracts" + "/" + "0" + "/" + "?" + "phone_number" + "="
				+ Global.user.phoneNumber, Request.Method.GET, null, Global.user.getHttpHeaderParams(this));
	}
	
	/**
	 * For a customer_paid or ayi_paid contract, colours the progress line red and fills both step
	 * dots. Other statuses leave the layout defaults. It calls getStatus without a null check.
	 */
	public void scheduleStatus(){
		if(null!=recurrence&&(recurrence.getStatus().equals("customer_paid")||recurrence.getStatus().equals("ayi_paid"))){
			linSchedule.setBackgroundColor(getResources().getColor(R.color.red));
			reqPoi.setBackgroundResource(R.drawable.dian_03);
			payPoi.setBackgroundResource(R.drawable.dian_03);
		}
	}
	
	/**
	 * Every dialog shown through here ends the screen when confirmed, and an outside touch cannot
	 * dismiss it.
	 */
	private void showDiog(String title,String message){
		DialogUtil dialog = new DialogUtil(RecurrencePlaceOrderActivity.this,R.style.custom_alert_dialog_style,R.layout.dialog_util,title,message
				,new DialogUtil.DialogConfirmCallback() {
					@Override
					public void onConfirmClicked() {
						finish();
					}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Fetches the contract banner URL from the public-info endpoint and loads it into the title
	 * image. This request has no error callback, and it reads contract_banner_url from the top
	 * level of the response, not from under "response".
	 */
	private void initTitleImage(){
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse) {
				if(null!=response&&response.has("contract_banner_url")){
					try {
						ImageLoader imageLoader = new ImageLoader(RecurrencePlaceOrderActivity.this,70,R.drawable.white_indicator);
						imageLoader.displayImage(response.getString("contract_banner_url"), titleImage,RecurrencePlaceOrderActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		},null, this, Global.DOMAIN + "/api/v1" + "/" + "public_info"  + "?"  
				+ "info_key" + "=" + "contract_banner_url", Request.Method.GET,null, 
				Global.user.getHttpHeaderParams(this));
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops further ticks from being posted after the activity is gone.
		if(timer!=null)timer.cancel();
		super.onDestroy();
	}
}
