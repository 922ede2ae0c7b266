/*
 * Wraps a view built by the caller in a full-width bottom popup, set up focusable, animated and
 * with a transparent background like the other popups here, and adds no behaviour of its own.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import asia.share.superayiconsumer.R;

public class OrderConfirmPayPopupWindow extends PopupWindow {

    public OrderConfirmPayPopupWindow(Context context, View payView) {
        super(context);
        // The caller owns payView and whatever listeners it carries.
        this.setContentView(payView);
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
    }
}
