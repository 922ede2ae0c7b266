/*
 * Checks WeChat sharing from both ends. A taken order's share button goes through WXEntryActivity
 * and back to the confirmed order page. WXEntryActivity shows a toast and finishes on a cancelled
 * or denied reply. IntentHelper.shareText offers plain text through a chooser.
 */
package asia.share.superayiconsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import asia.share.superayiconsumer.helper.IntentHelper;
import asia.share.superayiconsumer.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J8: sharing the order's aunty to WeChat, and WeChat's answer. */
public class ShareTest extends AppTestBase {
	@Test
	public void shareGoesToWeChatAndItsAnswerShows() throws Exception {
		login("13800011061");
		int id = placeOrder(1, 10, 2);
		steps("server take " + id, "click _WECHAT_SHARE_CONFIRM");
		// WeChat answered OK through WXEntryActivity, which closed over the order page
		assertEquals(OrderDetailConfirmedActivity.class, host.top().getClass());
		assertEquals("朋友通过微信链接成功完成订单后，\n你将获得￥30优惠券", text("message"));
	}

	@Test
	public void cancelledOrDeniedShareShowsItsToastAndCloses() {
		int[] codes = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED };
		String[] toasts = { "分享取消", "分享拒绝" };
		for (int i = 0; i < codes.length; i++) {
			// A fresh activity for each code, since each onResp call finishes the activity it is
			// called on.
			WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class).create().get();
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = codes[i];
			a.onResp(resp);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void textShareIsOfferedAsPlainText() {
		start();
		IntentHelper.shareText(host.top(), "推荐超级阿姨", "超级阿姨", "分享到");
		host.settle(100);
		// The last outside intent is the chooser; the share intent itself is wrapped in its
		// EXTRA_INTENT.
		Intent chooser = host.outsideIntents.get(host.outsideIntents.size() - 1);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("推荐超级阿姨", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
