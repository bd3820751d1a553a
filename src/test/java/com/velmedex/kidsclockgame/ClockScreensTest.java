/*
 * Robolectric tests for the clock screens that play the phone's part with small helpers.
 * passVoiceCheck answers the text-to-speech data check and fires onInit. turn moves a picker so
 * that its listener runs, face renders the ClockView into a bitmap, and picks scripts the quiz's
 * random numbers. Speech is checked only after passVoiceCheck, so each test calls it right after
 * start. The screens read the AppConstants statics when they are created, so a test sets those
 * first and reset() restores them.
 */
package com.velmedex.kidsclockgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

/**
 * The clock screens: stepping the hands, setting a time, the 24-hour screen, the face, the quiz and
 * the speech set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockScreensTest {

	/**
	 * The statics persist between tests in the same JVM. downloadtts is set true so each screen
	 * starts the voice-data check that passVoiceCheck takes off the queue.
	 */
	@Before
	public void reset() {
		AppConstants.HAND_MODE = AppConstants.HOURS;
		AppConstants.SHOW_SECONDS = false;
		AppConstants.downloadtts = true;
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The phone's part: the voice data check passes and the engine reports that it is ready. */
	static ShadowTextToSpeech passVoiceCheck(Activity activity) {
		// The request is taken with its intent, because receiveResult matches the result to that
		// request.
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// onInit is called here so the screen treats the engine as ready and starts speaking.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	/** Turns a picker as a finger does, which tells its listener. */
	static void turn(NumberPicker picker, int value) {
		// Public setValue does not notify the OnValueChangeListener. This internal call with true
		// does.
		ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertFace(Activity activity, int hours, int minutes) {
		ClockView face = (ClockView) activity.findViewById(R.id.clockview);
		// Joined as "h:m" without padding, so 3:05 reads "3:5" and a failure shows both fields.
		assertEquals(hours + ":" + minutes, face.hours + ":" + face.minutes);
	}

	@Test
	public void hoursHandStepsAnHourATapAndWrapsAfterTwelve() {
		ClockBasics screen = start(ClockBasics.class);
		ShadowTextToSpeech tts = passVoiceCheck(screen);
		assertEquals("01:00", text(screen, R.id.dclock));
		assertEquals("1 O clock", tts.getLastSpokenText());
		screen.findViewById(R.id.next).performClick();
		assertEquals("02:00", text(screen, R.id.dclock));
		assertEquals("2 O clock", tts.getLastSpokenText());
		assertFace(screen, 2, 0);
		// The tap before made it 2, and ten more make 12. The next tap then wraps to 1, and
		// Previous goes from 1 back to 12.
		for (int tap = 0; tap < 10; tap++) {
			screen.findViewById(R.id.next).performClick();
		}
		assertEquals("12:00", text(screen, R.id.dclock));
		screen.findViewById(R.id.next).performClick();
		assertEquals("01:00", text(screen, R.id.dclock));
		assertFace(screen, 1, 0);
		screen.findViewById(R.id.previous).performClick();
		assertEquals("12:00", text(screen, R.id.dclock));
		assertEquals("12 O clock", tts.getLastSpokenText());
	}

	@Test
	public void minutesHandStepsFiveMinutesATapIntoTheNextHour() {
		AppConstants.HAND_MODE = AppConstants.MINUTES;
		ClockBasics screen = start(ClockBasics.class);
		ShadowTextToSpeech tts = passVoiceCheck(screen);
		assertEquals("03:05", text(screen, R.id.dclock));
		assertEquals("5 minutes", tts.getLastSpokenText());
		// Five minutes a tap: 05 + 10 × 5 = 55. The eleventh tap carries into 04:00, and Previous
		// crosses back to 03:55.
		for (int tap = 0; tap < 10; tap++) {
			screen.findViewById(R.id.next).performClick();
		}
		assertEquals("03:55", text(screen, R.id.dclock));
		screen.findViewById(R.id.next).performClick();
		assertEquals("04:00", text(screen, R.id.dclock));
		assertEquals("0 minutes", tts.getLastSpokenText());
		assertFace(screen, 4, 0);
		screen.findViewById(R.id.previous).performClick();
		assertEquals("03:55", text(screen, R.id.dclock));
		assertEquals("55 minutes", tts.getLastSpokenText());
		assertFace(screen, 3, 55);
	}

	@Test
	public void settingATimeUpdatesTextSpeechAndFace() {
		ClockMain screen = start(ClockMain.class);
		ShadowTextToSpeech tts = passVoiceCheck(screen);
		assertEquals("01:30", text(screen, R.id.dclock));
		// Spoken text is trimmed, so only the words are compared.
		assertEquals("1 hour 30 minutes", tts.getLastSpokenText().trim());
		turn(screen.hours, 2);
		// Turning the hour resets the minutes to 00, so "2 O clock" is spoken.
		assertEquals("02:00", text(screen, R.id.dclock));
		assertEquals("2 O clock", tts.getLastSpokenText().trim());
		turn(screen.hours, 1);
		turn(screen.minutes, 1);
		assertEquals("01:01", text(screen, R.id.dclock));
		assertEquals("1 hour 1 minute", tts.getLastSpokenText().trim());
		assertFace(screen, 1, 1);

		// Set before start, because the screen reads it when created. The digital clock then gains
		// a seconds field, starting at 15.
		AppConstants.SHOW_SECONDS = true;
		screen = start(ClockMain.class);
		tts = passVoiceCheck(screen);
		assertEquals("01:30:15", text(screen, R.id.dclock));
		turn(screen.seconds, 20);
		assertEquals("01:30:20", text(screen, R.id.dclock));
		assertEquals("1 hour 30 minutes 20 seconds", tts.getLastSpokenText().trim());
		turn(screen.hours, 9);
		// An hour change zeroes both the minutes and the seconds.
		assertEquals("09:00:00", text(screen, R.id.dclock));
		assertFace(screen, 9, 0);
	}

	@Test
	public void twentyFourHourScreenTakesAnHourPastTwelve() {
		Clock24 screen = start(Clock24.class);
		ShadowTextToSpeech tts = passVoiceCheck(screen);
		turn(screen.hours, 13);
		turn(screen.minutes, 5);
		assertEquals("13:05", text(screen, R.id.dclock));
		assertEquals("13 hours 5 minutes", tts.getLastSpokenText().trim());
		// The face keeps 13. ClockView draws hour % 12, so the hand points at 1.
		assertFace(screen, 13, 5);
		assertEquals(0, screen.hours.getMinValue());
		assertEquals(23, screen.hours.getMaxValue());
	}

	/** The colour channel (0 red, 1 green, 2 blue) that stands out on the face at a point, or -1. */
	static int channelAt(Bitmap face, double degrees, double reach) {
		// Matches ClockView's radius of min(cx, cy) × 0.95, scaled by reach as a fraction of it.
		// The coordinates are truncated to whole pixels.
		double r = Math.min(face.getWidth(), face.getHeight()) / 2.0 * 0.95 * reach;
		double a = Math.toRadians(degrees);
		int pixel = face.getPixel((int) (face.getWidth() / 2.0 + Math.sin(a) * r), (int) (face.getHeight() / 2.0 - Math.cos(a) * r));
		int[] c = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
		for (int i = 0; i < 3; i++) {
			// A channel counts only if it beats both others by over 60. The hour hand rgb(0x1A,
			// 0x23, 0x7E) has blue 126 against 26 and 35, so 2. The minute hand's green 125
			// against 46 and 50 gives 1. White dial and black text give -1.
			if (c[i] - c[(i + 1) % 3] > 60 && c[i] - c[(i + 2) % 3] > 60) {
				return i;
			}
		}
		return -1;
	}

	static Bitmap face(Activity activity) {
		ClockView view = (ClockView) activity.findViewById(R.id.clockview);
		// The view must already be laid out by setup(), because createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void faceDrawsTheHandsWhereTheTimeSays() {
		AppConstants.SHOW_SECONDS = true;
		Bitmap face = face(start(ClockMain.class));
		// 1:30:15: the hour hand half way from 1 to 2, the minute hand at 6, the second hand at 3
		assertEquals(2, channelAt(face, 45, 0.35));
		// Minute angle (30 + 15/60) × 6 = 181.5°. Reach 0.6 is inside the 0.7 length. The hour
		// angle above is (1 + 30/60) × 30 = 45°, checked at reach 0.35 against a 0.5 hand.
		assertEquals(1, channelAt(face, 181.5, 0.6));
		// Second angle 15 × 6 = 90°, within its 0.85 length.
		assertEquals(0, channelAt(face, 90, 0.6));
		// Straight up at 0.6 lies on white dial below the "12", which sits at 0.8.
		assertEquals(-1, channelAt(face, 0, 0.6));

		AppConstants.SHOW_SECONDS = false;
		// Without the second hand, the point at 90° is plain dial.
		assertEquals(-1, channelAt(face(start(ClockMain.class)), 90, 0.6));
	}

	@Test
	public void quizPraisesTheRightTimeAndBlanksAWrongOne() throws Exception {
		// The phone's part: the media info of the asset sounds, known by their place in the apk.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// The transform keys each asset by its offset, so sound(name) equals the source the quiz's
		// player is given. Each sound gets a 500 ms duration and no preparation delay.
		for (String sound : new String[] {"applause.mp3", "beep4.mp3"}) {
			ShadowMediaPlayer.addMediaInfo(sound(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		ClockQuiz quiz = start(ClockQuiz.class);
		ShadowTextToSpeech tts = passVoiceCheck(quiz);
		GridView grid = (GridView) quiz.findViewById(R.id.quiz_grid);
		assertEquals(4, grid.getChildCount());
		// The private fields are read by reflection. time is fetched once here, so the later
		// checks on it see new questions only if the quiz rewrites this same array.
		int selected = ReflectionHelpers.getField(quiz, "selected");
		ClockView face = (ClockView) quiz.findViewById(R.id.clockview);
		String[] time = ReflectionHelpers.getField(quiz, "time");
		// The face must show the answer's label, with the minutes padded and the hours not.
		assertEquals(time[selected], face.hours + ":" + String.format("%02d", face.minutes));

		// The last praise word, then 3:10 to find, with its hands read the wrong way round (2:15)
		// in slot 3; then 5:25, which reads the same either way round.
		ReflectionHelpers.setField(quiz, "generator", picks(4, 3, 10, 1, 20, 2, 30, 5, 25, 0, 3, 4, 5, 25, 1, 10, 2, 10, 3, 10, 0, 1));
		long tapped = System.nanoTime();
		grid.performItemClick(grid.getChildAt(selected), selected, 0);
		// The tap must return within a second. The next question comes only once the looper is
		// idled below, so the wait is posted rather than blocking.
		assertTrue(System.nanoTime() - tapped < 1000000000L);
		assertEquals("Excellent", tts.getLastSpokenText());
		assertPlaying(quiz, "applause.mp3");
		// The paused main looper is moved 3 s ahead, which runs the delayed tasks that set the
		// next question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[3:10, 1:20, 2:30, 2:15]", Arrays.toString(time));
		assertFace(quiz, 3, 10);
		// Slot 0 now holds 3:10, the answer.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[5:25, 1:10, 2:10, 3:10]", Arrays.toString(time));

		int wrong = 1;
		grid.performItemClick(grid.getChildAt(wrong), wrong, 0);
		assertPlaying(quiz, "beep4.mp3");
		// With a null convertView, a fresh view is built from the adapter's data. Its empty text
		// shows that the wrong label was blanked in the data.
		assertEquals("", ((TextView) grid.getAdapter().getView(wrong, null, grid)).getText().toString());
	}

	/** A generator that gives these picks in turn. */
	static Random picks(final int... values) {
		// Only nextInt(int) is scripted. Every other Random method still returns random values.
		return new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				return values[next++];
			}
		};
	}

	static DataSource sound(String name) throws Exception {
		// Through the transform set in the quiz test, this source becomes "asset@" plus the
		// asset's offset.
		AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(name);
		return DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
	}

	static void assertPlaying(ClockQuiz quiz, String name) throws Exception {
		MediaPlayer player = ReflectionHelpers.getField(quiz, "player");
		assertEquals(sound(name), shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void speechSetUpAsksForVoiceDataAndCanBeDeclined() {
		for (Class<? extends Activity> screen : new Class[] {ClockBasics.class, ClockMain.class, ClockQuiz.class}) {
			// Declining below turns downloadtts off, so it is switched back on for each screen.
			AppConstants.downloadtts = true;
			Activity activity = start(screen);
			Intent check = shadowOf(activity).getNextStartedActivity();
			assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
			// A failed check with no data brings up the confirmation dialog.
			shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Confirmation", shadowOf(dialog).getTitle());
			assertEquals(activity.getString(R.string.ttsinstall), shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The button's handling is posted to the main looper, so it is idled before the
			// started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());

			shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(AppConstants.downloadtts);
			// A fresh instance of the screen now starts no check activity.
			assertNull(shadowOf(start(screen)).getNextStartedActivity());

			shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
			// A passing check, even with null data, creates an engine whose init listener is the
			// activity.
			assertEquals(activity, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener());
		}
	}
}
