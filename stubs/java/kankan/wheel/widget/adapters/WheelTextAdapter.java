// Stand-in for the Android Wheel library (kankan.wheel), which no registry serves: only the members this app calls.
// Shared base: item texts, the highlighted item (setItemSelect) and the text size in sp.
package kankan.wheel.widget.adapters;

public abstract class WheelTextAdapter {
	private int itemSelect = -1;
	private int textSize = 20;

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setItemSelect(int index) {
		itemSelect = index;
	}

	public int getItemSelect() {
		return itemSelect;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}
}
