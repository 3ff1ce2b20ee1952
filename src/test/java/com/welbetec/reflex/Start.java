package com.welbetec.reflex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a launcher does and prints the views that its first screen shows. The
 * README's start command runs it; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Player.launch();
		Player.idle(2000);
		System.out.println(activity.getClass().getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
			line += " id=" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " text=\"" + ((TextView) view).getText() + "\"";
		}
		int visibility = view.getVisibility();
		System.out.println(line + (visibility == View.VISIBLE ? " visible"
				: visibility == View.INVISIBLE ? " invisible" : " gone"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
