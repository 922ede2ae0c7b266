/*
 * Shows the terms page from Global.T_AND_C_URL in a JavaScript-enabled WebView under the
 * service-agreement title. The back button closes it, and initView must run before initListener
 * because the listener is attached to the button that initView looks up.
 */
package asia.share.superayiconsumer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;

public class ServiceAgreementWebActivity extends Activity implements
		View.OnClickListener {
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
		// Only the back button is handled; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id._BACK_BTN:
			finish();
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// 初始化控件
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WV);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Global.T_AND_C_URL);
		titleText = (TextView) findViewById(R.id._TiTLE_BAR);
		titleText.setText(getResources().getString(R.string.service_agreement));
	}

	private void initListener() {
		backBtn.setOnClickListener(this);
	}
}
