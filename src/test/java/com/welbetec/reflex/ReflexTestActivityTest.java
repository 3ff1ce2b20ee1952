/*
 * Checks the single-round reflex screen, which shows five numbers among 25 grid cells after a
 * touch and ends with a dialog. Tests drive the screen with Player touches and then read the
 * dialog titles, the time display and the stored scores. Another thread fills the time display, so
 * the tests that read it wait with Player.until.
 */
package com.welbetec.reflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReflexTestActivityTest {

	private ActivityController<ReflexTestActivity> controller;
	private ReflexTestActivity test;

	/** The menu runs first, as it fills ScreenInfo; then an intent that names the screen opens it. */
	@Before
	public void open() throws Exception {
		Activity menu = Player.launch();
		Intent intent = new Intent(menu, ReflexTestActivity.class);
		// Fails early if the screen cannot be resolved, since the test builds it from an explicit
		// intent.
		assertNotNull(menu.getPackageManager().resolveActivity(intent, 0));
		controller = Robolectric.buildActivity(ReflexTestActivity.class, intent).setup();
		test = controller.get();
	}

	@Test
	public void touchShowsFiveNumbersAndAscendingTapsWin() {
		Player.touch(test, 0, 0);
		List<TextView> cells = shown();
		assertEquals(5, cells.size());
		Set<String> numbers = new HashSet<String>();
		for (TextView cell : cells) {
			numbers.add(cell.getText().toString());
		}
		// Texts are compared as strings, so five set entries mean five different numbers.
		assertEquals(5, numbers.size());
		for (TextView cell : cells) {
			Player.tap(test, cell);
		}
		// A win dialog here is titled with a rating word alone, with no score line before it.
		assertTrue(Player.ratings(test).contains(title()));
	}

	@Test
	public void tappedCellTakesNoSecondTapAndWrongTapLoses() {
		Player.touch(test, 0, 0);
		List<TextView> cells = shown();
		Player.tap(test, cells.get(0));
		// The second tap on the same cell is ignored, so no dialog appears, where a wrong tap
		// would show the lose dialog.
		Player.tap(test, cells.get(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Skipping the second-smallest number counts as a wrong tap.
		Player.tap(test, cells.get(2));
		assertEquals(test.getString(R.string.lose), title());
	}

	@Test
	public void everyCellOfTheGridGetsNumbers() {
		Set<TextView> used = new HashSet<TextView>();
		// Rounds repeat until every one of the 25 cells has been seen. The cap of 200 bounds the
		// loop if some cell never gets a number.
		for (int round = 0; round < 200 && used.size() < 25; round++) {
			Player.touch(test, 0, 0);
			List<TextView> cells = shown();
			used.addAll(cells);
			Player.tap(test, cells.get(4));
			// The positive button closes the lose dialog, so the next touch can start a fresh
			// round.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Player.idle(0);
		}
		assertEquals(25, used.size());
	}

	@Test
	public void savedTimeGoesUnderName() throws Exception {
		Player.touch(test, 0, 0);
		TextView time = test.findViewById(R.id.time);
		Player.until(() -> time.getText().length() > 0);
		for (TextView cell : shown()) {
			Player.tap(test, cell);
		}
		// The display reads seconds, as 1.234 S. Dropping the suffix and scaling gives 1234 ms,
		// the score stored for a win.
		int ms = Math.round(Float.parseFloat(time.getText().toString().replace(" S", "")) * 1000);
		Player.save("Ann");
		assertTrue(Player.stored(test, "Ann", ms));
	}

	@Test
	public void leavingMidRoundStopsTheTimer() throws Exception {
		Player.touch(test, 0, 0);
		TextView time = test.findViewById(R.id.time);
		Player.until(() -> time.getText().length() > 0);
		// Destroying the screen mid-round must stop the timer, so the text read afterwards stays
		// the same across 100 ms of real time.
		controller.pause().stop().destroy();
		Player.idle(0);
		String left = time.getText().toString();
		Thread.sleep(100);
		Player.idle(0);
		assertEquals(left, time.getText().toString());
	}

	private String title() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle().toString();
	}

	/** The 25 grid cells, as Player.shown picks the numbered ones. */
	private List<TextView> shown() {
		List<TextView> cells = new ArrayList<TextView>();
		for (int i = 1; i <= 25; i++) {
			// Cells are looked up by resource name, num1 to num25.
			cells.add(test.findViewById(test.getResources().getIdentifier("num" + i, "id", test.getPackageName())));
		}
		return Player.shown(cells);
	}
}
