package asia.share.superayiconsumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import asia.share.superayiconsumer.R;

/**
 * The introduction page's scroll view. Once flagged, its next layout scrolls so the tab radio
 * group (_ITEM_RADGROUP) sits at the top of the visible area. When the layout keeps the tabs
 * outside this view, they are always in sight and the content is shown from its start.
 */
public class ScrollViewCustom extends ScrollView {

	private boolean scrollItemPostion = false;

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The scroll waits for the next layout, so the tab content filled in right after the flag
	 * is already measured when the position is taken.
	 */
	public void setScrollItemPostion(boolean scrollItemPostion) {
		this.scrollItemPostion = scrollItemPostion;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollItemPostion) {
			scrollItemPostion = false;
			int top = 0;
			View tabs = findViewById(R.id._ITEM_RADGROUP);
			for (View view = tabs; view != null && view != this; view = (View) view.getParent()) {
				top += view.getTop();
			}
			scrollTo(0, top);
		}
	}
}
