/*
 * Draws a three-stop slider with a draggable knob and picks one of three service options.
 * onMeasure derives every coordinate from the measured size: the knob size, the three stop
 * positions and the text size. onTouch moves the knob centre `moveX` while dragging and snaps it
 * to the nearest band's stop on release, firing the listener when the choice changes. onDraw uses
 * the same three bands on `moveX` to pick the knob bitmap and to redraw that stop's label in red.
 * onClickOneButton resets the view to the first stop from code.
 */
package asia.share.superayiconsumer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import asia.share.superayiconsumer.R;

public class ProgressBarSelectView extends View implements View.OnTouchListener{

	/**
	 * Knob size in pixels, 60% of the measured height. It also sets the side margin and the scale
	 * of the track.
	 */
	int pointHeight = 0 ;
	float width  ;
	float height ;
	/**
	 * Knob centre x. A drag sets it freely, a release snaps it to a stop, and onMeasure resets it
	 * to the first stop.
	 */
	float moveX = 0;
	float top = 0;
	float margin_left = 0;

	Paint redPaint;
	Paint blackPaint;
	Paint grayPaint;

	float onePointX;
	float towPointX;
	float threePointX;

	OnProgressBarSelectListenter progressBarSelectListenter ;

	final int oneSelected = 1;
	final int twoSelected = 2;
	final int threeSelected = 3;

	/**
	 * Holds one of the three constants above. It is compared with each new band so that the
	 * listener fires only on a change.
	 */
	int SELECTED_ITEM = oneSelected;
	Context context;

	/**
	 * Only switches the second label between black and gray. Its band can still be chosen.
	 */
	boolean isSupportEndHigh = true;
	
	@SuppressLint("NewApi")
	public ProgressBarSelectView(Context context) {
		super(context); 
		this.context = context;
		initPaint();
		this.setOnTouchListener(this);
	}

	public ProgressBarSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
		this.setOnTouchListener(this);

	}  
	
	public boolean isSupportEndHigh() {
		return isSupportEndHigh;
	}

	public void setSupportEndHigh(boolean isSupportEndHigh) {
		this.isSupportEndHigh = isSupportEndHigh;
	}

	public ProgressBarSelectView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle); 
		this.context = context;
		initPaint();
		this.setOnTouchListener(this);
	}  

	public void setOnSelectListenter(OnProgressBarSelectListenter progressBarSelectListenter){
		this.progressBarSelectListenter = progressBarSelectListenter;
	}


	public void initPaint(){

		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setAntiAlias(true);  
		redPaint.setTextSize(30f);

		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setAntiAlias(true);  
		blackPaint.setTextSize(30f);
        
		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		grayPaint.setAntiAlias(true);  
		grayPaint.setTextSize(30f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  

		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Example: a measure of 600×100 gives pointHeight 60 and text size 20. The stops land at
		// 90, 300 and 600-30-60 = 510.
		pointHeight = (int)(height*0.6f);

		redPaint.setTextSize(height*0.2f);
		blackPaint.setTextSize(height*0.2f);

		// The margin equals the knob size, so the first stop sits 1.5 knob widths in from the left
		// edge. The last stop sits the same distance in from the right edge.
		margin_left = pointHeight;
		onePointX = margin_left+0.5f*pointHeight;
		towPointX = width/2;
		threePointX = width - 0.5f*pointHeight - margin_left;

		// Only the first stop is restored here. Any other selection keeps its current `moveX`,
		// even if the width changed.
		if(SELECTED_ITEM == oneSelected) {
			moveX = onePointX;
		}

		this.invalidate();

		// The view reports a square of the larger side. The `width` and `height` fields still hold
		// the sizes read before this call, and all drawing uses those.
		int laySize = (int)Math.max(width, height); 
		setMeasuredDimension(laySize, laySize); 

	}  

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 

		Paint paint= new Paint();
		//灰色背景
		paint.setColor(Color.rgb(239, 239, 239));
		// The gray track is three dots of radius pointHeight/4 centred at y = pointHeight/2,
		// joined by a bar 14% of pointHeight thick.
		canvas.drawCircle(onePointX, pointHeight*0.5f,pointHeight*0.25f, paint);
		canvas.drawCircle(towPointX, pointHeight*0.5f, pointHeight*0.25f, paint);
		canvas.drawCircle(threePointX, pointHeight*0.5f, pointHeight*0.25f, paint);
		canvas.drawRect(onePointX, pointHeight*0.43f, threePointX, pointHeight*0.57f, paint); 

		//下方文字
		//钟点工
		canvas.drawText("钟点工", onePointX-pointHeight/3, (int)(height*0.9), blackPaint);
		//高端服务
		if(isSupportEndHigh)
		  canvas.drawText(context.getResources().getString(R.string.high_end), towPointX-pointHeight/1.5f, (int)(height*0.9), blackPaint);
		else
		  canvas.drawText(context.getResources().getString(R.string.high_end), towPointX-pointHeight/1.5f, (int)(height*0.9), grayPaint);
		//包月
		canvas.drawText("包月", threePointX-pointHeight/4, (int)(height*0.9), blackPaint);

		// The bands overlap, and the first match wins. With width 600 and pointHeight 60 they are
		// [-60,180], [150,420] and [420,660], so x = 160 counts as the first band.
		if(-pointHeight<= moveX && width/4+pointHeight/2>= moveX){
			Bitmap bitmapPonit = BitmapFactory.decodeResource(getResources(),R.drawable.progress1);
			Bitmap imgPonit = Bitmap.createScaledBitmap(bitmapPonit ,pointHeight,pointHeight,false);
			// The top is always 0, because pointHeight/2 - pointHeight/2 cancels. The knob fills
			// the top 60% of the height.
			canvas.drawBitmap(imgPonit ,moveX-pointHeight/2, pointHeight/2-(pointHeight)/2, null);
			// Both bitmaps are decoded and scaled again on every draw, then released here after
			// drawing.
			imgPonit.recycle();
			bitmapPonit.recycle();

			canvas.drawText("钟点工", onePointX-pointHeight/3, (int)(height*0.9), redPaint);
		}else if(width/4<= moveX && width/4*3-pointHeight/2>= moveX){
			Bitmap bitmapPonit = BitmapFactory.decodeResource(getResources(),R.drawable.progress2);
			Bitmap imgPonit = Bitmap.createScaledBitmap(bitmapPonit,pointHeight,pointHeight,false);
			canvas.drawBitmap(imgPonit, moveX-pointHeight/2, pointHeight/2-(pointHeight)/2, null);
			imgPonit.recycle();
			bitmapPonit.recycle();
			//高端服务
			canvas.drawText(context.getResources().getString(R.string.high_end), towPointX-pointHeight/1.5f, (int)(height*0.9), redPaint);
		}else if(width/4*3-pointHeight/2<=moveX && width+pointHeight>=moveX){
			Bitmap bitmapPonit = BitmapFactory.decodeResource(getResources(),R.drawable.progress3);
			Bitmap imgPonit = Bitmap.createScaledBitmap(bitmapPonit,pointHeight,pointHeight,false);
			canvas.drawBitmap(imgPonit, moveX-pointHeight/2, pointHeight/2-(pointHeight)/2, null);
			imgPonit.recycle();
			bitmapPonit.recycle();
			canvas.drawText("包月", threePointX-pointHeight/4, (int)(height*0.9), redPaint);
		}


	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {  
		// On release, `moveX` snaps to the stop of the band it falls in, using the same band tests
		// as onDraw.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(-pointHeight<= moveX && width/4+pointHeight/2>= moveX){
				moveX = onePointX;
				// With no listener set, SELECTED_ITEM stays unchanged even though the knob snaps.
				if(progressBarSelectListenter!= null && SELECTED_ITEM!= oneSelected){
					progressBarSelectListenter.oneButton();
					SELECTED_ITEM =  oneSelected;
				}
			}else if(width/4<= moveX && width/4*3-pointHeight/2>= moveX){
				moveX = towPointX;
				if(progressBarSelectListenter!= null && SELECTED_ITEM!= twoSelected){
					progressBarSelectListenter.twoButton();
					SELECTED_ITEM =  twoSelected;
				}
			}else if(width/4*3-pointHeight/2<=moveX && width+pointHeight>=moveX){
				moveX = threePointX;
				if(progressBarSelectListenter!= null && SELECTED_ITEM!= threeSelected){
					progressBarSelectListenter.threeButton();
					SELECTED_ITEM =  threeSelected;
				}
			}
			this.invalidate();

		}else if(event.getAction() == MotionEvent.ACTION_MOVE){

			// The drag is kept strictly within half a knob of each edge. Events outside that range
			// leave the knob where it was.
			if(event.getX()> pointHeight/2 && event.getX()<(int)width-pointHeight/2 ) {
				moveX = event.getX();
				this.invalidate();
			}

		}
		// Returning true consumes ACTION_DOWN, so the view keeps getting the MOVE and UP events of
		// the same gesture.
		return true;
	}

	/**
	 * Unlike a release, this fires oneButton even when the first option is already selected.
	 */
	public void onClickOneButton(){
		moveX = onePointX;
		if(progressBarSelectListenter !=null){
			progressBarSelectListenter.oneButton();
		}
		SELECTED_ITEM = oneSelected;
		this.invalidate();
	}

	public interface OnProgressBarSelectListenter{

		void oneButton();

		void twoButton();

		void threeButton();
	}

}
