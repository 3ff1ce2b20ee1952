package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no reachable registry serves. There is no analytics
 * server, so sessions are not reported. The online parameters are those stored on this device in
 * the SharedPreferences file "online_config".
 */
public class MobclickAgent {

	private static final String ONLINE_CONFIG = "online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * There is no server to ask, so the stored parameters stay as they are.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * The stored online parameter, or "" where none is stored.
	 */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}
}
