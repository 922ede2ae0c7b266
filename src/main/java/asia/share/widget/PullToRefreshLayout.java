package asia.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds a single PullableListView. Pulling the list down at its top uncovers a header; released
 * past the header's height it calls onRefresh and keeps the header shown until refreshFinish.
 * Pulling up at the bottom does the same with a footer, onLoadMore and loadMoreFinish. The
 * header and footer are text rows built here.
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/** The result text is showing; pulls are ignored until the header or footer hides. */
	private static final int DONE = 5;

	/** The result code the finish methods take for success; any other value means failure. */
	private static final int SUCCEED = 0;
	private static final int ROW_HEIGHT = 60;
	private static final int RESULT_SHOWN_MS = 1000;
	/** Finger travel is divided by this, so the list lags behind the finger. */
	private static final float RESISTANCE = 2f;

	private OnRefreshListener mListener;
	private PullableListView content;
	private final TextView refreshView;
	private final TextView loadMoreView;
	private final int rowHeight;
	private int state = INIT;
	/** How far the list is pulled down (>= 0) or up (<= 0). */
	private float pullDownY;
	private float pullUpY;
	private float lastY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = (int) (ROW_HEIGHT * getResources().getDisplayMetrics().density);
		refreshView = createStateView(context);
		loadMoreView = createStateView(context);
		changeState(INIT);
	}

	private TextView createStateView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setTextColor(Color.GRAY);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = (PullableListView) getChildAt(0);
		addView(refreshView);
		addView(loadMoreView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void refreshFinish(int refreshResult) {
		refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		showResult();
	}

	public void loadMoreFinish(int refreshResult) {
		loadMoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		showResult();
	}

	private void showResult() {
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, RESULT_SHOWN_MS);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshView.setText("下拉刷新");
			loadMoreView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			refreshView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadMoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadMoreView.setText("正在加载...");
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / RESISTANCE;
			lastY = ev.getY();
			if (state == DONE) {
				break;
			}
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && content.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				if (state != REFRESHING) {
					changeState(pullDownY >= rowHeight ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && content.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				if (state != LOADING) {
					changeState(pullUpY <= -rowHeight ? RELEASE_TO_LOAD : INIT);
				}
			} else {
				break;
			}
			requestLayout();
			// While the layout moves, the list must neither scroll nor take the gesture as a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean refresh = state == RELEASE_TO_REFRESH;
			boolean loadMore = state == RELEASE_TO_LOAD;
			if (refresh) {
				changeState(REFRESHING);
			} else if (loadMore) {
				changeState(LOADING);
			}
			// A running refresh or load keeps its row in view; any other pull springs back. The
			// positions are set before the listener runs, since it may finish at once.
			if (state != DONE) {
				pullDownY = state == REFRESHING && pullDownY > 0 ? rowHeight : 0;
				pullUpY = state == LOADING && pullUpY < 0 ? -rowHeight : 0;
				requestLayout();
			}
			if (refresh && mListener != null) {
				mListener.onRefresh(this);
			} else if (loadMore && mListener != null) {
				mListener.onLoadMore(this);
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int rowSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		refreshView.measure(widthSpec, rowSpec);
		loadMoreView.measure(widthSpec, rowSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int height = b - t;
		refreshView.layout(0, offset - rowHeight, width, offset);
		content.layout(0, offset, width, offset + height);
		loadMoreView.layout(0, offset + height, width, offset + height + rowHeight);
	}
}
