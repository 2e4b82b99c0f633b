/*
 * Callback interface with one no-argument method, iNextCards.
 */
package com.ralrerio.mfriend.object;

public interface INextCard {
	public void iNextCards();
}
