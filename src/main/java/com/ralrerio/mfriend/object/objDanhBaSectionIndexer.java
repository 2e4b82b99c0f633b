package com.ralrerio.mfriend.object;

import java.util.List;

/**
 * Section headers for a contact list sorted by getItemForIndex(): one section per upper-cased
 * first letter, with "#" for empty keys and keys that do not start with a letter.
 */
public class objDanhBaSectionIndexer {
	private List<objDanhBaInterface> items;

	public objDanhBaSectionIndexer(List<objDanhBaInterface> sortedItems) {
		items = sortedItems;
	}

	/**
	 * The key is trimmed first, so " a" gives "A". Digits, symbols and blank keys all fall under
	 * "#".
	 */
	public String getSectionTitle(String indexString) {
		if (indexString == null || indexString.trim().length() == 0)
			return "#";
		char c = indexString.trim().charAt(0);
		if (!Character.isLetter(c))
			return "#";
		return String.valueOf(c).toUpperCase();
	}

	/**
	 * Each row is compared only with the row before it, so the list must already be sorted by
	 * these titles, or the same letter will start several sections.
	 */
	public boolean isFirstItemInSection(int position) {
		if (position == 0)
			return true;
		return !getSectionTitle(items.get(position).getItemForIndex()).equals(
				getSectionTitle(items.get(position - 1).getItemForIndex()));
	}
}
