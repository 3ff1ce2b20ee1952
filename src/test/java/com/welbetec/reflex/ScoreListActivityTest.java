/*
 * Checks the score table kept by UserInfoManager and the list screen that the menu opens for it.
 * The table is emptied before each test, so counts and orders depend only on the scores a test
 * adds. The first test reads the rows through the list's adapter, and the second reads them
 * straight from the table.
 */
package com.welbetec.reflex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreListActivityTest {

	private UserInfoManager scores;

	@Before
	public void emptyTable() {
		scores = UserInfoManager.getUserInfoManager(RuntimeEnvironment.getApplication());
		scores.deleteAllScore();
	}

	@Test
	public void listShowsScoresHighestFirstWithMedals() throws Exception {
		// The scores are added out of order, so the list's order must come from the values: 500,
		// 400, 300, 200.
		scores.addScore("Cy", 300);
		scores.addScore("Ann", 500);
		scores.addScore("Dee", 200);
		scores.addScore("Bo", 400);
		Activity menu = Player.launch();
		menu.findViewById(R.id.score).performClick();
		ScoreListActivity list = Player.follow(menu, ScoreListActivity.class).get();
		ListView view = list.findViewById(R.id.list);
		ListAdapter adapter = view.getAdapter();
		assertEquals(4, adapter.getCount());
		String[] names = { "Ann", "Bo", "Cy", "Dee" };
		int[] medals = { R.drawable.gold_medal, R.drawable.silver_medal, R.drawable.bronze_medal };
		for (int i = 0; i < 4; i++) {
			// A null convert view makes the adapter build each row afresh.
			View row = adapter.getView(i, null, view);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(String.valueOf(500 - 100 * i), ((TextView) row.findViewById(R.id.score)).getText().toString());
			ImageView icon = row.findViewById(R.id.icon);
			// Only the top three rows carry a medal, gold, silver and bronze in turn. The fourth
			// row keeps its icon invisible.
			if (i < 3) {
				assertEquals(View.VISIBLE, icon.getVisibility());
				assertEquals(medals[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			} else {
				assertEquals(View.INVISIBLE, icon.getVisibility());
			}
		}
	}

	@Test
	public void tableKeepsTheFiveBest() {
		for (int score = 10; score <= 50; score += 10) {
			scores.addScore("P" + score, score);
		}
		// With five scores stored, 35 beats the lowest score, 10, which drops out. The returned id
		// is used below to delete this row.
		long id = scores.addScore("New", 35);
		// A score of 20 only ties the new lowest, so it is refused with -1 and the table stays
		// unchanged.
		assertEquals(-1, scores.addScore("Tie", 20));
		assertEquals(List.of(50, 40, 35, 30, 20), stored());
		// Deleting by id removes one row and reports the count, leaving the table with fewer than
		// five scores.
		assertEquals(1, scores.deleteScore((int) id));
		assertEquals(List.of(50, 40, 30, 20), stored());
		assertEquals(4, scores.deleteAllScore());
		assertEquals(List.of(), stored());
	}

	private List<Integer> stored() {
		List<Integer> stored = new ArrayList<Integer>();
		// The comparisons above expect getAllUser to return the rows highest first.
		for (ScoreListActivity.User user : scores.getAllUser()) {
			stored.add(user.score);
		}
		return stored;
	}
}
