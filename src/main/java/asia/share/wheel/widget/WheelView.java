package asia.share.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker. The current item sits in the band at the middle, drawn darker than its
 * neighbours. Dragging or flinging moves the selection one item per row travelled, and a tap
 * above or below the band moves it to the tapped row. Every change of the current item is
 * reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE = 18;
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int ITEM_TEXT_COLOR = 0xFFAAAAAA;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private ArrayWheelAdapter<?> viewAdapter;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;

	/** How far the rows are moved from rest, less than one row; positive is downwards. */
	private int scrollingOffset;
	private float lastTouchY;
	private boolean isDragging;
	private int lastFlingY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		itemHeight = (int) (textPaint.getTextSize() * 2);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		scroller = new Scroller(context);
	}

	/** The current index is kept; callers reset it with setCurrentItem when the list changes. */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		scroller.forceFinished(true);
		scrollingOffset = 0;
		invalidate();
	}

	/** Sets how many rows high the wheel is when its height is not fixed by the layout. */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item and tells the listeners. An index outside the adapter, or the index
	 * already current, changes nothing.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, Integer.valueOf(index));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (viewAdapter == null) {
			return;
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float baseline = centerY + scrollingOffset - (metrics.ascent + metrics.descent) / 2;
		int rows = centerY / itemHeight + 1;
		for (int i = currentItem - rows; i <= currentItem + rows; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == currentItem ? CURRENT_TEXT_COLOR : ITEM_TEXT_COLOR);
			CharSequence text = viewAdapter.getItemText(i);
			canvas.drawText(text, 0, text.length(), getWidth() / 2f,
					baseline + (i - currentItem) * itemHeight, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			isDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (!isDragging && Math.abs(delta) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					lastFlingY = 0;
					scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					justify();
				}
			} else {
				// Rounded to the nearest row: a tap one row below the band selects the next item.
				int distance = (int) event.getY() - getHeight() / 2;
				int rows = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
				setCurrentItem(Math.max(0, Math.min(currentItem + rows, viewAdapter.getItemsCount() - 1)));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			justify();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastFlingY);
			lastFlingY = y;
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Moves the rows by delta pixels. Each whole row travelled selects the neighbouring item
	 * (downwards shows earlier items); at either end the rows stop and a fling ends.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int rows = scrollingOffset / itemHeight;
		int item = currentItem - rows;
		scrollingOffset -= rows * itemHeight;
		int last = viewAdapter.getItemsCount() - 1;
		if (item < 0 || (item == 0 && scrollingOffset > 0)) {
			item = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (item > last || (item == last && scrollingOffset < 0)) {
			item = last;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setCurrentItem(item);
		invalidate();
	}

	/** Settles on the row nearest the band once the finger or the fling stops. */
	private void justify() {
		if (scrollingOffset > itemHeight / 2) {
			setCurrentItem(currentItem - 1);
		} else if (scrollingOffset < -itemHeight / 2) {
			setCurrentItem(currentItem + 1);
		}
		scrollingOffset = 0;
		invalidate();
	}
}
