package com.velmedex.kidsclockgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The analog clock face of every clock screen: a round dial with the twelve hour numbers, an hour
 * hand, a minute hand and, when AppConstants.SHOW_SECONDS is on, a second hand. An hour past 12
 * sits on the 12-hour dial.
 */
public class ClockView extends View {
	/**
	 * The tests read these fields directly. setTime stores them but does not call invalidate, so
	 * the face only shows a new time once the caller asks for a redraw.
	 */
	int hours, minutes, seconds;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(int hours, int minutes, int seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 0.95 leaves a thin margin, so the dial fits inside the shorter side of the view.
		float r = Math.min(cx, cy) * 0.95f;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);

		paint.setColor(Color.BLACK);
		paint.setTextSize(r / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so this is minus half the text height. Subtracting it puts the
		// centre of each number on the ring, not its baseline.
		float lift = (paint.ascent() + paint.descent()) / 2;
		for (int i = 1; i <= 12; i++) {
			// The marks are 30 degrees apart, and 0 degrees is 12 o'clock. Using sin for x and
			// minus cos for y turns them clockwise on a y-down canvas.
			double a = Math.toRadians(i * 30);
			canvas.drawText(Integer.toString(i), cx + (float) Math.sin(a) * r * 0.8f, cy - (float) Math.cos(a) * r * 0.8f - lift, paint);
		}

		// The hour hand moves on with the minutes: 1:30 gives (1 + 30/60) × 30 = 45 degrees.
		drawHand(canvas, cx, cy, (hours % 12 + minutes / 60f) * 30, r * 0.5f, r / 12, Color.rgb(0x1A, 0x23, 0x7E));
		// 6 degrees a minute, moved on by the seconds: 30:15 gives 30.25 × 6 = 181.5 degrees.
		drawHand(canvas, cx, cy, (minutes + seconds / 60f) * 6, r * 0.7f, r / 20, Color.rgb(0x2E, 0x7D, 0x32));
		if (AppConstants.SHOW_SECONDS) {
			drawHand(canvas, cx, cy, seconds * 6, r * 0.85f, r / 30, Color.RED);
		}
	}

	/**
	 * Draws one hand from the centre, turned clockwise from 12 by the given degrees.
	 */
	private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
		double a = Math.toRadians(degrees);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
	}
}
