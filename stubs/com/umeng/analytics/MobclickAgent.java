/*
 * Each call logs the context's class name at debug level and keeps no state.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves: it sends nothing and only
 * logs the session's start and end under the tag "MobclickAgent".
 */
public class MobclickAgent {
	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause " + context.getClass().getName());
	}
}
