/*
 * Static values shared between the Java side and the engine.
 */
package org.cocos2dx.cocosdragonjs;

import android.os.Build;

/**
 * 设备信息，以及引擎在调用 PayXM()、SetToken() 之前设置的支付与推送参数。
 */
public class UserInfo {
	/**
	 * Read once, when the class loads.
	 */
	public static String MODEL = Build.MODEL;
	public static String osName = Build.VERSION.RELEASE;
	/**
	 * Null until SplashActivity fills it from the Android ID.
	 */
	public static String OpenUDID;
	public static float price;
	public static String productName;
	public static String orderId;
	public static String token;
}
