/*
 * Maps a card value and a suit index to a drawable resource id through a fixed 8 by 4 table.
 */
package com.ralrerio.mfriend.utils;

import com.ralrerio.mfriend.R;

/**
 * Card face drawables of the tarot reading, by card value (7..14) and suit (0..3).
 */
public class BitmapUtils {
	/**
	 * Rows hold the values 7 through 14 in order and columns hold the suits 0 to 3, which is the
	 * layout getRes depends on.
	 */
	private static final int[][] CARDS = {
			{ R.drawable.tarot_7_0, R.drawable.tarot_7_1, R.drawable.tarot_7_2, R.drawable.tarot_7_3 },
			{ R.drawable.tarot_8_0, R.drawable.tarot_8_1, R.drawable.tarot_8_2, R.drawable.tarot_8_3 },
			{ R.drawable.tarot_9_0, R.drawable.tarot_9_1, R.drawable.tarot_9_2, R.drawable.tarot_9_3 },
			{ R.drawable.tarot_10_0, R.drawable.tarot_10_1, R.drawable.tarot_10_2, R.drawable.tarot_10_3 },
			{ R.drawable.tarot_11_0, R.drawable.tarot_11_1, R.drawable.tarot_11_2, R.drawable.tarot_11_3 },
			{ R.drawable.tarot_12_0, R.drawable.tarot_12_1, R.drawable.tarot_12_2, R.drawable.tarot_12_3 },
			{ R.drawable.tarot_13_0, R.drawable.tarot_13_1, R.drawable.tarot_13_2, R.drawable.tarot_13_3 },
			{ R.drawable.tarot_14_0, R.drawable.tarot_14_1, R.drawable.tarot_14_2, R.drawable.tarot_14_3 },
	};

	public static int getRes(int value, int quality) {
		// The value is shifted down by 7 to find the row. For example, value 9 with quality 2
		// reads CARDS[2][2], which is tarot_9_2. A value outside 7..14 or a quality outside 0..3
		// throws ArrayIndexOutOfBoundsException.
		return CARDS[value - 7][quality];
	}
}
