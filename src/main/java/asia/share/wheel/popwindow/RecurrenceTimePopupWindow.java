/*
 * Shows a bottom popup with a wheel of the numbers 2 to 7 for a recurring service. Confirm finds
 * the booking fragment by its tag in the host MainContainerActivity, passes it the selected number
 * as a string, and closes the window. Cancel only closes it. The context must be a
 * MainContainerActivity.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.MainContainerActivity;
import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.fragment.BookingFragment;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.WheelView;

/**
 * 周期服务的服务时间选择界面
 * 
 */
public class RecurrenceTimePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private Context context;
	private View menuView;
	private TextView btnCancel;
	private TextView btnConfirm;
	private WheelView wheelViewTime;
	/**
	 * Wheel entries as strings; the confirmed value is the entry at the wheel's current index.
	 */
	private String[] times;

	@SuppressWarnings("deprecation")
	public RecurrenceTimePopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.recurrence_time, null);
		this.context = context;
		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xfcfcfc);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		initView();
		initWheelData();
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		btnCancel = (TextView) menuView.findViewById(R.id.return_but);
		btnCancel.setOnClickListener(this);
		btnConfirm = (TextView) menuView.findViewById(R.id.sure_but);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * 初始化滚动控件数据
	 */
	public void initWheelData() {

		times = new String[6];
		// Index i holds i + 2, giving "2" through "7".
		for (int i = 0; i <= 5; i++) {
			times[i] = (i + 2) + "";
		}

		wheelViewTime = (WheelView) menuView.findViewById(R.id.time_wheel);
		wheelViewTime.setViewAdapter(new ArrayWheelAdapter<String>(context,
				times));
		// Six visible items matches the six entries, so the whole list shows at once.
		wheelViewTime.setVisibleItems(6);

		listenter();
	}

	/**
	 * 初始化滚动控件监听
	 */
	public void listenter() {
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Confirm looks up the fragment tagged "booking_fragment_key" and casts it to
		// BookingFragment, so that fragment must be attached to the host activity when confirm is
		// tapped.
		if (v == btnCancel) {
			this.dismiss();
		} else if (v == btnConfirm) {
			// 用户确认日期后的操作
			Fragment fragment = ((MainContainerActivity) context).fragmentMgr
					.findFragmentByTag("booking_fragment_key");
			((BookingFragment) fragment)
					.setRecurrenceTimeNumber(times[wheelViewTime
							.getCurrentItem()]);
			this.dismiss();

		}

	}
}
