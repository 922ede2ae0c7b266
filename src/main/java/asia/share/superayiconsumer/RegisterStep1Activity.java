/*
 * Collects a phone number for registration, requests a verification code for it, and then hands
 * off to the second registration step. Typing 11 valid digits, or ticking the agreement box when
 * 11 valid digits are already there, posts getCodeRunnable on the handler one second later. The
 * Get Code button calls getCode directly instead. getCode posts the number to the users endpoint
 * and, on success, opens step two with the same number. It opens the order variant of step two
 * when the launching intent set the order-placed flag. Both paths need the agreement box ticked;
 * otherwise a prompt appears and no request is sent.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.helper.AndroidSettingHelper;
import asia.share.superayiconsumer.helper.DataTypeHelper;
import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.UserJSON;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.PromptUtil;
import asia.share.superayiconsumer.util.RegularExpressionUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RegisterStep1Activity extends Activity implements View.OnClickListener, 
CompoundButton.OnCheckedChangeListener
{
	private Handler handler;
	private EditText phoneNoET;
	private Button getCodeBtn;
	private ImageButton cancelBtn, titleCall;
	private CheckBox tAndcCB;
	private Button tandcBtn;
	/**
	 * Read from the intent first thing in onCreate, before any request can run; it decides which
	 * step-two screen getCode opens.
	 */
	private boolean isOrderPlaced;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step1_view);
		readIntentExtras();
		initView();
		setListener();
		initObject();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id._BACK_BTN:
				AndroidSettingHelper.closeInputKeyBoard(phoneNoET, this);
				finish();
				break;
			case R.id._GET_CODE:
				if (tAndcCB.isChecked())
				{
					getCode();
				} else
				{
					DialogUtil agreementDialog = new DialogUtil(RegisterStep1Activity.this, 
					R.style.custom_alert_dialog_style, R.layout.dialog_util
					, "提示", "请阅读并同意服务协议");
					agreementDialog.setCanceledOnTouchOutside(false);
					agreementDialog.show();
				}
				break;
			case R.id._T_AND_C:
				// Opening the agreement also ticks the box. That fires onCheckedChanged, which may
				// schedule a code request if 11 valid digits are already typed.
				tAndcCB.setChecked(true);
				ActivityController.toggleTAndCActivity(this);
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
		phoneNoET = (EditText) findViewById(R.id._TEL);
		phoneNoET.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// once a full 11-digit number is entered, request the code after a short delay
				if (s.length() == 11)
					if (RegularExpressionUtil.isPhoneNumber(s.toString()))
					{
						handler.postDelayed(getCodeRunnable, 1000);
					} else
					{
						// Eleven characters that fail the pattern get a long toast instead of a
						// request. Shorter or longer input does nothing here.
						PromptUtil.showLong(RegisterStep1Activity.this, 
						RegisterStep1Activity.this.getResources().getString(R.string.callnumber_resume));
					}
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
		getCodeBtn = (Button) findViewById(R.id._GET_CODE);
		cancelBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		tandcBtn = (Button) findViewById(R.id._T_AND_C);
		tAndcCB = (CheckBox) findViewById(R.id._T_AND_C_CB);
		tAndcCB.setOnCheckedChangeListener(this);
		titleCall = (ImageButton)findViewById(R.id._CALL_PHONE);
		titleCall.setOnClickListener(this);
	}

	private void setListener()
	{
		getCodeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		tandcBtn.setOnClickListener(this);
	}

	/**
	 * Validates with AndroidSettingHelper, not the regular-expression check the listeners use, so
	 * an automatic request reaches the server only if both accept the number. For example, 10
	 * digits return false without calling the helper.
	 */
	private boolean checkPhoneNumber()
	{
		String num = DataTypeHelper.editTextData2String(phoneNoET);
		if (phoneNoET == null)
			Log.v("checkPhoneNumber", "checkPhoneNumber: null");
		Log.v("checkPhoneNumber", "checkPhoneNumber:" + num);
		return (num.length() == 11 ? (AndroidSettingHelper.isPhoneNumberValid(num))
				: false);
	}

	private void getCode()
	{
		if (checkPhoneNumber())
		{
			// Posts register parameters, built from the field text and the role string "customer",
			// to the users endpoint. On success the field is read again for step two, and this
			// screen finishes so that going back skips it. A failed request or an invalid number
			// only shows a short toast and leaves the screen open.
			VolleyController vc = new VolleyController();
			vc.getData(true, new VolleyController.GetDataCallBack()
			{

				@Override
				public void updateUI(JSONObject response, NetworkResponse networkResponse)
				{
					if (isOrderPlaced)
						ActivityController.toggleRegisterStep2ActivityWithOrder(
						RegisterStep1Activity.this, 
						DataTypeHelper.editTextData2String(phoneNoET));
					else
						ActivityController.toggleRegisterStep2Activity(
						RegisterStep1Activity.this, 
						DataTypeHelper.editTextData2String(phoneNoET));
					finish();
				}
			}, new VolleyController.ErrorHandlerCallBack()
			{

				@Override
				public void errorHandle(VolleyError error, NetworkResponse networkResponse)
				{
					PromptUtil.showShort(RegisterStep1Activity.this, "电话号码错误");
				}
			}, this, Global.DOMAIN + "/users", Request.Method.POST, 
			UserJSON.getRegisterParams(DataTypeHelper.editTextData2String(phoneNoET), 
			"customer"), null);
		} else
		{
			PromptUtil.showShort(RegisterStep1Activity.this, "电话号码错误");
		}
	}
	
	private void readIntentExtras()
	{
		isOrderPlaced = getIntent().getBooleanExtra("order_placed_key", false);
		Log.e("isOrderPlaced", String.valueOf(isOrderPlaced));
	}
	
	private void initObject()
	{
		handler = new Handler();
	}

	/**
	 * Both listeners post this with a one-second delay. It checks the box again when it runs,
	 * because the user may untick it during the delay. The alert's only button has an empty
	 * listener, so clicking it just dismisses the dialog.
	 */
	final Runnable getCodeRunnable = new Runnable()
	{
		public void run()
		{
			if (tAndcCB.isChecked())
			{
				getCode();
			} else
			{
				new AlertDialog.Builder(RegisterStep1Activity.this).setTitle("提示")
						.setMessage("请阅读并同意服务协议").setPositiveButton("是"
					, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{

						}
					}).show();
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only a change to checked with exactly 11 characters does anything. Unchecking never
		// removes a runnable that is already posted.
		if (isChecked)
			if (phoneNoET != null && phoneNoET.getText().length() == 11)
				if (RegularExpressionUtil.isPhoneNumber(phoneNoET.getText().toString()))
				{
					handler.postDelayed(getCodeRunnable, 1000);
				} else
				{
					PromptUtil.showLong(RegisterStep1Activity.this, 
					RegisterStep1Activity.this.getResources().getString(R.string.callnumber_resume));
				}
	}
}
