/*
 * Stand-in for the sign-in and payment service's helpers.
 */
package com.downjoy.util;

public class Util {
	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/** True for a second call within INTERVAL milliseconds of the one before. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		lastClickTime = time;
		return delta < INTERVAL;
	}
}
