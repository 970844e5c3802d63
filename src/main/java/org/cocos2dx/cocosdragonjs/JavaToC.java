/*
 * Declares the engine's native entry points and loads the library behind them. LoadAllLibrary must
 * run before any native method is called.
 */
package org.cocos2dx.cocosdragonjs;

import android.content.Context;

import java.io.File;

/**
 * Java 调用引擎 (libcocosdragonjs) 的接口。
 */
public class JavaToC {
	/**
	 * 加载引擎库：更新下载的 cocosdragonjs.so 存在时加载它，否则加载随包的库。
	 */
	public static void LoadAllLibrary(Context ctx) {
		File lib = new File(ctx.getFilesDir(), "cocosdragonjs.so");
		if (lib.exists()) {
			// System.load takes an absolute file path, whereas loadLibrary takes the bare name and
			// searches the app's own library folder.
			System.load(lib.getAbsolutePath());
		} else {
			System.loadLibrary("cocosdragonjs");
		}
	}

	public static native void setDeviceInfo(String model, String osName, String udid);

	public static native void setIsDJPay();

	public static native void setLoginResult(String mid);

	public static native void IsWifiState(String state);
}
