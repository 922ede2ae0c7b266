/*
 * Shows a bottom popup with a single wheel of day counts from 3 to 7. Cancel only dismisses, while
 * confirm hands the chosen label to the booking fragment of the hosting activity and then
 * dismisses. The constructor inflates the layout, then runs initView and initWheelData.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class RecurrenceDayPopupWindow extends PopupWindow implements View.OnClickListener{

    private TextView btnCancel;
    private TextView btnConfirm;
    private View menuView;
    private Context context;

    /**
     * Word flip data source
     */
    private String[] days;
    private WheelView wheelViewTime;

    /**
     * Everything is built eagerly, so the wheel already holds its five entries when the popup is
     * shown.
     */
    public RecurrenceDayPopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.recurrence_day, null);
        this.context = context;
        this.setContentView(menuView);
        // 设置弹出窗口的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口的动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xfcfcfc);
        // 设置弹出窗口的背景
        this.setBackgroundDrawable(dw);

        initView();
        initWheelData();
    }

    /**
     * Initialize the interface
     */
    public void initView() {
        btnCancel = (TextView) menuView.findViewById(R.id.return_but);
        btnCancel.setOnClickListener(this);
        btnConfirm = (TextView) menuView.findViewById(R.id.sure_but);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Initializes the wheel data
     */
    public void initWheelData() {
        // Five labels '3' to '7', built as i + 3; on confirm the wheel index maps straight into
        // this array.
        days = new String[5];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 3) + "";
        }

        wheelViewTime = (WheelView) menuView.findViewById(R.id.time_wheel);
        wheelViewTime.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
        wheelViewTime.setVisibleItems(6);

        listenter();
    }

    /**
     * No wheel listener is attached here; the value is read only when confirm is clicked.
     */
    public void listenter() {
    }

    @Override
    public void onClick(View v) {
        if(v == btnCancel){
            dismiss();
        } else if(v == btnConfirm){
            // The context has to be a MainContainerActivity holding a fragment under the tag
            // 'booking_fragment_key'; the label string is passed on, e.g. index 2 gives '5'.
            BookingFragment bookingFragment = (BookingFragment) ((MainContainerActivity)context).fragmentMgr.findFragmentByTag("booking_fragment_key");
            bookingFragment.setRecurrenceDayNumber(days[wheelViewTime.getCurrentItem()]);
            dismiss();
        }
    }

}
