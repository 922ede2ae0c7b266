/*
 * Guide screen that shows the order-detail-confirmed overlay and closes when the container button
 * is tapped or back is pressed.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class OrderDetailConfirmedGuideActivity extends Activity implements View.OnClickListener{

	private Button container;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_confirmed_view_guide);
		initView();
		setListener();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// There is no break here, so control falls into default, which only breaks.
			case R.id._CONTAINER:
				activityFinish();
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed by returning true and closes the guide; other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			activityFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void initView() {
		container = (Button)findViewById(R.id._CONTAINER);
	}
	
	private void setListener() {
		container.setOnClickListener(this);
	}
	
	/**
	 * The single exit that both the button and the back key use.
	 */
	private void activityFinish(){
		finish();
	}

}
