// Stand-in for the Android Wheel library (kankan.wheel), which no registry serves: only the members this app calls.
// Item i shows min+i, or max-i once setDaoNguoc(true) reverses the order.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends WheelTextAdapter {
	private int minValue;
	private int maxValue;
	private boolean daoNguoc;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setDaoNguoc(boolean daoNguoc) {
		this.daoNguoc = daoNguoc;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * Out of range gives a number past min..max; the library returns null.
	 */
	@Override
	public CharSequence getItemText(int index) {
		return Integer.toString(daoNguoc ? maxValue - index : minValue + index);
	}
}
