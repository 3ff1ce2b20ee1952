/*
 * Holds preference names and the screen size recorded by the menu screen.
 */
package com.welbetec.reflex;

public class ScreenInfo {

    public static final String IS_SOUND_ON = "is_sound_on";
    public static final String PREFS_NAME = "reflex";

	public static int mWidth;
	public static int mHeight;
}
