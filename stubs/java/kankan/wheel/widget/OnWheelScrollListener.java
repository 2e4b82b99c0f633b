// Stand-in for the Android Wheel library (kankan.wheel), which no registry serves: only the members this app calls.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
