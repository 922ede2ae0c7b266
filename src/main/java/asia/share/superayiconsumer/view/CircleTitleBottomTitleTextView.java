/*
 * A round button that draws a coloured ring, a white disc, a title inside the disc, two dots and a
 * subtitle under the circle. A tap also plays a fading ripple. setColor sets up the paints, and
 * onMeasure sets up the geometry that draw reads. The view keeps measuredWidth and measuredHeight
 * as the parent offered them, although it reports a square of the larger side. A release plays a
 * ripple, which the Handler advances in 10 ms steps. If a CircleCallback is set, it fires 350 ms
 * later, and the view is disabled until then.
 */
package asia.share.superayiconsumer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
public class CircleTitleBottomTitleTextView extends TextView implements View.OnTouchListener {
	Paint redBroadPaint = new Paint();
	Paint whiteBgPaint = new Paint();
	TextPaint titlePaint = new TextPaint();
	
	/**
	 * The colours setColor chose, kept so that onTouch can restore them after the press tint.
	 */
	int redBroadColor;
	int titleColor;

	int measuredWidth = 0;
	int measuredHeight = 0;

	float circleRadius = 0.0f;
	float circleRadiusBorder = 0.0f;
	float circlePointX = 0.0f;
	float circlePointY = 0.0f;
	Paint waterRipplePaint = new Paint();
	int waterRippleAlpha = 255;
	float waterRippleRadius = 0.0f;

	String circleTitle = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	String bottomTitle = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	
	CircleCallback circleCallback;
	public CircleTitleBottomTitleTextView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public CircleTitleBottomTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public CircleTitleBottomTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}
	
	public void setCircleCallback(CircleCallback circleCallback){
		this.circleCallback = circleCallback;
	}
	
	/**
	 * For a 300 x 200 spec, min(300, 200) / 4 uses integer division and gives a radius of 50, and
	 * the ring radius is 54. The centre is (150, 66.7), and the view then reports itself as 300 x
	 * 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();

		circlePointX = measuredWidth / 2.0f;
		circlePointY = measuredHeight / 3.0f;

		circleRadius = Math.min(measuredWidth, measuredHeight) / 4;
		circleRadiusBorder = circleRadius + circleRadius * 0.08f;//0.08f 边缘 宽度

		waterRippleRadius = circleRadiusBorder;
		int max = Math.max(measuredWidth, measuredHeight);
		setMeasuredDimension(max, max);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	public void setCircleTitle(String circleTitle) {
		this.circleTitle = circleTitle;
	}
	
	public void setBottomTitle(String bottomTitle){
		this.bottomTitle = bottomTitle;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(circlePointX, circlePointY, circleRadiusBorder, redBroadPaint);//圆边框
		canvas.drawCircle(circlePointX, circlePointY, circleRadius, whiteBgPaint);//圆白色背景

		// 画水波纹
		for (int i = 1; i < 10; i++) {
			canvas.drawCircle(circlePointX, circlePointY, waterRippleRadius - (waterRippleRadius * i * 0.1f), waterRipplePaint);
		}
		
		//画省略号
		for (int i = 1; i < 3; i++) {
			 // Two small dots lie below the ring, 1.25 and 1.5 ring radii from the centre, each
			 // with a radius of 5% of the ring radius.
			 canvas.drawCircle(circlePointX, circlePointY+circleRadiusBorder+circleRadiusBorder*0.25f*i, circleRadiusBorder*0.05f, redBroadPaint);
		}

		redBroadPaint.setTextSize(measuredHeight * 0.08f);//副标题大小
		// The subtitle is centred on the offered width, with its baseline two ring radii below the
		// circle centre, just past the dots.
		canvas.drawText(bottomTitle, (measuredWidth / 2) - (getStringWidth(bottomTitle, redBroadPaint) / 2), circlePointY + circleRadiusBorder + circleRadiusBorder * 0.25f * 4, redBroadPaint);

		titlePaint.setTextSize(measuredHeight * 0.1f);//主标题大小
		// The layout wraps at a fixed width of 240 px, whatever the view's size.
		StaticLayout layout = new StaticLayout(circleTitle, titlePaint, 240, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		canvas.translate((measuredWidth / 2) - (getStringWidth(circleTitle, titlePaint)/4), circlePointY - (getStringWidth(circleTitle, titlePaint)/3.5f));//设置主标题在圆心中的位置
		layout.draw(canvas);
		super.draw(canvas);
	}

	private int getStringWidth(String text, Paint textPaint) {
		int width = (int) textPaint.measureText(text);
		return width;
	}

	/**
	 * color must hold at least three entries, red, green and blue, each from 0 to 255. Call it
	 * before the first draw, or the paints keep their default colour.
	 */
	public void setColor(int[] color) {
		//typeface 粗体
		Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		redBroadPaint.setAntiAlias(true);
		redBroadColor = Color.rgb(color[0], color[1], color[2]);
		redBroadPaint.setColor(redBroadColor);
		redBroadPaint.setTypeface(typeface);

		titlePaint.setAntiAlias(true);
		titleColor = Color.rgb(color[0], color[1], color[2]) ;
		titlePaint.setColor(titleColor);
		titlePaint.setTypeface(typeface);
		  
		whiteBgPaint.setAntiAlias(true);
		whiteBgPaint.setColor(Color.WHITE);

		waterRipplePaint = new Paint();
		waterRipplePaint.setAntiAlias(true);
		waterRipplePaint.setStrokeWidth(5);
		waterRipplePaint.setStyle(Paint.Style.STROKE);
		waterRipplePaint.setColor(Color.rgb(color[0], color[1], color[2]));
		waterRipplePaint.setAlpha(0);
	}

	public void startRipple() {
		waterRippleAlpha = 150;
		waterRippleRadius = circleRadiusBorder;
		handler.sendEmptyMessage(0);
		waterRipplePaint.setAlpha(waterRippleAlpha);
	}

	/**
	 * Runs on the thread that built the view. Each step, alpha drops by 5 and the radius grows by
	 * 3. With a height of 320 and a ring of 86.4, growth stops at 100 after 5 steps. The final
	 * branch then zeroes alpha to hide the rings.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (waterRippleRadius < measuredHeight / 3.2f) {//波纹未到最大半径，继续扩散
					waterRippleAlpha -= 5;
					waterRippleRadius += 3;

					// This guard keeps setAlpha from getting a negative value if the alpha count
					// falls below zero.
					if (waterRippleAlpha > 0) {
						waterRipplePaint.setAlpha(waterRippleAlpha);
					}
					invalidate();

					handler.sendEmptyMessageDelayed(0, 10);
				} else {
					waterRippleAlpha = 0;
					waterRipplePaint.setAlpha(waterRippleAlpha);
					invalidate();
				}
				break;
			}
		};
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN darkens the circle to black, ACTION_UP restores the colors and starts the
		// ripple, and ACTION_CANCEL restores the colors. Returning true consumes every event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			redBroadPaint.setColor(redBroadColor);
			titlePaint.setColor(titleColor);
			startRipple();//波纹动画
			if(circleCallback != null){
				// Disabling the view blocks repeat taps until the delayed callback turns it back
				// on.
				this.setEnabled(false);
				// This Handler belongs to the UI thread, so the callback and setEnabled run there
				// even though the sleeping thread posts to it.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						CircleTitleBottomTitleTextView.this.setEnabled(true);
						circleCallback.callback();
					};
				};

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			redBroadPaint.setColor(Color.BLACK);
			titlePaint.setColor(Color.BLACK);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			redBroadPaint.setColor(redBroadColor);
			titlePaint.setColor(titleColor);
			invalidate();
		}
		return true;
	}
	
	public interface CircleCallback{
		public void callback();
	}
}
