/*
 * Models a bookable service time slot as a start and end Calendar plus a duration in hours, and
 * renders it as two-colour SpannableStringBuilder text. The main constructor derives both
 * calendars from one moment, clamping the default duration so the slot does not run past
 * Global.SERVICE_TIME_END. After that, plus and minus move only the end hour one step at a time,
 * plus stopping at 5 hours and minus at 2, while canPlusOne and canMinusOne tell a UI whether a
 * step is allowed. Every output method splits its text into a black part and a red part and
 * colours them with theme resources taken from the given Activity.
 */
package asia.share.superayiconsumer.object;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import asia.share.superayiconsumer.R;
import asia.share.superayiconsumer.model.Global;
import asia.share.superayiconsumer.util.TimeUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class TimeInfo implements Serializable {

    private static final long serialVersionUID = -6672473883623837462L;

    /**
     * Shared by all instances and changed through setDefaultDuration; a change affects only
     * TimeInfo objects constructed afterwards, since each instance copies it into duration.
     */
    public static int DEFAULT_DURATION = 2;

    public Calendar startCalendar, endCalendar;
    /**
     * Length of the slot in hours. The no-argument constructor leaves both calendars null, so they
     * must be assigned before plus, canPlusOne or any output method runs.
     */
    public int duration = 1;

    protected String date;

    public TimeInfo() {

    }

    public TimeInfo(String date, Calendar calendar) {
        // Cloning keeps the caller's Calendar unchanged by the adjustments below.
        startCalendar = (Calendar) calendar.clone();
        endCalendar = (Calendar) calendar.clone();

        // Clamps the slot to the service window: with a hypothetical SERVICE_TIME_END of 20 and a
        // start hour of 19, duration becomes 1 instead of DEFAULT_DURATION; a start hour already
        // past the end gives zero or a negative value, stored as is.
        if (startCalendar.get(Calendar.HOUR_OF_DAY) + DEFAULT_DURATION > Global.SERVICE_TIME_END) {
            duration = Global.SERVICE_TIME_END - startCalendar.get(Calendar.HOUR_OF_DAY);
        } else {
            duration = DEFAULT_DURATION;
        }

        startCalendar.add(Calendar.HOUR_OF_DAY, 0);
        // Minutes and seconds are zeroed so the start shows on the hour; milliseconds are left as
        // they were.
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        // The end is the original moment plus duration hours, then truncated the same way, e.g.
        // 14:35 with duration 2 gives start 14:00 and end 16:00.
        endCalendar.add(Calendar.HOUR_OF_DAY, duration);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        this.date = date;
    }

    /**
     * The ternary covers the whole concatenation: with displayAsImmediate set and the device
     * clock's hour inside the service hours, both ends inclusive, only the immediate label is
     * returned; otherwise the date, the start time and spaces.
     */
    private String outputBlackPartResult(boolean displayAsImmediate) {
        return displayAsImmediate
                && new Date().getHours() <= Global.SERVICE_TIME_END
                && new Date().getHours() >= Global.SERVICE_TIME_BEGIN ? "即时 " : date + " "
                + TimeUtil.setTimePointStr(startCalendar) + " ";
    }

    /**
     * Returns just the start time and a trailing space, never the date or the immediate label.
     */
    private String outputBlackPartResultForRecurrence(boolean displayAsImmediate) {
        return TimeUtil.setTimePointStr(startCalendar) + " ";
    }

    /**
     * Immediate mode shows only the hour count; otherwise a dash, the end time and then the hour
     * count.
     */
    private String outputRedPartResult(boolean displayAsImmediate) {
        return displayAsImmediate ? (duration + "小时") : ("- "
                + TimeUtil.setTimePointStr(endCalendar) + " " + duration + "小时");
    }

    /**
     * Stops at 5 hours and shifts only the end; it does not look at SERVICE_TIME_END, so callers
     * check canPlusOne first to keep the end inside service hours.
     */
    public void plus() {
        if (duration >= 5) {
            return;
        }

        ++duration;

        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
    }

    /**
     * True while one more hour still ends by SERVICE_TIME_END and duration is under 5; with a
     * hypothetical end of 20, an end hour of 19 allows a step and 20 does not.
     */
    public boolean canPlusOne() {
        return endCalendar.get(Calendar.HOUR_OF_DAY) + 1 <= Global.SERVICE_TIME_END && duration < 5;
    }

    /**
     * Will not go below 2 hours; each accepted call moves the end back by one hour.
     */
    public void minus(Activity activity) {
        if (duration <= 2) {
            return;
        }

        --duration;

        endCalendar.add(Calendar.HOUR_OF_DAY, -1);

        if (duration == 1) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("我们推荐您选择至少两个小时的服务时间以便阿姨完成服务内容")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).show();
        }
    }

    public boolean canMinusOne() {
        return duration > 2;
    }

    public SpannableStringBuilder outputStr(Activity activity,
                                            boolean displayAsImmediate) {
        String blackPart = outputBlackPartResult(displayAsImmediate);
        String redPart = outputRedPartResult(displayAsImmediate);

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                blackPart + redPart);

        // The span indices split the combined text at blackPart.length(); EXCLUSIVE_INCLUSIVE lets
        // text inserted at a span's end take that span's colour.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), 0, blackPart.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), blackPart.length(),
                (blackPart + redPart).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return mSpannableStringBuilder;
    }

    /**
     * Reads no instance state: the given date is coloured black and timeInterval red, so a null
     * date fails at date.length().
     */
    public SpannableStringBuilder outputStr(Activity activity, String date,
                                            String timeInterval) {

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                date + timeInterval);
        mSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(
                        R.color.theme_black)), 0, date.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(
                        R.color.theme_red)), date.length(),
                (date + timeInterval).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return mSpannableStringBuilder;
    }

    /**
     * Always uses the non-immediate red part, so a recurrence shows start time, end time and hours
     * without a date.
     */
    public SpannableStringBuilder outputStrForRecurrence(Activity activity) {
        String blackPart = outputBlackPartResultForRecurrence(false);
        String redPart = outputRedPartResult(false);

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                blackPart + redPart);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), 0, blackPart.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), blackPart.length(),
                (blackPart + redPart).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return mSpannableStringBuilder;
    }

    public SpannableStringBuilder outputStrWithPrice(Activity activity,
                                                     double price) {
        String blackPart = outputBlackPartResult(false);
        String redPart = outputRedPartResult(false);
        String blackPart1 = "     总价";
        // The cast truncates toward zero, so a price of 99.9 shows as ￥99.
        String redPart1 = "￥" + (int) price;
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                blackPart + redPart + blackPart1 + redPart1);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), 0, blackPart.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), blackPart.length(),
                (blackPart + redPart).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Four consecutive spans alternate black, red, black and red; each boundary is the running
        // length of the concatenated parts.
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), (blackPart + redPart)
                        .length(), (blackPart + redPart + blackPart1).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), (blackPart
                        + redPart + blackPart1).length(), (blackPart + redPart
                        + blackPart1 + redPart1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return mSpannableStringBuilder;
    }

    /**
     * Same four-part layout as outputStrWithPrice with a different label; the price is truncated
     * the same way.
     */
    public SpannableStringBuilder outputStrWithDiscountPrice(
            Activity activity, double price) {
        String blackPart = outputBlackPartResult(false);
        String redPart = outputRedPartResult(false);
        String blackPart1 = "     免费钟价";
        String redPart1 = "￥" + (int) price;
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                blackPart + redPart + blackPart1 + redPart1);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), 0, blackPart.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), blackPart.length(),
                (blackPart + redPart).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_black)), (blackPart + redPart)
                        .length(), (blackPart + redPart + blackPart1).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(activity
                        .getResources().getColor(R.color.theme_red)), (blackPart
                        + redPart + blackPart1).length(), (blackPart + redPart
                        + blackPart1 + redPart1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return mSpannableStringBuilder;
    }

    public static void setDefaultDuration(int defaultDuration) {
        DEFAULT_DURATION = defaultDuration;
    }
}
