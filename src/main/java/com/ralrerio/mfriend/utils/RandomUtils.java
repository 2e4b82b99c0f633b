/*
 * Returns a uniform int between two inclusive bounds given in either order, using one shared
 * Random.
 */
package com.ralrerio.mfriend.utils;

import java.util.Random;

public class RandomUtils {
	private static final Random r_ramdom = new Random();

	public static int getRamdomMaxMin(int min, int max) {
		if (min > max) {
			int temp = min;
			min = max;
			max = temp;
		}

		return r_ramdom.nextInt(max - min + 1) + min;
	}

}
