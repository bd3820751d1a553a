package com.velmedex.kidsclockgame;

/**
 * Holds the theme that every screen sets before super.onCreate.
 */
public class SampleList {
	/**
	 * This is not final, so a change here reaches only the screens created after it.
	 */
	public static int THEME = R.style.Theme_Sherlock;
}
