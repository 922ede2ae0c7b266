/*
 * Shows the recurring-order web page in a WebView with JavaScript and DOM storage on, under a
 * title bar with a back button. It sets up the views and loads the page first, then shows a
 * non-cancelable warning dialog if no network is available. ProgressChromeClient keeps the
 * progress bar in step with loading and hides it once loading is done.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import asia.share.superayiconsumer.helper.InitHelper;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.DialogUtil;
import asia.share.superayiconsumer.util.NetworkStateUtil;

@SuppressLint("SetJavaScriptEnabled")
public class MonthlyOrderWebView extends Activity implements
		View.OnClickListener{
	private WebView webView;
	private ProgressBar progressbar;
	private ImageButton backBtn;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_order_view);
		initView();
		// Runs after initView, so the page is already set up when the warning appears.
		setCheckNetWork();
	}
	private void setCheckNetWork(){
		if(!NetworkStateUtil.CheckNetworkState(MonthlyOrderWebView.this)){
			DialogUtil dialog = new DialogUtil(MonthlyOrderWebView.this, R.style.custom_alert_dialog_style, R.layout.dialog_util, "提示", "连接伺服器失败\n请检查您的网络连线！");
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._BACK_BTN:
			finish();
			break;
		default:
			break;
		}
	}
	@JavascriptInterface
	private void initView() {
		backBtn = (ImageButton)findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);
		progressbar = (ProgressBar)findViewById(R.id._WEB_LOAD);
		webView = (WebView)findViewById(R.id._WV);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.loadData("", "text/html", null);
		// The address joins a fixed host with Global.HTML5_CLIENT_ROOT and Global.RECURRENCE_URL;
		// InitHelper receives this activity as well.
		InitHelper.initWebView(webView, "http://www.service.example" + Global.HTML5_CLIENT_ROOT + Global.RECURRENCE_URL,true, this);
		// Set after InitHelper.initWebView; a WebView keeps one chrome client, so this one is in
		// effect afterwards.
		webView.setWebChromeClient(new ProgressChromeClient());
		titleText = (TextView)findViewById(R.id._TiTLE_BAR);
		titleText.setText(getResources().getString(R.string.recurrence_order));
	}
	private class ProgressChromeClient extends WebChromeClient {
		 
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	// For example, 40 makes the bar visible and sets it to 40, while 100 hides it; the
	    	// next load below 100 shows it again.
	    	if(newProgress==100){
	    		progressbar.setVisibility(View.GONE);
	    	}else{
	    		if(progressbar.getVisibility() == View.GONE){
	    			progressbar.setVisibility(View.VISIBLE);
	            }
	    		progressbar.setProgress(newProgress);
	    	}
	        super.onProgressChanged(view, newProgress);
	    }
	}
}
