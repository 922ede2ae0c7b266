/*
 * Introduction screen with a single full-screen button. Tapping it marks the introduction as seen,
 * asks the next screens to show their guides, and opens the main container.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.model.RecordDB;

/**
 * 介绍以及主页面
 * 
 */
public class IntroductionScreenActivity extends Activity implements View.OnClickListener {
	private Button container;
	private ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_screen);
		container = (Button) findViewById(R.id._CONTAINER);
		container.setOnClickListener(this);
		
		imageView1 = (ImageView)findViewById(R.id.imageView1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._CONTAINER:

			// Stores "F" for "introduction_screen" in the record table, and sets both guide flags
			// globally so the main and history screens show their guides afterwards.
			RecordDB.updateRecordTable(getApplicationContext(), "introduction_screen", "F");
			Global.isShowGuideView = true;
			Global.isShowHistoryViewGuideView = true;
			ActivityController.toggleMainContainerActivity(this);
			// Finishing after starting the main container keeps this screen off the back stack.
			finish();
			break;
		default:
			break;
		}
	}
}
