package asia.share.wheel.widget;

import android.content.Context;

/**
 * Supplies a WheelView with the items of an array, each shown as its toString() text. The
 * context is accepted for the callers' sake; the wheel draws the text itself.
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
