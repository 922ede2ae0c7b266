/*
 * Puts a given view in a focusable popup that fills the width and takes the content's height. It
 * uses the AnimBottom animation style and a transparent background.
 */
package asia.share.wheel.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import asia.share.superayiconsumer.R;

public class BottomPopupWindowUtil extends PopupWindow {
	/**
	 * 从底部弹出的window
	 */
	@SuppressWarnings("deprecation")
	public BottomPopupWindowUtil(Context context, View payView) {
		super(context);
		setContentView(payView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The top byte is the alpha, and zero makes this background fully see-through.
		ColorDrawable dw = new ColorDrawable(0x00fcfcfc);
		setBackgroundDrawable(dw);
	}
}
