package com.welbetec.reflex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADUtilTest {

	@Test
	public void onlineFlagIsStoredOnceTrueAndKept() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The fixed moment has passed, so the answer is true whatever the online flag says.
		assertTrue(ADUtil.shouldShowPush(app));
		assertFalse(prefs.contains(ADUtil.SHOW_PUSH));

		// Where the MobclickAgent stand-in keeps the online parameters on this device.
		SharedPreferences online = app.getSharedPreferences("online_config", 0);
		online.edit().putString(ADUtil.SHOW_PUSH, "true").commit();
		assertTrue(ADUtil.shouldShowPush(app));
		assertTrue(prefs.getBoolean(ADUtil.SHOW_PUSH, false));

		online.edit().putString(ADUtil.SHOW_PUSH, "false").commit();
		assertTrue(ADUtil.shouldShowPush(app));
		assertTrue(prefs.getBoolean(ADUtil.SHOW_PUSH, false));
	}
}
