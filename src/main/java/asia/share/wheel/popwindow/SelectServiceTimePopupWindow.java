/*
 * Shows a bottom popup with two linked wheels for picking a service day (today, tomorrow, the day
 * after) and a start hour between 8:00 and 19:00. todayData works out from the current clock hour
 * which days and hours can be booked; the date wheel listener swaps the hour wheel between today's
 * remaining hours and the full day. The displayed hour labels and the hour numbers are kept in
 * parallel arrays with matching indexes. On confirm, the chosen day offset and hour are written
 * into a Calendar and passed to the booking fragment, along with a flag for the "即时" (immediate)
 * entry.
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
import asia.share.superayiconsumer.helper.CalendarHelper;
import asia.share.wheel.widget.ArrayWheelAdapter;
import asia.share.wheel.widget.OnWheelChangedListener;
import asia.share.wheel.widget.WheelView;

import java.util.Calendar;
import java.util.Date;

public class SelectServiceTimePopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Context context;
	private View menuView;

	private WheelView wheelViewDate;
	private WheelView wheelViewServiceTime;

	// 按钮
	private TextView btnCancel;
	private TextView btnConfirm;

	/**
	 * Day labels indexed by day offset from today; onClick uses the offset both as an index here
	 * and as the number of days to add.
	 */
	private String[] allDaysDisplayedList = { "今天", "明天", "后天" };
	private String[] validDaysDisplayedList = null;

	private String[] allServiceHoursDisplayedList = { "8:00", "9:00", "10:00",
			"11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
			"18:00", "19:00" };
	/**
	 * Parallel to allServiceHoursDisplayedList: the same index gives the hour as a number.
	 */
	private int[] allServiceHoursList = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			18, 19 };

	/**
	 * Hour labels and hour numbers currently on offer; the two arrays are always replaced together
	 * so their indexes match.
	 */
	private String[] validServiceHoursDisplayedList = null;
	private int[] validServiceHoursList = null;

	// 允许服务时长
	private String[] validWorkDurationsDisplayedList = null;

	/**
	 * The first bookable hour today, worked out by todayData.
	 */
	private int hours;

	/**
	 * Tells whether today is the first entry of the date wheel; it is false once the current hour
	 * is 19 or later.
	 */
	private boolean isShowToday = true;

	@SuppressWarnings("deprecation")
	public SelectServiceTimePopupWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.select_service_time, null);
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

	public void initView() {
		btnCancel = (TextView) menuView.findViewById(R.id.return_but);
		btnCancel.setOnClickListener(this);
		btnConfirm = (TextView) menuView.findViewById(R.id.sure_but);
		btnConfirm.setOnClickListener(this);
	}

	// 初始化数据
	public void initWheelData() {
		todayData();

		wheelViewDate = (WheelView) menuView.findViewById(R.id.date_wheel);
		wheelViewDate.setViewAdapter(new ArrayWheelAdapter<String>(context,
				validDaysDisplayedList));
		wheelViewDate.setVisibleItems(6);

		wheelViewServiceTime = (WheelView) menuView
				.findViewById(R.id.time_wheel);
		wheelViewServiceTime.setViewAdapter(new ArrayWheelAdapter<String>(
				context, validServiceHoursDisplayedList));
		wheelViewServiceTime.setVisibleItems(6);

		listenter();
	}

	@SuppressWarnings("deprecation")
	public void todayData() {
		Date date = new Date();
		hours = date.getHours(); // 获取当前时间

		hours++; // 可预约的时间是下一个小时开始起

		if (hours > 19) { // 超出服务时间只允许约明天和后天
			isShowToday = false;
			validDaysDisplayedList = new String[] { allDaysDisplayedList[1],
					allDaysDisplayedList[2] };
			validServiceHoursDisplayedList = allServiceHoursDisplayedList;
			validServiceHoursList = allServiceHoursList;
			return;
		} else {
			// Before 7:00, hours is 8 or less, so today's first slot is pinned to 8:00.
			if (hours <= 8) { // 不超过8点,起始预约时间为8:00
				hours = 8;
			}
			validDaysDisplayedList = new String[] { allDaysDisplayedList[0],
					allDaysDisplayedList[1], allDaysDisplayedList[2] }; // 可预约今天、明天和后天

			// e.g. at 14:xx hours is 15, giving 5 slots, 15 through 19.
			int userTodayTime = 19 - hours + 1; // 可预约的当天时间length
			int currentHour = date.getHours();
			validServiceHoursDisplayedList = new String[userTodayTime];
			validServiceHoursList = new int[userTodayTime];

			for (int i = 0; i < validServiceHoursDisplayedList.length; i++) {
				// Once the clock is past 8:00 the first slot is labelled "即时", while its number
				// stays the next hour; e.g. at 14:xx the labels are 即时, 16:00 … 19:00 and the
				// values are 15 … 19. Before 8:00 every slot shows its hour.
				if (currentHour >= 8) { // 服务开始时间为8:00~19:00
					if (i == 0) {
						validServiceHoursDisplayedList[i] = "即时";
					} else {
						validServiceHoursDisplayedList[i] = (hours + i) + ":00";
					}

				} else {
					validServiceHoursDisplayedList[i] = (hours + i) + ":00";
				}

				validServiceHoursList[i] = hours + i;
			}

			// Equals 20 minus the first hour, e.g. 4 when today's first slot is 16.
			int userWorkTime = 21 - hours - 1; // 计算当天最多允许工作时长

			if (userWorkTime < 5) {
				validWorkDurationsDisplayedList = new String[userWorkTime];
				for (int i = 0; i < validWorkDurationsDisplayedList.length; i++) {

				}
			}
		}
		isShowToday = true;
	}

	/**
	 * 滚动事件监听
	 */
	public void listenter() {
		// On a date change, today (index 0 while today is shown) reloads today's hours from the
		// clock; any other day gets the full 8:00–19:00 list. Each update resets the hour wheel to
		// its first item.
		wheelViewDate.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, Object newValue) {
				// 当天滚动选择项对应的系统日期

				if (newValue instanceof Integer) {
					// 有今天的数据且选择了今天
					if (isShowToday
							&& Integer.parseInt(newValue.toString()) == 0) {
						// 重新加载用户今天可选时间
						todayData();
						// Recomputed at scroll time, so today's hours follow the clock now rather
						// than when the window opened. From 19:00 on today is dropped, and the
						// date wheel then starts at tomorrow.
						updateWheel(wheelViewDate, validDaysDisplayedList);
						updateWheel(wheelViewServiceTime,
								validServiceHoursDisplayedList);
					} else {
						// 选择的是非今天
						validServiceHoursDisplayedList = allServiceHoursDisplayedList;
						// A day other than today offers every service hour.
						validServiceHoursList = allServiceHoursList;
						updateWheel(wheelViewServiceTime,
								validServiceHoursDisplayedList);
					}
				} else {
					// 判断是否有今天的数据
					if (isShowToday) {
						// 重新加载用户今天可选时间
						todayData();
						updateWheel(wheelViewServiceTime,
								validServiceHoursDisplayedList);
					} else {
						// Today is not shown, so every date entry is a full day.
						validServiceHoursDisplayedList = allServiceHoursDisplayedList;
						validServiceHoursList = allServiceHoursList;
						updateWheel(wheelViewServiceTime,
								validServiceHoursDisplayedList);
					}
				}
			}
		});

		// Works out how many hours remain before 20:00 from the chosen start hour: for a normal
		// label the hour is read from the text before the colon, and for "即时" from the parallel
		// number array. e.g. "17:00" gives 20 − 17 = 3.
		wheelViewServiceTime.addChangingListener(new OnWheelChangedListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onChanged(WheelView wheel, int oldValue, Object newValue) {
				int userWorkTime = 0; // 用户允许服务时长
				System.out.println(newValue.toString());
				if (!validServiceHoursDisplayedList[Integer.parseInt(newValue
						.toString())].equals("即时")) { // 非即时的情况
					// 计算用户当天最多可以选择的服务时长
					userWorkTime = 21
							- Integer
									.valueOf(validServiceHoursDisplayedList[Integer
											.parseInt(newValue.toString())]
											.split("\\:")[0]) - 1;
				} else { // 即时的情况
					userWorkTime = 21 - validServiceHoursList[Integer
							.parseInt(newValue.toString())] - 1;
				}

				if (userWorkTime < 5) {
					validWorkDurationsDisplayedList = new String[userWorkTime];
					for (int i = 0; i < validWorkDurationsDisplayedList.length; i++) {

					}
				}
			}
		});

	}

	/**
	 * Rebinds the wheel to a fresh adapter over the new list and moves it to the first item, so
	 * the old index can never point past a shorter list.
	 */
	private void updateWheel(WheelView wheel, String[] datas) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, datas);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Confirm builds the booking time from today's date plus the chosen day offset and hour,
		// and passes it to the booking fragment only if the tagged fragment is a BookingFragment.
		// The window closes either way.
		if (v == btnCancel) {
			this.dismiss();
		} else if (v == btnConfirm) {
			// 用户确认日期后的操作
			Fragment fragment = ((MainContainerActivity) context).fragmentMgr
					.findFragmentByTag("booking_fragment_key");

			// 设置日期
			Calendar calendar = CalendarHelper.getSystemCalendar();

			// 先设定年和月
			calendar.set(Calendar.YEAR, CalendarHelper.getSystemCalendar().get(
					Calendar.YEAR));
			calendar.set(Calendar.MONTH, CalendarHelper.getSystemCalendar()
					.get(Calendar.MONTH));

			calendar.set(Calendar.DATE, CalendarHelper.getSystemCalendar().get(
					Calendar.DATE));
			int dateItem;
			// With today left out, the wheel's index 0 means tomorrow, so 1 is added to turn it
			// into a day offset: index 0 → 1 ("明天"), index 1 → 2 ("后天").
			if (validDaysDisplayedList.length == 2)
				dateItem = (wheelViewDate.getCurrentItem() + 1);
			else
				dateItem = wheelViewDate.getCurrentItem();

			// Adding the offset with Calendar rolls over month and year ends correctly.
			calendar.add(Calendar.DAY_OF_MONTH, dateItem); // 时间向前(向后)移动
			// The hour comes from the parallel number array, so "即时" gives the next whole hour,
			// e.g. 15 at 14:xx.
			calendar.set(Calendar.HOUR_OF_DAY,
					validServiceHoursList[wheelViewServiceTime.getCurrentItem()]); // 设定小时
			if (fragment instanceof BookingFragment) {
				// 当用户选择立即时
				if (validServiceHoursDisplayedList[wheelViewServiceTime
						.getCurrentItem()].equals("即时")) {
					((BookingFragment) fragment).setDate(
							allDaysDisplayedList[dateItem], calendar, true);
				} else {
					((BookingFragment) fragment).setDate(
							allDaysDisplayedList[dateItem], calendar, false);
				}
			}
			this.dismiss();
		}

	}
}
