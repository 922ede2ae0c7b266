/*
 * Shows one web page inside the app, with a back button that closes the screen. onCreate inflates
 * the layout, then initView finds the views and starts loading the page, then initListener
 * attaches the back button. initListener has to run after initView, because it uses backBtn, which
 * initView assigns.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;

public class SuperayiWebActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private WebView wv;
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

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);

		wv = (WebView) findViewById(R.id._WV);

		// JavaScript is turned on before the first loadUrl, so the first page already runs its
		// scripts.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Global.SUPERAYI_WEB);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		titleText = (TextView) findViewById(R.id._TiTLE_BAR);
		titleText.setText("superayi.com");
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
	}
}
