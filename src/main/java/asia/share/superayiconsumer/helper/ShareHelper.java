/*
 * Shares an order's server as a WeChat webpage message. WeChatShare first registers the app with
 * WeChat, then POSTs the order to the referrer-signature endpoint. Only when that reply arrives
 * does the success callback build the client page link from the server's details and the returned
 * signature, wrap it in a WeChat OAuth authorize link, add a title, description and thumbnail, and
 * send it to a chat. A failed request and any exception while building the message both end in the
 * same short failure prompt. bmpToByteArray turns a loaded thumbnail into the PNG bytes the
 * message carries.
 */
package asia.share.superayiconsumer.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import asia.share.service.lazyloading.ImageLoader;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.controller.VolleyController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.ShareAyiJSON;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.util.PromptUtil;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Builds a WeChat webpage share that recommends the order's server. The static fields keep the
 * last API instance and image loader between calls, and the context weakly, so a finished
 * activity is not held.
 */
public class ShareHelper {
    /**
     * Replaced on every call, so the callback sends through whichever instance the most recent
     * call created.
     */
    public static IWXAPI mWxApi;
    /**
     * Rebuilt on each share that has a profile image, with a target size of 70 and the bundled
     * logo as its placeholder.
     */
    private static ImageLoader mImageLoader;
    public static final String TAG = "ShareHelper";
    public static WeakReference<Context> context;

    /**
     * 微信分享
     */
    public static void WeChatShare(Context context, final Order order) {
        // Returns silently, with no request and no prompt, when there is no order or no server.
        // The customer is not checked here; a null customer throws later while the link is built
        // and ends in the failure prompt.
        if (order == null || order.server == null) return;
        ShareHelper.context = new WeakReference<Context>(context);
        String WEIXINPPID="YOUR_WECHAT_APP_ID";
        // The API instance must be created and registered before sendReq in the callback can reach
        // WeChat.
        mWxApi = WXAPIFactory.createWXAPI(context, WEIXINPPID);
        // 将该app注册到微信
        mWxApi.registerApp(WEIXINPPID);
        try {
            StringBuilder signatureUrl = new StringBuilder();
            // The signature comes from the server and is appended to the shared link, so the share
            // waits for this request.
            signatureUrl.append(Global.DOMAIN).append("/api/v1").append("/promotion").append("/referrer_signature");
            VolleyController VLC = new VolleyController();
            VolleyController.GetDataCallBack updateUICallback = new VolleyController.GetDataCallBack() {
                @Override
                public void updateUI(JSONObject json, NetworkResponse response) {
                    try {
                        // The signature is read from the reply's "response" field; if it is
                        // missing, JSONException goes to the catch below.
                        String signatureStr = json.getString("response");
                        StringBuilder urlAyiConsumerSignTemp = new StringBuilder();
                        // Address, name and profile image are URL-encoded, while age and ids go in
                        // as is. A null address, name or image throws here, and the catch below
                        // shows the failure prompt instead of the share.
                        urlAyiConsumerSignTemp.append("http://www.company.example").append(Global.HTML5_CLIENT_ROOT).append("/#order?")
                                .append("ayiAddr").append("=").append(URLEncoder.encode(order.server.address,
                                "UTF-8"))
                                .append("&").append("ayiAge").append("=").append(order.server.age).append("&")
                                .append("ayiName").append("=").append(URLEncoder.encode(order.server.name,
                                "UTF-8"))
                                .append("&").append("ayiPic").append("=")
                                .append(URLEncoder.encode(order.server.profileImage, "UTF-8"))
                                .append("&").append("referrerUid").append("=")
                                .append(order.customer.id)
                                .append("&").append("shareAyi").append("=")
                                .append(order.server.id)
                                .append("&").append("signature").append("=")
                                .append(signatureStr);

                        // The whole client URL is encoded again as redirect_uri, so opening the
                        // share goes through WeChat's OAuth authorize page with the snsapi_base
                        // scope first. Values already encoded above are encoded twice: a space in
                        // the address becomes "+" and then "%2B".
                        StringBuilder url = new StringBuilder();
                        url.append("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_OAUTH_APP_ID")
                                .append("&redirect_uri=").append(URLEncoder.encode(urlAyiConsumerSignTemp.toString(),
                                "UTF-8"))
                                .append("&").append("response_type=code&scope=snsapi_base&state=STATE#wechat_redirect");
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url.toString();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        StringBuilder title = new StringBuilder();
                        // Uses only the first character of the name. An empty name throws
                        // StringIndexOutOfBoundsException, which the catch below reports.
                        title.append("为你推荐了").append(order.server.name.substring(0, 1)).append("阿姨");
                        msg.title = title.toString();
                        StringBuilder description = new StringBuilder();
                        // Three lines follow: the name; the address, two spaces and the age with
                        // 岁; and the rating with the order count, e.g. rating 4.8 and 120 orders
                        // give "评分: 4.8 (120单)".
                        description.append(order.server.name)
                                .append("\n").append(order.server.address)
                                .append("  ").append(order.server.age).append("岁")
                                .append("\n").append("评分: ").append(order.server.averageRating)
                                .append(" ").append("(").append(order.server.numberOfOrders).append("单").append(")");
                        msg.description = description.toString();
                        // With a non-empty profile image, the loader fetches that image and it is
                        // compressed to bytes. Otherwise the bundled logo is decoded and set
                        // directly as the thumbnail.
                        if (!TextUtils.isEmpty(order.server.profileImage)) {
                            mImageLoader = new ImageLoader(context, 70, R.drawable.small_aunty_logo);
                            Bitmap wechat_bitmap = mImageLoader.getBitmap(order.server.profileImage);
                            // Passing true recycles the loaded bitmap once its PNG bytes are
                            // taken.
                            byte[] pic = bmpToByteArray(wechat_bitmap, true);
                            msg.thumbData = pic;
                        } else {
                            Resources res = context.getResources();
                            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.small_aunty_logo);
                            msg.setThumbImage(bitmap);
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the request's transaction
                        // tag.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // WXSceneSession sends the message to a chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        // 调用api接口发送数据到微信
                        mWxApi.sendReq(req);
                    } catch (Exception e) {
                        // Any failure while building or sending the message, including encoding a
                        // null value, lands here and shows the same prompt as a network error.
                        e.printStackTrace();
                        PromptUtil.showShort(context, "分享失败");
                    }
                }
            };
            VolleyController.ErrorHandlerCallBack errorListener = new VolleyController.ErrorHandlerCallBack() {
                @Override
                public void errorHandle(VolleyError error, NetworkResponse response) {
                    // A failed signature request shows the same prompt as a failure to build the
                    // message.
                    PromptUtil.showShort(context, "分享失败");
                }
            };
            // The body comes from ShareAyiJSON and the headers from the logged-in user. Both casts
            // require an Activity; any other Context throws ClassCastException, which the catch
            // below only prints, so no prompt appears.
            VLC.getData(true, updateUICallback, errorListener, (Activity)context, signatureUrl.toString(), Request.Method.POST, ShareAyiJSON.ShareAyiToJSON(order), Global.user.getHttpHeaderParams((Activity)context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap转字节数组
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output. A null bitmap
        // throws NullPointerException here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is safe at this point because the compressed bytes are already in the stream.
        if (needRecycle)
            bmp.recycle();
        byte[] rect = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes remain valid.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }
}
