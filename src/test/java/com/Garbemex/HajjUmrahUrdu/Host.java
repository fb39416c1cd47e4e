package com.Garbemex.HajjUmrahUrdu;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubs.BookServer;

/**
 * The host's part under Robolectric: a touchscreen device whose BitmapFactory returns null for a
 * missing or broken image, and the stubs/ server on loopback behind the JVM's proxy setting.
 */
final class Host {

	static void setUp() {
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	static HttpServer serve(String dir) throws IOException {
		HttpServer server = BookServer.start(0, new File(dir));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the value is there (not null, not false), for 30 s at most. */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
		}
		throw new AssertionError("timed out");
	}
}
