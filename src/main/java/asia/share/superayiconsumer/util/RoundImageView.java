package asia.share.superayiconsumer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle centred in its content area.
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle is painted first; the picture, drawn in a SRC_IN layer on top, keeps only
		// the pixels inside it.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, maskPaint);
		canvas.saveLayer(0, 0, getWidth(), getHeight(), imagePaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
