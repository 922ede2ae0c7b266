/*
 * Covers the two-step registration. Step 1 takes an 11-digit phone number only with the agreement
 * ticked, asks the backend for an SMS code and opens step 2 with the number as tel_no_key. Step 2
 * checks the code, stores the user record with its access token and sends the push token to the
 * server. The tests read the code the backend sent through host.backend.operator, so a wrong code
 * can be built from the right one.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;

import com.tencent.android.tpush.XGPushManager;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {
	/** Step 1: an 11-digit number with the agreement ticked gets a code sent and opens step 2. */
	@Test
	public void phoneNumberGetsACodeAndOpensStep2() throws Exception {
		start();
		steps("open RegisterStep1Activity", "click _T_AND_C_CB", "type _TEL 13800000701");
		// The code the backend sent has three characters, which the wrong-code test relies on when
		// it pads to three digits.
		assertEquals(3, host.backend.operator("sms", "13800000701").length());
		assertEquals(RegisterStep2Activity.class, host.top().getClass());
		assertEquals("13800000701", host.top().getIntent().getStringExtra("tel_no_key"));
	}

	/** Step 1's refusals: unticked agreement, a short number, a number of the wrong form; the agreement link. */
	@Test
	public void stepOneRefusesBadInputAndShowsTheAgreement() throws Exception {
		// Opened without start(), so the checkbox is unticked, and typing the number alone already
		// brings up the agreement dialog.
		host.open("RegisterStep1Activity");
		steps("type _TEL 13800000702");
		assertEquals("请阅读并同意服务协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		steps("back", "type _TEL 1380000", "click _GET_CODE");
		assertEquals("请阅读并同意服务协议", text("message"));
		steps("back", "click _T_AND_C_CB", "click _GET_CODE");
		assertEquals("电话号码错误", ShadowToast.getTextOfLatestToast());
		// A full-length number of the wrong form gives a different toast from the short one and
		// keeps step 1 on top.
		steps("type _TEL 12800000702");
		assertEquals(host.app.getString(R.string.callnumber_resume), ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterStep1Activity.class, host.top().getClass());
		steps("click _T_AND_C_CB", "click _T_AND_C");
		assertEquals(TAndCActivity.class, host.top().getClass());
		steps("back");
		assertTrue(((CheckBox) host.find("_T_AND_C_CB")).isChecked());
	}

	/** Step 2: a wrong code shows the server's error and logs the refusal's body; the right one logs in, stores the user and its push token. */
	@Test
	public void codeLogsInAndRegistersForPush() throws Exception {
		start();
		steps("open RegisterStep1Activity", "click _T_AND_C_CB", "type _TEL 13800000703");
		int code = Integer.parseInt(host.backend.operator("sms", "13800000703"));
		// Adding 1 modulo 1000 and padding to three digits always gives a different code, e.g. 999
		// becomes 000 and 041 becomes 042.
		steps("type _CODE " + String.format(Locale.US, "%03d", (code + 1) % 1000));
		assertEquals("验证码错误，请重新输入", text("message"));
		boolean logged = false;
		// The refusal is logged under the tag "not OK"; any one entry holding both the error type
		// and the server's message is enough.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("not OK")) {
			logged |= item.msg.startsWith("not OK: AuthFailureError {") && item.msg.contains("验证码错误，请重新输入");
		}
		assertTrue(logged);
		assertEquals("", RecordDB.getRecord(host.app, "user"));
		steps("click confirm_btn", "type _CODE {sms 13800000703}");
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		JSONObject user = new JSONObject(RecordDB.getRecord(host.app, "user"));
		assertEquals("13800000703", user.getString("phone_number"));
		assertEquals(Global.user.httpHeader.accessToken, user.getString("access-token"));
		assertTrue(Global.user.httpHeader.accessToken.length() > 0);
		assertTrue(host.backend.operator("user", "13800000703").contains("device_token=" + XGPushManager.getToken()));
		assertTrue(text("message").startsWith("您已成功注册!\n您已获取一个￥30的免费钟劵"));
		// Cleared first so the assertion below proves the confirm click set it.
		Global.toStep2 = false;
		steps("click confirm_btn");
		assertTrue(Global.toStep2);
		assertEquals(IntroductionScreenActivity.class, host.top().getClass());
	}

	/** The phone button in the title bar of both steps calls the service line. */
	@Test
	public void titleBarPhoneButtonCallsOnBothSteps() throws Exception {
		start();
		steps("open RegisterStep1Activity", "click _CALL_PHONE");
		// The last intent the app sent outside itself is the call.
		Intent call = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getData().toString());
		steps("click _T_AND_C_CB", "type _TEL 13800000704");
		assertEquals(RegisterStep2Activity.class, host.top().getClass());
		steps("click _CALL_PHONE");
		// Exactly two outside intents by now, one call per step, so step 2's call sits at index 1.
		assertEquals(2, host.outsideIntents.size());
		call = host.outsideIntents.get(1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getData().toString());
	}
}
