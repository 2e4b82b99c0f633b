/*
 * Pair of int values, path and pathbig, held in public fields.
 */
package com.ralrerio.mfriend.object;

public class objEmo {

	public int path;
	public int pathbig;
	public objEmo(int path, int pathbig) {
		super();
		this.path = path;
		this.pathbig = pathbig;
	}
	
}
