/*
 * Checks TimerDialogManager's prompt schedule. Each promptAt builds a fresh manager, as one app
 * start would, sets its currentTime and returns whichever alert it shows. firstStart is the
 * currentTime of the manager made when the test object is built, and every time here is measured
 * from it. With times 1 ms or more apart, the prompts alternate rate, Facebook, rate, Facebook,
 * and once the rate prompt is clicked its turns show nothing.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The day rule and the turns of the rate-us and Facebook prompts, one manager for each start. */
@RunWith(RobolectricTestRunner.class)
public class TimerDialogManagerTest {
	private static final long DAY = 86400000L;
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final long firstStart = new TimerDialogManager(activity).currentTime;

	private AlertDialog promptAt(long time) {
		// Reset clears the latest dialog, so a null result means this start showed no prompt.
		ShadowAlertDialog.reset();
		TimerDialogManager manager = new TimerDialogManager(activity);
		manager.currentTime = time;
		manager.showDialgs();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void aPromptNeedsMoreThanADaySinceTheFirstStart() {
		// Exactly one day shows nothing; one millisecond more shows the rate prompt, so the gap
		// must be strictly greater than a day.
		assertNull(promptAt(firstStart + DAY));
		assertEquals("Rate kami di pasaran", title(promptAt(firstStart + DAY + 1)));
	}

	@Test
	public void thePromptsTakeTurnsAndRateUsStopsOnceClicked() {
		activity.getSharedPreferences("AppData_pref", 0).edit().putBoolean("ads_removed", true).commit();
		AlertDialog rate = promptAt(firstStart + DAY + 1);
		assertEquals("Rate kami di pasaran", title(rate));
		// Only 1 ms after the previous start, the Facebook prompt still shows, so the turn changes
		// on each start and not each day.
		assertEquals("‘Like’ kami di facebook.", title(promptAt(firstStart + DAY + 2)));
		assertEquals("Rate kami di pasaran", title(promptAt(firstStart + 2 * DAY + 2)));
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.Garbemex.HajjUmrahUrdu",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("‘Like’ kami di facebook.", title(promptAt(firstStart + 3 * DAY + 3)));
		// This start is the rate prompt's turn; after the click it shows nothing and does not fall
		// back to the Facebook prompt.
		assertNull(promptAt(firstStart + 4 * DAY + 4));
	}

	@Test
	public void rateUsWithNoStoreAppToOpenTheLinkStillCountsAsClicked() {
		// With activity checking on, startActivity throws when nothing resolves the market link,
		// so the click starts no activity.
		shadowOf(activity.getApplication()).checkActivities(true);
		promptAt(firstStart + DAY + 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		promptAt(firstStart + 2 * DAY + 2);
		// The rate prompt's turn is still empty, so the click counted even though no store app
		// opened.
		assertNull(promptAt(firstStart + 3 * DAY + 3));
	}
}
