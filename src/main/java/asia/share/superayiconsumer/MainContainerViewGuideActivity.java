/*
 * Activity that finishes as soon as it is created, without setting a layout; its click handler
 * would also finish it on the container button.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainContainerViewGuideActivity extends Activity implements View.OnClickListener{

	private Button container;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// There is no break here, so control falls into default, which only breaks.
			case R.id._CONTAINER:
				finish();
			default:
				break;
		}
	}
	
	private void initView() {
		container = (Button)findViewById(R.id._CONTAINER);
	}
	
	private void setListener() {
		container.setOnClickListener(this);
	}

}
