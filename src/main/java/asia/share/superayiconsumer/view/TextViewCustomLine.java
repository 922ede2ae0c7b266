/*
 * Extends TextView to draw two white 2-pixel lines across its full width, 3 pixels below the top
 * and 3 pixels above the bottom. The size is read in a pre-draw callback because onDraw uses the
 * stored fields, not fresh measurements.
 */
package asia.share.superayiconsumer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewCustomLine extends TextView {

	float  height;
	float  width;
	
	@SuppressLint("NewApi")
	public TextViewCustomLine(Context context) {
		super(context);
		initMeasured();
	}
	
	public TextViewCustomLine(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initMeasured();
	}

	public TextViewCustomLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMeasured();
	}
	
	public void initMeasured(){
		
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// Per-listener flag, so only the first pre-draw pass gets cancelled.
			boolean resh = false;
			
		    public boolean onPreDraw() {
		    	height = TextViewCustomLine.this.getMeasuredHeight();
		    	width = TextViewCustomLine.this.getMeasuredWidth();
		    	
		    	// The first pass records the size, cancels that frame by returning false and
		    	// requests a redraw. Drawing then goes ahead with real sizes.
		    	if(!resh){
					resh = true;
					TextViewCustomLine.this.invalidate();
					return false;
				}
				else{
					return true;
		        }
		        
		    }
		});
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint= new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2f);
		// Before the first pre-draw, width and height are 0, so these lines have no length.
		canvas.drawLine( 0, 3, width, 3, paint);
		canvas.drawLine( 0, height-3, width, height-3, paint);
	}
}
