// Stands in for the Baidu map SDK's MapView: a plain view (draws no map) that holds one BaiduMap; a finger's drag
// pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEDEAE2);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The map follows a finger that drags across it; the status listener hears the drag's start, moves and end. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			map.pan(event.getX() - lastX, event.getY() - lastY, !dragging);
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) map.endPan();
			dragging = false;
			break;
		default:
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
