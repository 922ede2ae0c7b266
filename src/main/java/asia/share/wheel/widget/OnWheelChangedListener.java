package asia.share.wheel.widget;

/**
 * Told whenever a WheelView's current item changes, by a drag, a fling, a tap or setCurrentItem.
 */
public interface OnWheelChangedListener {

	/** newValue is the new item index, boxed as an Integer. */
	void onChanged(WheelView wheel, int oldValue, Object newValue);
}
