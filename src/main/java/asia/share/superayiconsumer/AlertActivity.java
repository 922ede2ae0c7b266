/*
 * Shows a small alert whose content is chosen by the "alert_key" extra. Optional Order and
 * Recurrence extras decide which screen opens once the alert goes away. onCreate picks the base
 * layout: "free_hour_alert" uses the alipay variant and every other key uses the plain one. It
 * then reads the extras, lets initView inflate the matching content into the container, and wires
 * the close button. Navigation happens in onDestroy, starting from
 * ActivityController.parentActivity.
 */
package asia.share.superayiconsumer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.share.superayiconsumer.controller.ActivityController;
import asia.share.superayiconsumer.object.Order;
import asia.share.superayiconsumer.object.Recurrence;

/**
 * 增值服务alert弹出对话框事件
 */
public class AlertActivity extends Activity implements View.OnClickListener {
	private RelativeLayout container;
	ImageView closeBtn;

	private Order order;
	private Recurrence recurrence;
	private String alertType = "";

	int[] realMonth = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key is tested again in initView; an unrecognised key gets the plain layout with
		// nothing added to the container.
		alertType = getIntent().getStringExtra("alert_key");
		if (alertType.equals("free_hour_alert")) {
			setContentView(R.layout.alert_view_with_alipay);
		} else {
			setContentView(R.layout.alert_view);
		}

		order = (Order) getIntent().getSerializableExtra("order_key");
		recurrence = (Recurrence) getIntent().getSerializableExtra(
				"recurrence_key");

		initView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id._CLOSE:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		container = (RelativeLayout) findViewById(R.id._CONTAINER);
		closeBtn = (ImageView) findViewById(R.id._CLOSE);

		if (alertType.equals("free_hour_alert")) {

			// Inflated with a null root, so the inflated layout's own root layout params are not
			// applied when it is added.
			container.addView(LayoutInflater.from(this).inflate(
					R.layout.free_hour_alert, null));

		} else if (alertType.equals("feedback_thank_you")) {

			container.addView(LayoutInflater.from(this).inflate(
					R.layout.feedback_thank_you_alert, null));

		} else if (alertType.equals("successful_order_alert")) {

			container.addView(LayoutInflater.from(this).inflate(
					R.layout.successful_order_alert, null));

		} else if (alertType.equals("successful_order_with_recurrence_alert")) {

			container.addView(LayoutInflater.from(this).inflate(
					R.layout.successful_order_with_recurrence_alert, null));

			// Looked up only after addView, since the view exists only once the recurrence layout
			// is in the hierarchy.
			TextView checkServiceTypes = (TextView) findViewById(R.id.tv_check_service_types);
			checkServiceTypes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActivityController.toggleIndrocutActivity(AlertActivity.this);
				}

			});
		}

	}

	private void setListener() {
		closeBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on every destroy, including the back key, not only the close button. A recurrence
		// takes precedence; otherwise order history is always opened, with order detail opened
		// after it when an order was passed.
		if (recurrence != null) {
			ActivityController.toggleRecurrencePlaceOrderActivity(
					ActivityController.parentActivity, recurrence);
		} else {
			ActivityController
					.toggleOrderHistoryActivity(
							ActivityController.parentActivity, true);
			if (order != null) {
				ActivityController.toggleOrderDetailActivity(
						ActivityController.parentActivity, order);
			}
		}
	}

}
