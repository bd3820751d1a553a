/*
 * Robolectric tests that start the app's activities, act on them through their views (grid cells,
 * action bar buttons, a Back key) and read the started intents from each activity's shadow. Each
 * started intent is taken off the shadow's queue by getNextStartedActivity, so every check reads
 * the intent from the action just before it. AppConstants fields are static and outlive each
 * activity, so a test sets them before acting, and the check then reads whatever the click stored.
 */
package com.velmedex.kidsclockgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;

/**
 * The home grid and what every screen shares: the action bar's Share and Home, the apps page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockHomeTest {
	/**
	 * Grid order, position 0 to 6. The second test reuses it as the failure message for each cell.
	 */
	static final String[] LABELS = {"Hours", "Minutes", "Time H:M", "Time H:M:S", "Time 24hr", "Quiz", "Apps"};

	@Test
	public void launcherOpensTheGridOfSevenLabelledIcons() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ClockHome.class.getName(), launch.getComponent().getClassName());
		GridView grid = (GridView) Robolectric.buildActivity(ClockHome.class, launch).setup().get().findViewById(R.id.home_grid);
		// Children exist only after setup() has laid out the grid. So the count checks the views
		// built for each cell.
		assertEquals(7, grid.getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(LABELS[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text)).getText().toString());
			assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_image)).getDrawable());
		}
	}

	@Test
	public void eachCellOpensItsScreenWithItsStatics() {
		ClockHome home = Robolectric.buildActivity(ClockHome.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		Class<?>[] screens = {ClockBasics.class, ClockBasics.class, ClockMain.class, ClockMain.class, Clock24.class, ClockQuiz.class, MyWebView.class};
		// Only the first six cells have an entry. The i < 6 guards keep the Apps cell at index 6
		// from reading past the end.
		boolean[] seconds = {false, false, false, true, false, false};
		for (int i = 0; i < 7; i++) {
			// The flag is set to the opposite of what the click should store. The check at i < 6
			// then fails unless the click writes it. For the Apps cell it is simply false.
			AppConstants.SHOW_SECONDS = i < 6 && !seconds[i];
			// Reset before every click, so the i < 2 check sees only what that click stored.
			AppConstants.HAND_MODE = 0;
			grid.performItemClick(grid.getChildAt(i), i, 0);
			assertEquals(LABELS[i], screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			if (i < 6) {
				assertEquals(LABELS[i], seconds[i], AppConstants.SHOW_SECONDS);
			}
			if (i < 2) {
				assertEquals(i == 0 ? AppConstants.HOURS : AppConstants.MINUTES, AppConstants.HAND_MODE);
			}
		}
	}

	@Test
	public void shareHomeAndNextLeadWhereTheySay() {
		// With downloadtts off, ClockScreensTest shows that a screen starts no voice-data check
		// activity. The chooser is then the first intent queued on each screen.
		AppConstants.downloadtts = false;
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Activity> screen : new Class[] {ClockHome.class, ClockBasics.class, ClockQuiz.class, MyWebView.class}) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			ArrayList<View> share = new ArrayList<View>();
			// The Share item is found by its content description. get(0) throws if no view carries
			// it.
			activity.getWindow().getDecorView().findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			share.get(0).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(screen.getName(), app.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(app.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
			if (screen != ClockHome.class) {
				View home = activity.findViewById(android.R.id.home);
				// The home view itself may have no listener. The walk climbs to the nearest
				// ancestor that has one.
				while (!home.hasOnClickListeners()) {
					home = (View) home.getParent();
				}
				home.performClick();
				assertOpensHome(activity);
			}
		}
		// downloadtts is still off from above, so the Next click's intent is the first one queued.
		for (Class<? extends Activity> screen : new Class[] {ClockMain.class, ClockQuiz.class}) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.next).performClick();
			assertOpensHome(activity);
		}
	}

	static void assertOpensHome(Activity activity) {
		assertEquals(ClockHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appsPageLoadsTheStoresPage() {
		WebView web = (WebView) Robolectric.buildActivity(MyWebView.class).setup().get().findViewById(R.id.webview);
		// The shadow records the last URL passed to loadUrl.
		assertEquals("http://apps.example/googleplay.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backOnTheHomeGridEndsTheProcess() {
		ClockHome home = Robolectric.buildActivity(ClockHome.class).setup().get();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// ShadowProcess records a killProcess call on this process's own pid instead of ending the
		// JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
