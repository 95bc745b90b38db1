package com.norletra.core;

import android.util.Log;

/**
 * Logging through android.util.Log. Debug mode is off in this build, so TextureManager loads
 * images only from the resources.
 */
public class Debug {
	private static final boolean DEBUG_ACTIVE = false;
	
	public static void inf(String tag, String text) {
		Log.i(tag, text);
	}
	
	public static void warn(String tag, String text) {
		Log.w(tag, text);
	}
	
	public static void err(String tag, String text) {
		Log.e(tag, text);
	}
	
	public static boolean isDebugActive() {
		return DEBUG_ACTIVE;
	}
}
