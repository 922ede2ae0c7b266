/*
 * Shows the service agreement page in a WebView with JavaScript enabled, loaded from
 * Global.T_AND_C_URL, under a title from the service_agreement string. The back button finishes
 * the activity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;

public class TAndCActivity extends Activity implements View.OnClickListener
{
	private WebView wv;
	private TextView titleText;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_and_c_view);
		initView();
		initListener();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id._BACK_BTN:
				finish();
				break;

			default:
				break;
		}
	}

	private void initView()
	{
		backBtn = (ImageButton) findViewById(R.id._BACK_BTN);
		wv = (WebView) findViewById(R.id._WV);
		// JavaScript is enabled before loadUrl so that it applies to the first page load.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(Global.T_AND_C_URL);
		titleText = (TextView) findViewById(R.id._TiTLE_BAR);
		titleText.setText(getResources().getString(R.string.service_agreement));
	}

	private void initListener()
	{
		backBtn.setOnClickListener(this);
	}
}
