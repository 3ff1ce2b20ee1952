package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK's configuration, which no reachable registry serves. There
 * is no analytics server to report the channel to.
 */
public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
