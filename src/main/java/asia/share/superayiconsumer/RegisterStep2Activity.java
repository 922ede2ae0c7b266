/*
 * Finishes registration by signing in with the phone number passed from step one and the code
 * typed here. Typing the third character triggers signIn, which stores the returned user in Global
 * and logs it in. signIn then copies address, birth date and sex into preferences named after the
 * phone number, and branches. With the order-placed flag, it reloads order lists and tells
 * MainContainerActivity the order was sent. Otherwise it may show a coupon dialog before
 * finishing. The check button clears MainContainerActivity's unregistered-prompt handler and
 * closes without signing in.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.CacheHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.HttpHeaderJSON;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.object.User;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep2Activity extends Activity implements View.OnClickListener
{
	private EditText codeET;
	private ImageButton cancelBtn, checkBtn, titleCall;
	private String telNo;
	private Handler handler;
	private boolean isOrderPlaced;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step2_view);
		readIntentExtras();
		initView();
		initObject();
		setListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id._BACK_BTN:
				AndroidSettingHelper.closeInputKeyBoard(codeET, this);
				finish();
				break;
			case R.id._CHECK_BTN:
				// Removes every pending callback and message on that static handler before
				// leaving, so nothing queued earlier runs after this screen closes.
				MainContainerActivity.unregisteredPromptHandler.removeCallbacksAndMessages(null);
				AndroidSettingHelper.closeInputKeyBoard(codeET, this);
				finish();
				break;
			case R.id._CALL_PHONE:
				IntentHelper.makeCall(this, "4001234567");
				break;
			default:
				break;
		}
	}

	private void initView()
	{
		cancelBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		checkBtn = (ImageButton) findViewById(R.id._CHECK_BTN);
		titleCall = (ImageButton)findViewById(R.id._CALL_PHONE);
		titleCall.setOnClickListener(this);
		codeET = (EditText) findViewById(R.id._CODE);
		codeET.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// sign in automatically once the 3-character code is entered
				if (s.length() == 3)
					signIn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

	}

	private void initObject()
	{
		handler = new Handler();
	}

	private void setListener()
	{
		cancelBtn.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	/**
	 * Global.user is replaced from the response's data object, and its header is set from the raw
	 * network response before login runs. The preference copy below happens only when User.isLogin
	 * then reports true.
	 */
	private void signIn()
	{
		VolleyController vc = new VolleyController();
		vc.getData(true, new VolleyController.GetDataCallBack()
		{

			@Override
			public void updateUI(JSONObject response, NetworkResponse networkResponse)
			{
				Global.user = UserJSON.getUser(DataTypeHelper.getJSONObject(response, "data"));
				Global.user.httpHeader = HttpHeaderJSON.getHttpHeader(networkResponse);
				Global.user.login(RegisterStep2Activity.this, 
						DataTypeHelper.editTextData2String(codeET));
				PromptUtil.showShort(RegisterStep2Activity.this, "注册成功!");
				if(response != null && Global.user != null && User.isLogin(RegisterStep2Activity.this))
				{
					try
					{
						// getString throws if any of the three keys is missing. The catch then
						// skips the whole write, and the order or coupon branch below still runs.
						JSONObject json = response.getJSONObject("data");
						String address = json.getString("address");
						String birthDate = json.getString("date_of_birth");
						String sex = json.getString("sex");
						
						SharedPreferences mySharePreferences = 
								RegisterStep2Activity.this.getSharedPreferences(Global.user.phoneNumber, MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharePreferences.edit();//获取编辑器
						editor.putString("address", address);
						editor.putString("date_of_birth", birthDate);
						editor.putString("sex", sex);
						editor.commit();//提交修改
					}
					catch(JSONException e1)
					{
						e1.printStackTrace();
					}
				}
				
				if(isOrderPlaced)
				{
					Activity parentActivity = ActivityController.parentActivity;
					// If the parent activity is missing or is not a MainContainerActivity, no
					// order fetch starts and this screen stays open.
					if((parentActivity != null) && parentActivity instanceof MainContainerActivity)
					{
						CacheHelper.getAllOrderListsFromServer(RegisterStep2Activity.this, new CacheHelper.GetOrderListHandler()
						{
							@Override
							public void onGetOrderListSuccess()
							{
								// ORDER_SENT is sent only when the all, confirmed and completed
								// caches all report ready. After a successful fetch the screen
								// finishes either way, while a failed fetch leaves it open.
								if(Global.isCachedOrdersReady[Global.STATUS_ALL] && Global.isCachedOrdersReady[Global.STATUS_CONFIRMED] && Global.isCachedOrdersReady[Global.STATUS_COMPLETED])
								{
									Activity parentActivity = ActivityController.parentActivity;
									if((parentActivity != null) && parentActivity instanceof MainContainerActivity)
									{
										// notify the main container's booking handler
										Message msg = Message.obtain(((MainContainerActivity) parentActivity).
										sendBookingHandler);
										msg.what = MainContainerActivity.SendBookingHandler.ORDER_SENT;
										((MainContainerActivity) parentActivity).sendBookingHandler.sendMessage(msg);
									}
								}
								RegisterStep2Activity.this.finish();
							}

							@Override
							public void onGetOrderListFailed()
							{
							}

							@Override
							public void onAppendOrderListSuccess()
							{
							}
						});
					}
				}
				else
				{
					// Only a positive discount score shows the coupon dialog. Its confirm callback
					// sets Global.toStep2 and finishes the screen; with no score, the screen
					// finishes at once.
					if(Global.user.discountScore > 0)
					{
						// The expiry is tomorrow, and Calendar.MONTH is zero-based, hence the +1.
						// For example, on January 31 the add rolls over to February 1, and the
						// text reads 2月1日. The amount is cast to int, so 20.5 would show as 20.
						Calendar calendar = Calendar.getInstance();//今天
						calendar.add(Calendar.DAY_OF_MONTH, 1);//明天
						
						DialogUtil couponDialog 
							= new DialogUtil(RegisterStep2Activity.this, 
							R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示",
							"您已成功注册!\n您已获取一个￥" +(int) Global.discountScoreRate + "的免费钟劵，\n" 
							+ "明天" + (calendar.get(Calendar.MONTH) + 1) 
							+ "月" + calendar.get(Calendar.DAY_OF_MONTH)
							+ "日12:00 PM失效。",
							new DialogUtil.DialogConfirmCallback()
							{
								@Override
								public void onConfirmClicked()
								{
									Global.toStep2 = true;
									RegisterStep2Activity.this.finish();		
								}		
							});
						couponDialog.setCanceledOnTouchOutside(false);
						couponDialog.setConfirmBtnStr("知道了");
						couponDialog.show();
					}
					else
						RegisterStep2Activity.this.finish();	
				}				
			}
		}, new VolleyController.ErrorHandlerCallBack()
		{

			@Override
			public void errorHandle(VolleyError error, NetworkResponse networkResponse)
			{
				PromptUtil.errorCodeHandleShort(RegisterStep2Activity.this, 
				error, "errors");
			}
		}, this, Global.DOMAIN + "/users" + "/login.json", Request.Method.POST, 
		UserJSON.getSignInParams(telNo, DataTypeHelper.editTextData2String(codeET)), null);
	}

	private void readIntentExtras()
	{
		// telNo is null when the extra is absent. It is sent as the sign-in account, and only the
		// code comes from user input.
		telNo = getIntent().getStringExtra("tel_no_key");
		isOrderPlaced = getIntent().getBooleanExtra("order_placed_key", false);
	}
}
