/*
 * Shows the order-history guide layout as its own screen and closes when the exit button is
 * tapped; initView must run before setListener, because the listener is attached to the button
 * that initView looks up.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class OrderHistoryActivityGuideActivity extends Activity implements
		android.view.View.OnClickListener {

	private Button container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_history_view_guide);
		initView();
		setListener();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._EXIT_BUTTON:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		container = (Button) findViewById(R.id._EXIT_BUTTON);
	}

	private void setListener() {
		container.setOnClickListener(this);
	}
}
