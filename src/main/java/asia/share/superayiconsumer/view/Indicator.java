package asia.share.superayiconsumer.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal busy dialog: a spinning ProgressBar on a transparent, untitled window. The user cannot
 * cancel it; whoever shows it dismisses it when the work ends.
 */
public class Indicator extends Dialog {

	public Indicator(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
	}
}
