package com.ralrerio.mfriend.object;

import java.util.Comparator;

/**
 * Orders entries by their index string, comparing strings in natural order.
 */
public class objDanhBaComparator implements Comparator<objDanhBaInterface> {
	@Override
	public int compare(objDanhBaInterface lhs, objDanhBaInterface rhs) {
		// A null key sorts before any other, and two null keys are equal.
		if(lhs.getItemForIndex()!=null && rhs.getItemForIndex()!=null)
			return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		else
			return lhs.getItemForIndex()==null ? (rhs.getItemForIndex()==null ? 0 : -1) : 1;
	}
}
