/*
 * Shows the page at Global.Q_AND_A_URL in a WebView set up by InitHelper.initWebView, with a back
 * button that finishes the activity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import asia.share.superayiconsumer.helper.InitHelper;
import asia.share.superayiconsumer.model.Global;

public class UserGuideActivity extends Activity implements View.OnClickListener
{
	private WebView wv;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_view);
		initView();
		// initView runs first, so backBtn is assigned before its click listener is attached here.
		setListener();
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
		InitHelper.initWebView(wv, Global.Q_AND_A_URL, true, this);
	}

	private void setListener()
	{
		backBtn.setOnClickListener(this);
	}
}
