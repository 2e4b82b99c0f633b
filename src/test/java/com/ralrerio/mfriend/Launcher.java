package com.ralrerio.mfriend;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches Splash under Robolectric with the stand-in running, follows it to
 * TabHome, starts the current tab as a phone's TabHost would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		TabHome home = Harness.startApp();
		Activity tab = Harness.currentTab(home);
		// The sleep lets background replies arrive. An await whose condition already holds then
		// runs the main looper once to deliver them.
		Thread.sleep(1500);
		Harness.await(() -> true);
		System.out.println("== " + home.getClass().getSimpleName() + ", tab "
				+ home.getTabHost().getCurrentTabTag() + " (" + tab.getClass().getSimpleName() + ")");
		System.out.println("tabs: " + Harness.tabs(home));
		System.out.println("screen: " + Harness.texts(tab.getWindow().getDecorView()));
	}
}
