/*
 * Checks the menu screen that the launcher opens. The tests cover its fade-in from the logo, the
 * sound setting kept in the "reflex" preferences and handed to the game, and the help dialog. The
 * first test also checks that the menu records the display size in ScreenInfo.
 */
package com.welbetec.reflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReflexTrainingActivityTest {

	@Test
	public void launcherOpensMenuAfterFadeIn() throws Exception {
		Activity menu = Player.launch();
		assertTrue(menu instanceof ReflexTrainingActivity);
		// After 2000 ms of main-thread time, the logo has given way to the menu.
		Player.idle(2000);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.logo).getVisibility());
		DisplayMetrics display = menu.getResources().getDisplayMetrics();
		assertEquals(display.widthPixels, ScreenInfo.mWidth);
		assertEquals(display.heightPixels, ScreenInfo.mHeight);
	}

	@Test
	public void soundButtonFlipsStoresAndHandsOnTheSetting() throws Exception {
		Activity menu = Player.launch();
		Button sound = menu.findViewById(R.id.sound);
		// The label names the setting that a click switches to. It reads sound_off while sound is
		// on, which is the stored default.
		assertEquals(menu.getString(R.string.sound_off), sound.getText());
		sound.performClick();
		assertEquals(menu.getString(R.string.sound_on), sound.getText());
		assertFalse(menu.getSharedPreferences("reflex", 0).getBoolean("is_sound_on", true));

		// A fresh launch must read the stored setting back and pass it to GameActivity as the
		// is_sound_on extra.
		Activity again = Player.launch();
		assertEquals(again.getString(R.string.sound_on), ((Button) again.findViewById(R.id.sound)).getText());
		again.findViewById(R.id.start).performClick();
		Intent game = shadowOf(again).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertFalse(game.getBooleanExtra("is_sound_on", true));
	}

	@Test
	public void helpShowsTheHelpText() throws Exception {
		Activity menu = Player.launch();
		menu.findViewById(R.id.help).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(menu.getString(R.string.help_content),
				((TextView) shadowOf(help).getView()).getText().toString());
		// The negative button closes the dialog.
		help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Player.idle(0);
		assertFalse(help.isShowing());
	}
}
