package com.welbetec.reflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person does: started by the launcher, screens opened by the intents the app
 * sends, touches delivered through the window.
 */
final class Player {

	/** Starts the activity that the launcher starts, as the package manager names it. */
	static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the activity has just asked to start, with the intent it sent. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A finger down and up at the centre of the view. */
	static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger down and up at a point of the window. */
	static void touch(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	/** Runs what the main thread has due, after moving its clock on by ms. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main thread handle what other threads post until done holds. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The cells that show a number, smallest first. */
	static List<TextView> shown(Iterable<TextView> cells) {
		List<TextView> shown = new ArrayList<TextView>();
		for (TextView cell : cells) {
			if (cell.getVisibility() == View.VISIBLE) {
				shown.add(cell);
			}
		}
		shown.sort(Comparator.comparingInt(cell -> Integer.parseInt(cell.getText().toString())));
		return shown;
	}

	/** The words that the win dialogs rate a result with. */
	static List<String> ratings(Context context) {
		List<String> ratings = new ArrayList<String>();
		for (int id : new int[] { R.string.very_fast, R.string.fast, R.string.common, R.string.slow,
				R.string.drink, R.string.sleep }) {
			ratings.add(context.getString(id));
		}
		return ratings;
	}

	/** Saves the result that the win dialog shows under the name typed. */
	static void save(String name) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(name);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** Whether the score table holds the score under the name. */
	static boolean stored(Context context, String name, int score) {
		for (ScoreListActivity.User user : UserInfoManager.getUserInfoManager(context).getAllUser()) {
			if (user.name.equals(name) && user.score == score) {
				return true;
			}
		}
		return false;
	}
}
