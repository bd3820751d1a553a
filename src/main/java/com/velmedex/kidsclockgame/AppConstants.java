/*
 * Static mutable settings that the home grid sets before opening a screen and the clock screens
 * then read.
 */
package com.velmedex.kidsclockgame;

public class AppConstants {
	public static final int HOURS = 1;
	public static final int MINUTES = 2;
	public static int HAND_MODE = HOURS;
	public static int SELECTED_INDEX = 0;
	public static boolean downloadtts = true;
	public static boolean SHOW_SECONDS = false;
}
