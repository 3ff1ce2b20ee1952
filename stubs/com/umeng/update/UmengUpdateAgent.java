package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which no reachable registry serves. There is no update
 * server, so there is never an update to offer.
 */
public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void forceUpdate(Context context) {
	}
}
