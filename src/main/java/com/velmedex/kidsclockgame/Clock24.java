package com.velmedex.kidsclockgame;

import android.os.Bundle;

/**
 * ClockMain's set-a-time screen with the hour picker running from 0 to 23, so that the digital
 * clock and the speech give 24-hour time.
 */
public class Clock24 extends ClockMain {

	/**
	 * Hours 13 to 23 reach the face as 1 to 11, since ClockView draws hours % 12.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The 12 displayed values are dropped first, because they cannot cover a range of 24.
		hours.setDisplayedValues(null);
		hours.setMinValue(0);
		hours.setMaxValue(23);
	}
}
