/*
 * Robolectric tests of AppDataManager's stored values, update check, page-list parsing and
 * download, and of ServiceHandler's error reply. They run against the app's real preferences and
 * page cache after Host.setUp; the download test serves stubs/book with Host.serve and stops it
 * before the last call so that call fails.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.HajjUmrahUrdu.httpConUtils.ServiceHandler;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored state, the page list and the downloads that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AppDataManager dataManager = new AppDataManager(context);

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void storedValuesAndTheirDefaults() {
		assertEquals("Empty", dataManager.GetOfflineData());
		assertEquals("Empty", dataManager.GetofflineIndexes());
		assertEquals(-1, dataManager.getBookMarkPage());
		assertFalse(dataManager.isAdsRemoved());
		dataManager.StoreDataForoffline("pages", "index");
		dataManager.setBookMarkPage(0);
		// A new manager reads the same preference file, which shows the values were committed and
		// not only kept in the object.
		AppDataManager later = new AppDataManager(context);
		assertEquals("pages", later.GetOfflineData());
		assertEquals("index", later.GetofflineIndexes());
		assertEquals(0, later.getBookMarkPage());
	}

	@Test
	public void anImageIsUpdatedOnlyWhenItsStoredTimeIsOlderThanTheSubmitDate() {
		String date = "2026-03-01 12:30:00";
		long time = dataManager.timeInMilliSec(date);
		// An unstored URL reads 0, so any parsable submit date counts as newer.
		assertTrue(dataManager.isImageUpdate(date, "never-stored"));
		dataManager.setSubmiteDate("url", time - 1);
		assertTrue(dataManager.isImageUpdate(date, "url"));
		dataManager.setSubmiteDate("url", time);
		// Equal times give false, since the check is strictly less than.
		assertFalse(dataManager.isImageUpdate(date, "url"));
		dataManager.setSubmiteDate("url", time + 1);
		assertFalse(dataManager.isImageUpdate(date, "url"));
		// An unparsable date becomes 0, which is not above the stored time.
		assertFalse(dataManager.isImageUpdate("not a date", "url"));
	}

	@Test
	public void thePageListKeepsThePagesBeforeABadEntry() {
		assertEquals(0, dataManager.getpageDatalist(null).size());
		assertEquals(0, dataManager.getpageDatalist("Error: no reply").size());
		// The second entry lacks SubmitDate, so parsing stops there and only the first page is
		// kept, although the third is complete.
		assertEquals(1, dataManager.getpageDatalist(
				"[{\"PageImage\":\"a\",\"SubmitDate\":\"d\"},{\"PageImage\":\"b\"},{\"PageImage\":\"c\",\"SubmitDate\":\"d\"}]").size());
	}

	@Test
	public void failedCallsAndDownloadsReturnErrorOrNullAndCacheNothing() throws Exception {
		HttpServer server = Host.serve("stubs/book");
		String missing = "http://apps.example/pages/09.png";
		assertNull(dataManager.getBitmap(missing));
		String notAnImage = "http://apps.example/index.tsv";
		// Both failures return null, and getBitmap deletes the file it had opened, which the next
		// check confirms.
		assertNull(dataManager.getBitmap(notAnImage));
		MemoryData memodata = new MemoryData(context);
		assertFalse(memodata.isImagePresent(missing) || memodata.isImagePresent(notAnImage));
		ServiceHandler handler = new ServiceHandler(context);
		// Method 1 is not POST, so this is a GET; failure shows only as the Error text.
		assertTrue(handler.makeServiceCall(missing, 1).contains("Error"));
		server.stop(0);
		assertTrue(handler.makeServiceCall(context.getString(R.string.data_link2), 2, new ArrayList<NameValuePair>())
				.contains("Error"));
	}
}
