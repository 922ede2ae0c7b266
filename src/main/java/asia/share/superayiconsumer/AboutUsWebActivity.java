/*
 * Shows the page at Global.ABOUT_US in a WebView with JavaScript on, keeps link taps inside that
 * same WebView, and finishes on the back button. onCreate must call initView before initListener,
 * because initListener uses the backBtn that initView looks up.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;

/**
 * 关于我们网页
 */
public class AboutUsWebActivity extends Activity implements View.OnClickListener {
	private WebView wv;
	private ImageButton backBtn;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_and_c_view);
		initView();
		initListener();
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

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WV);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient() {
		});
		wv.loadUrl(Global.ABOUT_US);
		// Set after loadUrl is called. Each link tap is loaded into this same view, and returning
		// true stops the system from handing the URL to another app.
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		titleText = (TextView) findViewById(R.id._TiTLE_BAR);
		titleText.setText("关于我们");
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
	}
}
