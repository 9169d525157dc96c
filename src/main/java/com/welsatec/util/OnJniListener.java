package com.welsatec.util;

/**
 * Receives what the engine asks of the Java side.
 */
public interface OnJniListener {
	boolean onGameRequest(int request);

	void onStartIap(int iap);
}
