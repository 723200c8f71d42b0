/*
 * Logging wrapper in which only logE writes to Android's Log; the debug, info, verbose and warning
 * methods drop their messages.
 */
package com.lannedor.mbank.common;

import android.util.Log;

public class AppLog {

	public static void logD(String tag, String msg) {
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logI(String tag, String msg) {
	}

	public static void logV(String tag, String msg) {
	}

	public static void logW(String tag, String msg) {
	}

}
