/*
 * Decides whether push content should be shown. It answers yes once the current local time passes
 * a fixed cutoff, or once a remote config flag has been seen true. A true flag is cached in the
 * default shared preferences, so later calls skip the remote read.
 */
package com.welbetec.reflex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADUtil {
	// 是否展示网络广告
	public static final String SHOW_PUSH = "show_push";

	public static boolean shouldShowPush(Context context) {
		boolean overDate = shouldDisplayDate(context);
		Log.e("dlf", "overDate = " + overDate);
		boolean showOnline = shouldShowAdOnline(context);
		Log.e("dlf", "showOnline = " + showOnline);
		return overDate || showOnline;
	}

	private static boolean shouldDisplayDate(Context context) {
		String date1 = "2013-06-22 08:00";
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowDate = dateFormat.format(date);
		// The pattern is zero-padded and fixed-width, so string order matches time order and
		// compareTo can stand in for a date comparison.
		return nowDate.compareTo(date1) > 0;
	}

	private static boolean shouldShowAdOnline(Context context) {
		/** 初始化参数 ，默认立即启动在线参数策略 */
		MobclickAgent.updateOnlineConfig(context);
		// 首先判断pref是否已经初始化展示广告状态
		boolean showPush = showPushPref(context);
		// 如果pref已经展示过，不再去从服务器读取是否需要展示
		if (!showPush) {
			// Boolean.parseBoolean yields false for a missing value or any value other than
			// "true". Only a true result is stored, so a false flag is read again from the remote
			// config on every call.
			String showAd = MobclickAgent.getConfigParams(context, SHOW_PUSH);
			showPush = Boolean.parseBoolean(showAd);
			if (showPush) {
				putShowPushPref(context, showPush);
			}
		}
		return showPush;
	}

	private static boolean showPushPref(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean(SHOW_PUSH, false);
	}

	private static void putShowPushPref(Context context,
			boolean showPush) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SHOW_PUSH, showPush);
		editor.commit();
	}

}
