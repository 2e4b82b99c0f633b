// Stand-in for the Android Wheel library (kankan.wheel), which no registry serves: only the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends WheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * An index out of range throws here; the Wheel library returns null.
	 */
	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
