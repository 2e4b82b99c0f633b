package com.ralrerio.mfriend.network.inf;

import com.ralrerio.mfriend.network.obNetwork;

/**
 * onErrorData receives no obNetwork, only the request's Typer, so callers tell failures apart by
 * the kind of request.
 */
public interface INetworkCallback {
	/**
	 * Called on the UI thread with the reply of a request.
	 */
	public void onResultData(obNetwork result);

	/**
	 * Called on the UI thread when the request gave no result, with the request's kind.
	 */
	public void onErrorData(obNetwork.Typer type);
}
