/*
 * Runs the page-download service against the local book server and checks which pages it fetches.
 * The test fetches the page list by posting Data=Imgs, then seeds the image cache with one
 * outdated page and one up-to-date page. It starts the service through AppDataManager from the
 * index screen and waits for the completion toast. It then compares each cached file with the
 * served bytes and checks that no page still reports needing an update.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.HajjUmrahUrdu.Objects.PageData;
import com.Garbemex.HajjUmrahUrdu.httpConUtils.ServiceHandler;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void fetchesMissingAndStalePagesRecordsTheirTimesAndTellsTheUser() throws Exception {
		Host.setUp();
		// Host.serve points the JVM's HTTP proxy at a loopback server for the stubs/book folder,
		// so it must come before any request to the data link.
		HttpServer server = Host.serve("stubs/book");
		Context context = RuntimeEnvironment.getApplication();
		String data = new ServiceHandler(context).makeServiceCall(context.getString(R.string.data_link2), 2,
				new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("Data", "Imgs"))));
		AppDataManager dataManager = new AppDataManager(context);
		MemoryData memodata = new MemoryData(context);
		ArrayList<PageData> pages = dataManager.getpageDatalist(data);
		// The folder holds three page images sorted by file name, so index 0 is 01.png and index 2
		// is 03.png, as the later byte checks rely on.
		assertEquals(3, pages.size());
		// Page 1 is cached but older than its submit date; page 2 is cached and current.
		Files.write(memodata.getFile(pages.get(0).getPageImageUrl()).toPath(), "old".getBytes());
		Files.write(memodata.getFile(pages.get(1).getPageImageUrl()).toPath(), "current".getBytes());
		// Only page 2 gets a recorded time equal to its submit date; page 1 has none, which is
		// what makes it count as outdated.
		dataManager.setSubmiteDate(pages.get(1).getPageImageUrl(), dataManager.timeInMilliSec(pages.get(1).getSubmitedDate()));

		// The index screen registers the receiver that tells the user.
		BookIndexActivity activity = Robolectric.buildActivity(BookIndexActivity.class,
				new Intent(context, BookIndexActivity.class).putExtra("data", data).putExtra("indexes", "[]")).setup().get();
		// This only queues a service intent on the activity; Robolectric does not run it, so the
		// next line builds the service from that intent and calls startCommand by hand.
		dataManager.startdownloadingservice(activity, data);
		Robolectric.buildService(DownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
		// waitFor keeps idling the main looper, for up to 30 s, until a toast appears, because the
		// downloads finish later and post the toast back.
		assertEquals("All pages are downloaded.", Host.waitFor(ShadowToast::getTextOfLatestToast));

		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/book/pages/01.png")),
				Files.readAllBytes(memodata.getFile(pages.get(0).getPageImageUrl()).toPath()));
		// The "current" bytes are still there, which shows the service skipped the page whose
		// recorded time matched.
		assertArrayEquals("current".getBytes(), Files.readAllBytes(memodata.getFile(pages.get(1).getPageImageUrl()).toPath()));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/book/pages/03.png")),
				Files.readAllBytes(memodata.getFile(pages.get(2).getPageImageUrl()).toPath()));
		// After the run, every page must have a recorded time that satisfies isImageUpdate,
		// including the two pages that were just downloaded.
		for (PageData page : pages) {
			assertFalse(dataManager.isImageUpdate(page.getSubmitedDate(), page.getPageImageUrl()));
		}
		server.stop(0);
	}
}
