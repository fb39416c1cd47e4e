package com.Garbemex.HajjUmrahUrdu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.HajjUmrahUrdu.Objects.PageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's stored state (the book data for offline use, the bookmark, each page image's submit
 * time) and the page images' download.
 */
public class AppDataManager {
	private static String DATA_PREF = "AppData_pref";
	private SharedPreferences pref;
	private MemoryData memodata;

	public AppDataManager(Context context) {
		pref = context.getSharedPreferences(DATA_PREF, Context.MODE_PRIVATE);
		memodata = new MemoryData(context);
	}

	public void StoreDataForoffline(String data, String indexes) {
		pref.edit().putString("data", data).putString("indexes", indexes).commit();
	}

	public String GetOfflineData() {
		return pref.getString("data", "Empty");
	}

	public String GetofflineIndexes() {
		return pref.getString("indexes", "Empty");
	}

	public int getBookMarkPage() {
		return pref.getInt("bookmark", -1);
	}

	public void setBookMarkPage(int position) {
		pref.edit().putInt("bookmark", position).commit();
	}

	/**
	 * Parses the Data=Imgs reply, a JSON array in page order. A parse error stops the loop, and
	 * the pages read before it are kept.
	 */
	public ArrayList<PageData> getpageDatalist(String data) {
		ArrayList<PageData> list = new ArrayList<PageData>();
		try {
			JSONArray jArray = new JSONArray(data);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj = jArray.getJSONObject(i);
				PageData page = new PageData();
				page.setPageImageUrl(jobj.getString("PageImage"));
				page.setSubmitedDate(jobj.getString("SubmitDate"));
				list.add(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The submit date, "yyyy-MM-dd HH:mm:ss", in milliseconds; 0 when it can't be read.
	 */
	public long timeInMilliSec(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public void setSubmiteDate(String url, long timeinmilli) {
		pref.edit().putLong(url, timeinmilli).commit();
	}

	/**
	 * True when the time stored for the url is older than the page's submit date.
	 */
	public boolean isImageUpdate(String date, String url) {
		return pref.getLong(url, 0) < timeInMilliSec(date);
	}

	/**
	 * Downloads the image into the page cache and returns it; null, with nothing cached, when
	 * the download or the decode fails.
	 */
	public Bitmap getBitmap(String url) {
		File f = memodata.getFile(url);
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(f);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			bitmap = memodata.getImage(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			f.delete();
		}
		return bitmap;
	}

	public boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (DownloadService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void startdownloadingservice(Context context, String data) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("data", data);
		context.startService(intent);
	}

	/**
	 * The purchase that removes the ads. Nothing in the app sets it.
	 */
	public boolean isAdsRemoved() {
		return pref.getBoolean("ads_removed", false);
	}
}
