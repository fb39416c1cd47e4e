/*
 * Runs the app end to end instead of checking it: it serves the book folder given by the "book"
 * property, or stubs/book, launches the launcher activity the manifest names, waits for the
 * activity the splash starts, builds that one and prints its title and every index row's page
 * number and text.
 */
package com.Garbemex.HajjUmrahUrdu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as its host and stubs/BookServer as its server:
 * mvn -q test -Dtest=AppLauncher [-Dbook=DATA_FOLDER]. Prints the rows of the screen the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Host.setUp();
		HttpServer server = Host.serve(System.getProperty("book", "stubs/book"));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Polled because the splash may start the next screen only after setup returns; the shadow
		// reports null until then.
		Intent next = Host.waitFor(() -> shadowOf(splash).getNextStartedActivity());
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		ListView list = screen.findViewById(R.id.indexlistview);
		System.out.println("== " + screen.getTitle() + ": " + list.getCount() + " index rows ==");
		for (int i = 0; i < list.getCount(); i++) {
			// With no view to reuse, getView inflates a fresh row for each position, so rows off
			// screen print too.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.pageNoTextView)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.index_row_text)).getText());
		}
		server.stop(0);
	}
}
