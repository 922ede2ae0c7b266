/*
 * RelativeLayout that tells a listener on each measure pass whether the height its parent proposes
 * is smaller or larger than its current height.
 */
package asia.share.superayiconsumer.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ResizableRelativeLayout extends RelativeLayout {

	private OnRelativeLayoutChangeListener layoutChangeListener;
	
	public ResizableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	/**
	 * A proposed height below the current one calls onLayoutPushUp, above it calls
	 * onLayoutPushDown, equal calls neither; e.g. current 1000 and proposed 600 gives push up.
	 * Before the first layout getHeight() is 0, so any positive proposal gives push down. The
	 * listener must be set before the first measure, as both calls are unguarded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();
		if (actualHeight > proposedheight){
			layoutChangeListener.onLayoutPushUp();
		}else if (actualHeight < proposedheight){
			layoutChangeListener.onLayoutPushDown();
		}
		 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setLayoutChangeListener(OnRelativeLayoutChangeListener layoutChangeListener){
		this.layoutChangeListener = layoutChangeListener;
	}
	public OnRelativeLayoutChangeListener getLayoutChangeListener(){
		return layoutChangeListener;
	}
	
	public interface OnRelativeLayoutChangeListener{
		public void onLayoutPushUp();
		public void onLayoutPushDown();

	}
	
}
