/*
 * Robolectric tests of BookIndexActivity, the index screen: its rows and bookmark highlight, the
 * scroll position, opening a page from cache or after a fresh download, the retry dialog, the
 * dropdown and menu links, the exit dialog with a promoted app, and the rate prompt. Each test
 * builds the screen through start with DATA and an index list, over the real preferences, page
 * cache and promoted-apps table. Tests that need downloads serve stubs/book, and tearDown stops
 * that server. Started intents are read back from the shadow one at a time, in the order the
 * clicks made them.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookIndexActivityTest {
	/**
	 * Every page shares this date, so a page's stored time equals timeInMilliSec(DATE) exactly
	 * when it is current.
	 */
	private static final String DATE = "2026-01-01 10:00:00";
	/**
	 * Three pages in book order; the tests copy or download 02.png from stubs/book/pages, and
	 * 09.png is the page whose download must fail.
	 */
	private static final String DATA = "[{\"PageImage\":\"http://apps.example/pages/01.png\",\"SubmitDate\":\"" + DATE + "\"},"
			+ "{\"PageImage\":\"http://apps.example/pages/02.png\",\"SubmitDate\":\"" + DATE + "\"},"
			+ "{\"PageImage\":\"http://apps.example/pages/09.png\",\"SubmitDate\":\"" + DATE + "\"}]";
	/**
	 * Entries carry 1-based page numbers; the tests expect a tap on row 1 (page 2) to open PageNo
	 * 1, the index of PAGE_2 in DATA.
	 */
	private static final String INDEXES = "[{\"Id\":1,\"PageNo\":1,\"Content\":\"Ihram\"},"
			+ "{\"Id\":2,\"PageNo\":2,\"Content\":\"Tawaf\"},{\"Id\":3,\"PageNo\":3,\"Content\":\"Sa'i\"}]";
	private static final String PAGE_2 = "http://apps.example/pages/02.png";
	private static final String STORE_PAGE = "market://details?id=com.Garbemex.HajjUmrahUrdu";

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDataManager dataManager = new AppDataManager(context);
	private final MemoryData memodata = new MemoryData(context);
	/**
	 * Null unless a test serves the book; a test that stops the server itself sets this back to
	 * null so tearDown skips it.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		Host.setUp();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Each call builds a new activity through create, start and resume, reading whatever bookmark,
	 * cache and tables the test stored before it.
	 */
	private static BookIndexActivity start(String indexes) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookIndexActivity.class);
		intent.putExtra("data", DATA);
		intent.putExtra("indexes", indexes);
		return Robolectric.buildActivity(BookIndexActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so calls must follow the
	 * clicks in order.
	 */
	private static String nextUri(BookIndexActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private static void tap(BookIndexActivity activity, int position) {
		ListView list = activity.findViewById(R.id.indexlistview);
		// The click listener gets a null row view, with position and id equal.
		list.performItemClick(null, position, position);
	}

	/**
	 * ProgressDialog extends AlertDialog, so the progress dialog has to be excluded; requiring a
	 * dialog other than previous means a repeated prompt counts only once it is new.
	 */
	private static AlertDialog retryDialogAfter(AlertDialog previous) throws InterruptedException {
		AlertDialog dialog = Host.waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != previous && latest.isShowing() && !(latest instanceof ProgressDialog) ? latest : null;
		});
		assertEquals("Problems in Network Connection..!", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void listsEachEntryWithItsPageAndHighlightsTheBookmarkedRow() {
		// Bookmark 1 marks the second row.
		dataManager.setBookMarkPage(1);
		ListView list = start(INDEXES).findViewById(R.id.indexlistview);
		assertEquals(3, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		View bookmarked = list.getAdapter().getView(1, null, list);
		assertEquals("Ihram", text(first, R.id.index_row_text));
		assertEquals("2", text(bookmarked, R.id.pageNoTextView));
		// Plain rows get a white background and the bookmarked row the colour parsed in the
		// assertion.
		assertEquals(Color.WHITE, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(Color.parseColor("#43A707"), ((ColorDrawable) bookmarked.getBackground()).getColor());
	}

	@Test
	public void listScrollsToOneRowAboveTheBookmarkAndKeepsTheFirstRowsAtTheTop() {
		StringBuilder indexes = new StringBuilder("[");
		for (int i = 1; i <= 20; i++) {
			indexes.append(i > 1 ? "," : "").append("{\"Id\":" + i + ",\"PageNo\":" + i + ",\"Content\":\"" + i + "\"}");
		}
		indexes.append(']');
		// Pairs of bookmark and expected first visible row: 5 scrolls to 4, one above; 2 gives 0
		// rather than 1; no bookmark (-1) gives 0.
		int[][] bookmarkAndFirstRow = { { 5, 4 }, { 2, 0 }, { -1, 0 } };
		for (int[] pair : bookmarkAndFirstRow) {
			dataManager.setBookMarkPage(pair[0]);
			// Each pass starts a new screen that reads the bookmark just set.
			ListView list = (ListView) start(indexes.toString()).findViewById(R.id.indexlistview);
			assertEquals(pair[1], list.getFirstVisiblePosition());
		}
	}

	@Test
	public void tappingAnEntryOpensBookShowActivityOnItsCachedPage() throws Exception {
		// The page is cached with its time at exactly DATE, so it is current and the tap opens it
		// at once with no server running.
		Files.copy(Paths.get("stubs/book/pages/02.png"), memodata.getFile(PAGE_2).toPath());
		dataManager.setSubmiteDate(PAGE_2, dataManager.timeInMilliSec(DATE));
		BookIndexActivity activity = start(INDEXES);
		tap(activity, 1);
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("PageNo", -1));
		assertEquals(1, dataManager.getBookMarkPage());
		// The shown image is the cached file, identified by one pixel of the stub image.
		BookShowActivity page = Robolectric.buildActivity(BookShowActivity.class, show).setup().get();
		Bitmap image = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.page_image)).getDrawable()).getBitmap();
		assertEquals(0xFF1565C0, image.getPixel(1, 1));
	}

	@Test
	public void aStalePageIsDeletedAndFetchedAgainBeforeItOpens() throws Exception {
		server = Host.serve("stubs/book");
		// Bytes that are not an image, with a time 1000 ms before DATE, make the page stale, so
		// the tap must delete it and download it again.
		Files.write(memodata.getFile(PAGE_2).toPath(), "old page".getBytes());
		dataManager.setSubmiteDate(PAGE_2, dataManager.timeInMilliSec(DATE) - 1000);
		BookIndexActivity activity = start(INDEXES);
		tap(activity, 1);
		// The page opens only after the download, so its start is polled for.
		Intent show = Host.waitFor(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(1, show.getIntExtra("PageNo", -1));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/book/pages/02.png")),
				Files.readAllBytes(memodata.getFile(PAGE_2).toPath()));
		// The stored time has moved up to DATE, so the page is now current.
		assertFalse(dataManager.isImageUpdate(DATE, PAGE_2));
		assertEquals(1, dataManager.getBookMarkPage());
	}

	@Test
	public void aFailedDownloadOrNoNetworkShowsTheRetryDialog() throws Exception {
		server = Host.serve("stubs/book");
		BookIndexActivity activity = start(INDEXES);
		// Row 2 leads to 09.png, whose download fails, so the retry dialog shows and nothing is
		// cached.
		tap(activity, 2);
		AlertDialog failed = retryDialogAfter(null);
		assertFalse(memodata.isImagePresent("http://apps.example/pages/09.png"));

		// Retrying after Host.offline gives a second retry dialog, told apart from the first by
		// identity.
		Host.offline();
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog offline = retryDialogAfter(failed);
		// Its negative button closes it, and no page is opened.
		offline.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> !offline.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void titleOpensAndClosesTheDropdownWhoseItemsStartTheirActions() {
		BookIndexActivity activity = start(INDEXES);
		View title = activity.findViewById(R.id.title_layout);
		View dropdown = activity.findViewById(R.id.dropdowncontainer);
		assertEquals(View.GONE, dropdown.getVisibility());
		title.performClick();
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		title.performClick();
		assertEquals(View.GONE, dropdown.getVisibility());

		// Each dropdown item starts its link and hides the dropdown again.
		title.performClick();
		activity.findViewById(R.id.rateus).performClick();
		assertEquals(STORE_PAGE, nextUri(activity));
		assertEquals(View.GONE, dropdown.getVisibility());
		activity.findViewById(R.id.moreapp).performClick();
		// The dropdown and the options menu build different store search queries for more apps, so
		// each is checked as it stands.
		assertEquals("market://search?q=\\ExampleDeveloper\\", nextUri(activity));
		assertEquals(View.GONE, dropdown.getVisibility());
		activity.findViewById(R.id.facebooklike).performClick();
		assertEquals("https://www.facebook.com/exampledeveloper", nextUri(activity));
		activity.findViewById(R.id.invitefriends).performClick();
		// Inviting friends wraps a share intent in a chooser whose text begins with this app's
		// store link.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"https://play.google.com/store/apps/details?id=com.Garbemex.HajjUmrahUrdu"));
	}

	@Test
	public void optionsMenuItemsStartTheirActions() {
		BookIndexActivity activity = start(INDEXES);
		shadowOf(activity).clickMenuItem(R.id.action_connectfacebook);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity).clickMenuItem(R.id.action_fbLike);
		assertEquals("https://www.facebook.com/exampledeveloper", nextUri(activity));
		shadowOf(activity).clickMenuItem(R.id.action_moreapp);
		assertEquals("market://search?q=pub:\"Example+Developer\"", nextUri(activity));
		shadowOf(activity).clickMenuItem(R.id.action_Rate_us);
		assertEquals(STORE_PAGE, nextUri(activity));
	}

	/** Opens the exit dialog until the promoted app's image has loaded. */
	private static Dialog exitDialogWithImage(BookIndexActivity activity) throws InterruptedException {
		// Each try presses back and takes the newest dialog; one whose image has not loaded is
		// dismissed so the next try opens a fresh one.
		return Host.waitFor(() -> {
			activity.onBackPressed();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (image(dialog) != null) {
				return dialog;
			}
			dialog.dismiss();
			return null;
		});
	}

	private static Bitmap image(Dialog dialog) {
		ImageView img = dialog.findViewById(R.id.img_downloaded);
		// The tests rely on the view always holding a BitmapDrawable; before loading, its bitmap,
		// not the drawable, is null.
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	/** Makes the named app the only promoted one; its package and link follow from the image name. */
	private void storePromotedApp(int id, String image) {
		PromotedApps app = new PromotedApps();
		app.setId(id);
		app.setImage_path(image);
		// For example, quran.png gives package com.example.quran, the id the store link must
		// carry.
		app.setPacakge_name("com.example." + image.replace(".png", ""));
		app.setMore_apps_link("QuranDeveloper");
		SqliteHelper db = new SqliteHelper(context);
		// Clearing first leaves this app as the only row.
		db.delete_all_promoted_apps();
		db.addPromotedAppsData(new ArrayList<>(Arrays.asList(app)));
	}

	@Test
	public void backShowsTheExitDialogWithAPromotedApp() throws Exception {
		server = Host.serve("stubs/book");
		storePromotedApp(1, "quran.png");
		BookIndexActivity activity = start(INDEXES);
		Dialog dialog = exitDialogWithImage(activity);
		// The pixel identifies which app's image is shown.
		assertEquals(0xFF6A1B9A, image(dialog).getPixel(1, 1));
		dialog.findViewById(R.id.img_downloaded).performClick();
		assertEquals("market://details?id=com.example.quran", nextUri(activity));
		dialog.findViewById(R.id.More_apps).performClick();
		assertEquals("market://search?q=\\QuranDeveloper\\", nextUri(activity));
		// Return closes the dialog without finishing; Exit on a new dialog finishes the activity.
		dialog.findViewById(R.id.ExitDialog_return_btn).performClick();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ExitDialog_Exit_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachPromotedAppsImageIsCachedForThatAppAlone() throws Exception {
		server = Host.serve("stubs/book");
		storePromotedApp(1, "quran.png");
		// Showing app 1 once caches its image before app 2 replaces it.
		exitDialogWithImage(start(INDEXES));
		storePromotedApp(2, "namaz.png");
		BookIndexActivity activity = start(INDEXES);
		Dialog dialog = exitDialogWithImage(activity);
		assertEquals(0xFF00838F, image(dialog).getPixel(1, 1));
		dialog.findViewById(R.id.img_downloaded).performClick();
		assertEquals("market://details?id=com.example.namaz", nextUri(activity));

		// With the server stopped, app 1's image can only come from what was cached for it
		// earlier.
		server.stop(0);
		server = null;
		storePromotedApp(1, "quran.png");
		assertEquals(0xFF6A1B9A, image(exitDialogWithImage(start(INDEXES))).getPixel(1, 1));
	}

	@Test
	public void onlyTheSkippedPromotedAppLeavesTheExitDialogWithoutAnImage() {
		storePromotedApp(69, "quran.png");
		BookIndexActivity activity = start(INDEXES);
		// No server runs here, and with id 69 the dialog still opens, with an empty image.
		activity.onBackPressed();
		assertNull(image(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void storeLinksWithNoStoreAppToOpenThemLeaveTheScreenOpen() {
		// With activity checks on, store intents that no activity resolves are refused, and the
		// screen and the exit dialog must stay open through every such click.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BookIndexActivity activity = start(INDEXES);
		activity.findViewById(R.id.rateus).performClick();
		activity.findViewById(R.id.moreapp).performClick();
		shadowOf(activity).clickMenuItem(R.id.action_moreapp);
		shadowOf(activity).clickMenuItem(R.id.action_Rate_us);
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.img_downloaded).performClick();
		dialog.findViewById(R.id.More_apps).performClick();
		assertTrue(dialog.isShowing() && !activity.isFinishing());
	}

	@Test
	public void theRatePromptComesAfterADayAndFacebooksTurnNeedsTheAdsRemoved() {
		// Just over a day ago, 86400000 ms plus one minute, for both prompt timers.
		long dayAgo = System.currentTimeMillis() - 86400000L - 60000;
		prefs("RateUs_pref").edit().putLong("insTime", dayAgo).commit();
		prefs("fb_pref").edit().putLong("insTime", dayAgo).commit();
		start(INDEXES);
		assertEquals("Rate kami di pasaran", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A second start shows no alert: the rate prompt does not return, and the other prompt
		// stays away because, as the test's name says, it needs the ads removed, and nothing sets
		// that.
		ShadowAlertDialog.reset();
		start(INDEXES);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theIndexScreenRunsThroughTheAdsAndAnalyticsStandIns() {
		// Pausing and resuming run the screen's life-cycle hooks for ads and analytics; the ad
		// slot must be an AdView.
		BookIndexActivity activity = Robolectric.buildActivity(BookIndexActivity.class,
				new Intent(context, BookIndexActivity.class).putExtra("data", DATA).putExtra("indexes", INDEXES))
				.setup().pause().resume().get();
		assertTrue(activity.findViewById(R.id.adview) instanceof AdView);
	}
}
