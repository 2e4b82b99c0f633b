package com.ralrerio.mfriend.object;

import java.util.Comparator;

/**
 * Orders entries by their index string, comparing strings in natural order.
 */
public class objDanhBaComparator implements Comparator<objDanhBaInterface> {
	@Override
	public int compare(objDanhBaInterface lhs, objDanhBaInterface rhs) {
		// If either key is null, the result is -1, whichever side the null is on.
		if(lhs.getItemForIndex()!=null && rhs.getItemForIndex()!=null)
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		else
			return -1;
	}
}
