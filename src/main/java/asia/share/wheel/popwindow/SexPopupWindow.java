/*
 * Shows a bottom popup with a single wheel for choosing the user's sex, filled from the host
 * UserInfoActivity's getSexs list. Any button tap closes the window. Only the confirm button also
 * passes the wheel's selected index back through setSex. The context must be a UserInfoActivity,
 * because it is cast to one both when the wheel is filled and when the choice is confirmed.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.UserInfoActivity;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.WheelView;

public class SexPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private View menuView;
	private TextView tvTitle;

	private WheelView sexWheel;

	private TextView backBtn;
	private TextView sureBtn;

	// UserInfoActivity
	private Context mContext;

	@SuppressWarnings("deprecation")
	public SexPopupWindow(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.sex_popupwindow, null);
		mContext = context;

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

	}

	// 初始化组件
	private void initView() {
		tvTitle = (TextView) menuView.findViewById(R.id._TITLE_TEXT);
		tvTitle.setText(mContext.getResources().getString(R.string.sex));

		backBtn = (TextView) menuView.findViewById(R.id._BACK_BTN);
		backBtn.setOnClickListener(this);

		sureBtn = (TextView) menuView.findViewById(R.id._SURE_BTN);
		sureBtn.setOnClickListener(this);

		// 初始化Wheel
		sexWheel = (WheelView) menuView.findViewById(R.id._SEX_POPWINDOWN);
		// Wheel entries come from the host activity, so the index later passed to setSex refers to
		// that same list.
		sexWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				((UserInfoActivity) mContext).getSexs()));
	}

	@Override
	public void onClick(View v) {
		// The window closes first for either button; only confirm then reports the wheel's current
		// index.
		this.dismiss();
		if (v == sureBtn) {
			((UserInfoActivity) mContext).setSex(sexWheel.getCurrentItem());
		}
	}
}
