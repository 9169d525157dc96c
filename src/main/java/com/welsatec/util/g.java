package com.welsatec.util;

/**
 * Calls into the native game engine (libzdgame, loaded by GameActivity).
 */
public class g {
	/** Tells the engine the device orientation and the display rotation. */
	public static native void OnRotate(int orientation, int rotation);

	/** Key/value command channel to the engine. */
	public static native void OnConsole(String key, String value);

	/** Hands the engine the result of the purchase of item iap. */
	public static native void f(int iap, int result);

	/** The engine's result code for the given index (7 success, 8 cancel or failure). */
	public static native int i(int code);
}
