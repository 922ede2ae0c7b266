/*
 * Static helpers that build alert dialogs, configure and load WebViews, and start media playback
 * for an Activity. Dialog buttons pass their action code to initAlertDialogPositiveButton, where
 * the quit and update codes finish the activity. The four-argument initWebView installs a client
 * that sends each followed link back through loadURL, so navigation stays inside the same WebView
 * and each link calls AndroidSettingHelper.isWebAvailable first, whatever isWebInApp was for the
 * first page. Nothing here keeps state between calls.
 */
package asia.share.superayiconsumer.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

@SuppressLint("NewApi")
public class InitHelper {
	
	/**
	 * Action codes are negative and distinct so a single int can be handed to the dialog builders;
	 * in this class only IS_QUIT_APP and UPDATE_APP have an effect when the positive button is
	 * pressed.
	 */
	public static final int DEFAULT = -1;
	public static final int INIT_WEBVIEW = -1000000;
	public static final int RELOAD_WEBVIEW = -1000001;
	public static final int IS_QUIT_APP = -100000;
	public static final int WEB_IS_NOT_AVAILABLE = -100001;
	public static final int TEL_ERR = -100002;
	public static final int IS_CALL = -100003;
	public static final int EMAIL_ERR = -100004;
	public static final int WEB_ERR = -100005;
	public static final int CHECKOUT_ERR = -100008;
	public static final int CAN_NOT_CHECK_VERSION = -100010;
	public static final int UPDATE_APP = -100009;
	public static final String ALERT_TITLE_MSG = "温馨提示";
	
	public static final String IS_QUIT_APP_MSG = "是否退出";
	public static final String CONFIRM = "是";
	public static final String CANCEL = "否"; 
	public static final int SHOPPING_CART_INFO = -100006;
	public static final int SHOPPING_CART_NO_PRODUCT_CLICKED = -100007;
	
	
	public static void initContactList(Activity activity){
		ContactListHelper.search(activity);
	}
	
	/**
	 * Shows a one-button dialog whose button passes actionCode on, e.g. IS_QUIT_APP finishes the
	 * activity while WEB_ERR only dismisses the dialog.
	 */
	public static void initSingleBtnAlertDialog(final int actionCode, String titleCode, String messageCode, String positiveBtnTitle, Activity activity){
		// The final copy lets the anonymous listener capture the activity.
		final Activity activityFinal = activity;
		new AlertDialog.Builder(activity)
			.setTitle(titleCode)
			.setMessage(messageCode)
			.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initAlertDialogPositiveButton(actionCode, activityFinal);
				}
			})
			.show();
	}
	
	/**
	 * The positive button behaves as in initSingleBtnAlertDialog; the negative button hands the
	 * code to initAlertDialogNegativeButton.
	 */
	public static void initTwoBtnAlertDialog(final int actionCode,String titleCode, String messageCode, String positiveBtnTitle, String negativeBtnTitle, Activity activity){
		final Activity activityFinal = activity;
		new AlertDialog.Builder(activity)
			.setTitle(titleCode)
			.setMessage(messageCode)
			.setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initAlertDialogNegativeButton(actionCode);
				}
			})
		    .setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
		    	@Override
				public void onClick(DialogInterface dialog, int which) {
					initAlertDialogPositiveButton(actionCode, activityFinal);
				}
			}).show();
	}
	
	private static void initAlertDialogNegativeButton(int actionCode) {
	}

	/**
	 * IS_QUIT_APP and UPDATE_APP both finish the given activity; any other code reaches default
	 * and does nothing.
	 */
	private static void initAlertDialogPositiveButton(int actionCode, Activity activity) {
		switch(actionCode){
		case IS_QUIT_APP:
		case UPDATE_APP:
			activity.finish();
		default:
			break;
		}
	}

	/**
	 * Sets up a WebView for fixed-size pages: JavaScript and app cache on, zoom and wide viewport
	 * off, initial scale 59 percent, then loads URL through loadURL with INIT_WEBVIEW.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView mWV, String URL, final boolean isWebInApp, final Activity activity){

		mWV.setBackgroundColor(Color.TRANSPARENT); //0:透明
		mWV.getSettings().setJavaScriptEnabled(true);
		mWV.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWV.getSettings().setBuiltInZoomControls(false);
		mWV.getSettings().setSupportZoom(false);
		mWV.getSettings().setUseWideViewPort(false);
		mWV.getSettings().setLoadWithOverviewMode(false);
		mWV.getSettings().setAppCacheEnabled(true);
		mWV.requestFocus();
		mWV.setInitialScale(59);
		// setLayerType exists from API 11, so the check keeps older devices from calling it; on
		// newer ones this view renders in software.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mWV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mWV.setWebViewClient(new WebViewClient(){

			// Returning true after loading the url here keeps links in this WebView instead of
			// handing them to another app; isWebInApp is false, so the availability call runs for
			// every link.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadURL(view, url, RELOAD_WEBVIEW, false, activity);
				return true;
			}
			
			
			//---網頁是否加載完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		mWV.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				super.onProgressChanged(view, newProgress);
			}
		});
		//----加載網頁
		loadURL(mWV, URL, INIT_WEBVIEW, isWebInApp, activity);
	}
	
	/**
	 * Variant that starts the load first and configures afterwards, with zoom controls and wide
	 * viewport on, and sets no WebViewClient or WebChromeClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView mWV, String URL){
		mWV.loadUrl(URL);
		mWV.setBackgroundColor(Color.TRANSPARENT); //0:透明
		mWV.getSettings().setJavaScriptEnabled(true);
		mWV.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWV.getSettings().setBuiltInZoomControls(true);
		mWV.getSettings().setSupportZoom(true);
		mWV.getSettings().setUseWideViewPort(true);
		mWV.getSettings().setLoadWithOverviewMode(false);
		mWV.getSettings().setAppCacheEnabled(true);
		mWV.requestFocus();
		mWV.setInitialScale(59);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mWV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * When isWebInApp is true the availability call is skipped. Any exception from that call or
	 * from loadUrl is printed and dropped, so the caller gets no signal and the view keeps its
	 * current page.
	 */
	public static void loadURL(WebView view, String url, int isInitWVCode, boolean isWebInApp, Activity activity){
		try {
			if (isWebInApp == false){
				AndroidSettingHelper.isWebAvailable(activity);
			}
			view.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void loadVideoView(VideoView mVideoView, Uri mUri){
		mVideoView.setVideoURI(mUri);
	}

	/**
	 * The passed player is replaced by a new one from MediaPlayer.create and started at once, so
	 * callers must keep the returned instance. isLoop is unboxed, so a null value throws.
	 */
	public static MediaPlayer initMediaPlayer(MediaPlayer mMediaPlayer, int resource, Boolean isLoop, Activity activity){
		mMediaPlayer = MediaPlayer.create(activity, resource);
		mMediaPlayer.setLooping(isLoop);
		mMediaPlayer.start();
		return mMediaPlayer;
	}
	
}
