/*
 * Plays the ten-round game screen through real touches, opened from the menu's start button by the
 * intent the menu sends. Each test starts play by touching the window, taps the visible numbers
 * through playRound, and then checks the round label, the time display and the end dialog. A score
 * is checked as points times 1000 divided by the elapsed milliseconds that the time display shows.
 */
package com.welbetec.reflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Built in openFromMenu from the menu's intent and destroyed after each test, so no game
	 * outlives its test.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void openFromMenu() throws Exception {
		Activity menu = Player.launch();
		menu.findViewById(R.id.start).performClick();
		controller = Player.follow(menu, GameActivity.class);
		game = controller.get();
	}

	@After
	public void close() {
		controller.destroy();
	}

	@Test
	public void touchShowsFiveDistinctNumbersAndAscendingTapsMoveOn() {
		// A touch anywhere in the window starts the round.
		Player.touch(game, 0, 0);
		List<TextView> cells = shown();
		assertEquals(5, cells.size());
		HashSet<Integer> numbers = new HashSet<Integer>();
		for (TextView cell : cells) {
			int number = Integer.parseInt(cell.getText().toString());
			assertTrue(number >= 0 && number < 100);
			numbers.add(number);
		}
		// Five distinct values in the set show that no number repeats within a round.
		assertEquals(5, numbers.size());
		playRound(true);
		assertEquals("2/10", text(R.id.round));
		assertEquals(5, shown().size());
	}

	@Test
	public void wrongTapMovesOnWithoutPointsAndTenRoundsEndInRatedWin() throws Exception {
		Player.touch(game, 0, 0);
		playRound(false);
		assertEquals("2/10", text(R.id.round));
		assertEquals(5, shown().size());
		for (int round = 2; round < 10; round++) {
			playRound(true);
		}
		// Nine right rounds at 800 points each, with the wrong first round adding none: 9 * 800 =
		// 7200 points.
		assertScore(playToEnd(true), 9 * 800);
	}

	@Test
	public void wrongTapInLastRoundShowsLose() throws Exception {
		Player.touch(game, 0, 0);
		AlertDialog lose = playToEnd(false);
		assertEquals(game.getString(R.string.lose), shadowOf(lose).getTitle().toString());
		assertEquals("10/10", text(R.id.round));
	}

	/** The second game follows a save, so it also shows that a new game starts from 0 points. */
	@Test
	public void savedScoreGoesUnderNameOrDefaultName() throws Exception {
		for (String name : new String[] { "Ann", "" }) {
			Player.touch(game, 0, 0);
			playToEnd(true);
			// Ten right rounds give 8000 points, scaled by the elapsed time: 8000 * 1000 / 1230 ms
			// = 6504. On the second pass, a score carried over from the first game would not
			// match.
			int score = 8000 * 1000 / elapsed();
			Player.save(name);
			String saved = name.isEmpty() ? game.getString(R.string.default_name) : name;
			assertTrue(saved, Player.stored(game, saved, score));
		}
	}

	/** Plays rounds up to the tenth and ends it, letting the timer tick first, as a player does. */
	private AlertDialog playToEnd(boolean right) throws InterruptedException {
		// Every round before the tenth is played right, so only the last tap decides the result.
		while (!text(R.id.round).equals("10/10")) {
			playRound(true);
		}
		// The timer runs on another thread, so this waits in real time until the display is past 0
		// ms. elapsed() is a divisor in the score check, and a zero would throw.
		Player.until(() -> elapsed() > 0);
		playRound(right);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Taps the round's numbers in ascending order, or the largest first. */
	private void playRound(boolean right) {
		List<TextView> cells = shown();
		if (!right) {
			// Player.shown sorts smallest first, so index 4 is the largest number and tapping it
			// first is a wrong tap.
			Player.tap(game, cells.get(4));
			return;
		}
		for (TextView cell : cells) {
			Player.tap(game, cell);
		}
	}

	private void assertScore(AlertDialog win, int points) {
		String title = shadowOf(win).getTitle().toString();
		// The win title is this score line, then one of the rating words after the newline.
		String score = game.getString(R.string.your_score) + points * 1000 / elapsed() + "\n";
		assertTrue(title, title.startsWith(score));
		assertTrue(title, Player.ratings(game).contains(title.substring(score.length())));
	}

	private List<TextView> shown() {
		return Player.shown(Arrays.asList(((GameView) game.findViewById(R.id.game_view)).getItems()));
	}

	/** The elapsed ms that the time display shows, such as 01.230S. */
	private int elapsed() {
		// Stripping the non-digits turns 01.230S into 01230, which parses as 1230 ms.
		return Integer.parseInt(text(R.id.time).replaceAll("\\D", ""));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}
}
