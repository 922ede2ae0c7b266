/*
 * Displays the booking guide as one full-screen button that closes the screen when tapped;
 * initView must run before setListener because the listener is set on the button it finds.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 用户引导操作界面：
 * 
 */

public class HomeViewGuideActivity extends Activity implements View.OnClickListener {
	private Button container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_view_guide);
		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._CONTAINER:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		container = (Button) findViewById(R.id._CONTAINER);
	}

	private void setListener() {
		container.setOnClickListener(this);
	}
}
