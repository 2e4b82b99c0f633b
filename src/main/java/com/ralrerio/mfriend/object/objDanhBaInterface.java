/*
 * Supplies the String key that objDanhBaComparator uses to sort entries.
 */
package com.ralrerio.mfriend.object;

public interface objDanhBaInterface {
	abstract String getItemForIndex();
}
