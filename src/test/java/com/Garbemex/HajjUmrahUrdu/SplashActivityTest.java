/*
 * Exercises the splash screen's start paths: an online fetch from the local book server, an
 * offline start from stored strings, a back press during the delay, an already running download
 * service, nothing stored while offline, an error reply followed by a retry, and the refresh of
 * the promoted-apps table. Each test reads its outcome from the intents the splash started, from
 * AppDataManager's stored strings, from the latest visible alert dialog, or from SqliteHelper
 * rows. A test that needs the network starts its own server in the field, and tearDown stops
 * whichever one is current.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned when a test swaps servers mid-run, so tearDown stops the latest one; it stays
	 * null in the offline tests.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		// Sets touch mode and makes BitmapFactory return null for invalid image data before each
		// test.
		Host.setUp();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so this yields null until the splash
	 * navigates, and each later call yields the next intent.
	 */
	private static Intent nextActivity(SplashActivity splash) throws InterruptedException {
		return Host.waitFor(() -> shadowOf(splash).getNextStartedActivity());
	}

	private static AlertDialog errorDialog() throws InterruptedException {
		return Host.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is a subclass of AlertDialog, so a loading spinner would otherwise
			// count; hidden dialogs are skipped too, so polling goes on until an error dialog is
			// actually showing.
			return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
		});
	}

	@Test
	public void onlineStartStoresTheBookStartsTheDownloadsAndOpensTheIndex() throws Exception {
		// The server must run before setupActivity, because the activity starts its requests as it
		// is created.
		server = Host.serve("stubs/book");
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = nextActivity(splash);
		assertEquals(BookIndexActivity.class.getName(), next.getComponent().getClassName());
		// The index JSON is built from index.tsv, whose Content column includes "Ihram".
		assertTrue(next.getStringExtra("indexes").contains("\"Content\":\"Ihram\""));
		assertTrue(next.getStringExtra("data").contains("http://apps.example/pages/03.png"));
		AppDataManager dataManager = new AppDataManager(context);
		// The strings handed to the index screen must be the same ones stored for offline use.
		assertEquals(next.getStringExtra("data"), dataManager.GetOfflineData());
		assertEquals(next.getStringExtra("indexes"), dataManager.GetofflineIndexes());
		Intent service = shadowOf(splash).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(next.getStringExtra("data"), service.getStringExtra("data"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineStartOpensTheStoredBook() throws Exception {
		// Stores page and index strings first, so the offline path has something to open.
		new AppDataManager(context).StoreDataForoffline("[\"pages\"]", "[\"index\"]");
		// A null active network makes the splash take its offline path.
		Host.offline();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = nextActivity(splash);
		assertEquals(BookIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("[\"pages\"]", next.getStringExtra("data"));
		assertEquals("[\"index\"]", next.getStringExtra("indexes"));
		assertEquals("[\"pages\"]", shadowOf(splash).getNextStartedService().getStringExtra("data"));
	}

	@Test
	public void backDuringTheSplashDelayOpensNothing() throws Exception {
		new AppDataManager(context).StoreDataForoffline("[]", "[]");
		Host.offline();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The back press comes before the delayed navigation has run.
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// Waits past the splash delay and then runs pending main-looper work, so a navigation that
		// was still scheduled would show up as a started activity.
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void offlineStartLeavesARunningDownloadServiceAlone() throws Exception {
		new AppDataManager(context).StoreDataForoffline("[]", "[]");
		Host.offline();
		// Reports DownloadService as already running, so the splash should not start it a second
		// time.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, DownloadService.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Arrays.asList(running));
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Waiting for navigation first makes sure the service check comes after the splash has
		// finished its start work.
		nextActivity(splash);
		assertNull(shadowOf(splash).getNextStartedService());
	}

	@Test
	public void offlineWithNothingStoredShowsTheNetworkDialog() throws Exception {
		Host.offline();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = errorDialog();
		assertEquals("Problem in Network Connection", shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.Empty_data_msg), shadowOf(dialog).getMessage().toString());
		// The positive button tries again; still offline with nothing stored, it must close this
		// dialog and show a new one.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog again = errorDialog();
		assertTrue(again != dialog && !dialog.isShowing());
		// The negative button ends the splash; waitFor treats false as not ready, so it polls
		// until isFinishing turns true.
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(splash::isFinishing));
	}

	@Test
	public void errorReplyShowsTheNetworkDialogAndTryAgainFetchesAgain() throws Exception {
		// An empty folder has no index, pages or apps file, so the book request cannot succeed.
		server = Host.serve(Files.createTempDirectory("nobook").toString());
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = errorDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Error"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		server.stop(0);
		// A new server gets a new free port, and Host.serve moves the proxy setting to it before
		// the retry.
		server = Host.serve("stubs/book");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(BookIndexActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
	}

	@Test
	public void promotedAppsReplaceTheStoredRowsAndABadReplyKeepsThem() throws Exception {
		PromotedApps old = new PromotedApps();
		old.setId(7);
		SqliteHelper db = new SqliteHelper(context);
		// Seeds one row with id 7, so the test can tell whether the table is kept or replaced.
		db.addPromotedAppsData(new ArrayList<>(Arrays.asList(old)));

		server = Host.serve(Files.createTempDirectory("nobook").toString());
		Robolectric.setupActivity(SplashActivity.class);
		// Once the error dialog shows, the failed replies are in, and the seeded row must still be
		// the only row.
		errorDialog();
		assertEquals(1, db.getPromotedAppsData().size());
		assertEquals(7, db.getPromotedAppsData().get(0).getId());

		server.stop(0);
		server = Host.serve("stubs/book");
		// Waiting for navigation makes sure the apps reply from the working server has been
		// handled before the table is read.
		nextActivity(Robolectric.setupActivity(SplashActivity.class));
		ArrayList<PromotedApps> rows = db.getPromotedAppsData();
		// Two rows starting at id 1 means the id 7 row was replaced rather than appended to.
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(0).getId());
		assertEquals("namaz.png", rows.get(1).getImage_path());
		assertEquals("com.example.namazguide", rows.get(1).getPacakge_name());
		assertEquals("ExampleDeveloper", rows.get(1).getMore_apps_link());
	}
}
