package com.Garbemex.HajjUmrahUrdu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user when DownloadService has finished downloading the book's pages.
 */
public class DownloadServiceReciver extends BroadcastReceiver {
	public static final String My_Notification = "com.Garbemex.HajjUmrahUrdu.My_Notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "All pages are downloaded.", Toast.LENGTH_LONG).show();
	}
}
