/*
 * Splash screen that runs two jobs side by side at start. A plain thread waits sleepTime and then,
 * on the main thread, decides where the book data comes from. When online, DownLoadWebData fetches
 * the data and indexes with two POST calls and caches them. When offline, the cached copies from
 * AppDataManager are used, and a retry dialog appears if either copy reads "Empty". Either way,
 * the download service is started if it isn't already running, BookIndexActivity is opened with
 * "data" and "indexes" extras, and the splash finishes. Separately, Loading_promoted_Apps fetches
 * a JSON list of promoted apps and replaces the stored rows in SQLite.
 */
package com.Garbemex.HajjUmrahUrdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.Garbemex.HajjUmrahUrdu.httpConUtils.ServiceHandler;
import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * GET endpoint that returns the JSON array parsed in Loading_promoted_Apps.
	 */
	private static String urlsetting = "http://apps.example/admin/our_other_apps/our_other_apps_process.php?action=Ads2";
	private ServiceHandler service_handler;
	private ArrayList<PromotedApps> promoted_apps_list;
	private SqliteHelper db;

	private Handler mHandler;
	/**
	 * Delay in milliseconds before LoadData runs.
	 */
	private static int sleepTime = 2000;
	private ServiceHandler httpHandler;
	private ArrayList<NameValuePair> basicnamesArray;
	private String data_url;
	private AppDataManager dataManager;

	/**
	 * Sleeps on a worker thread, then posts LoadData to mHandler. mHandler is created on the main
	 * thread, so the dialogs and activity start run there. LoadData is skipped once the activity is
	 * finishing, as after Back during the delay.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			try {
				Thread.sleep(sleepTime);
				mHandler.post(new Runnable() {
					public void run() {
						if (!isFinishing())
							LoadData();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);
		promoted_apps_list = new ArrayList<PromotedApps>();
		db = new SqliteHelper(SplashActivity.this);

		service_handler = new ServiceHandler(SplashActivity.this);

		// This must run before the thread starts, because the runnable posts to mHandler. Creating
		// the Handler here, on the main thread, binds its posts to the main looper.
		CreateObjects();
		new Thread(run).start();
		// This runs independently of LoadData. Its result is only written to the database and
		// never waited on, so the splash can leave before it completes.
		new Loading_promoted_Apps().execute();

	}

	private void CreateObjects() {
		dataManager = new AppDataManager(SplashActivity.this);
		httpHandler = new ServiceHandler(SplashActivity.this);
		mHandler = new Handler();
		data_url = getResources().getString(R.string.data_link2);
	}

	private void LoadData() {
		if (httpHandler.isOnline()) {
			new DownLoadWebData().execute();
		} else {
			// AppDataManager is expected to return the literal "Empty" when nothing has been
			// cached, and that value is tested below.
			String storedData = dataManager.GetOfflineData();
			String indexes = dataManager.GetofflineIndexes();
			if (storedData.equalsIgnoreCase("Empty")
					|| indexes.equalsIgnoreCase("Empty")) {
				String emptydatamsg = getResources().getString(
						R.string.Empty_data_msg);
				showErrorDialog(emptydatamsg);
			} else {
				// The service gets the raw data string and is started only once, even across
				// repeated launches.
				if (!dataManager.isMyServiceRunning(SplashActivity.this)) {
					dataManager.startdownloadingservice(SplashActivity.this,
							storedData);
				}

				Intent intent = new Intent(SplashActivity.this,
						BookIndexActivity.class);
				// The same extra keys are used in onPostExecute, so BookIndexActivity receives
				// identical input whether the data came from the cache or the network.
				intent.putExtra("data", storedData);
				intent.putExtra("indexes", indexes);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * The dialog can't be dismissed by Back or an outside tap. "Try Again" either starts a
	 * download or, if still offline, shows the same dialog again, so it loops until the device is
	 * online or the user picks "Canceled", which closes the activity.
	 */
	private void showErrorDialog(final String errorMsg) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				SplashActivity.this);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Problem in Network Connection");
		dialogBuilder.setMessage(errorMsg);
		dialogBuilder.setPositiveButton("Try Again",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (httpHandler.isOnline()) {
							new DownLoadWebData().execute();
						} else {
							showErrorDialog(errorMsg);
						}
						dialog.cancel();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton("Canceled",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
						finish();
					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	private class DownLoadWebData extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		String Response = "";
		String indexes = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SplashActivity.this);
			pDialog.setMessage("Wait Data is being downloaded.");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The list is not cleared between the calls, so the first request sends Data=Index and
			// the second sends both Data=Index and Data=Imgs.
			basicnamesArray = new ArrayList<NameValuePair>();
			basicnamesArray.add(new BasicNameValuePair("Data", "Index"));
			// Making a request to url and getting response
			indexes = httpHandler.makeServiceCall(data_url,
					ServiceHandler.POST, basicnamesArray);
			basicnamesArray.add(new BasicNameValuePair("Data", "Imgs"));
			Response = httpHandler.makeServiceCall(data_url,
					ServiceHandler.POST, basicnamesArray);
			System.out.println("Indexes= ");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// A substring match on "Error" in either reply blocks navigation. Both replies are
			// shown, joined by a newline, in the retry dialog.
			if (Response.contains("Error") || indexes.contains("Error")) {
				showErrorDialog(Response + "\n" + indexes);
			} else {
				// The data is cached before navigating, so a later launch without network can take
				// the offline branch in LoadData.
				dataManager.StoreDataForoffline(Response, indexes);
				if (!dataManager.isMyServiceRunning(SplashActivity.this)) {
					dataManager.startdownloadingservice(SplashActivity.this,
							Response);
				}

				Log.d("TAG", "Data " + Response);
				Log.d("TAG", "Indexes " + indexes);

				Intent intent = new Intent(SplashActivity.this,
						BookIndexActivity.class);
				intent.putExtra("data", Response);
				intent.putExtra("indexes", indexes);
				startActivity(intent);
				finish();
			}

		}

	}

	private class Loading_promoted_Apps extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			System.out.println("in background");
			// Any failure here, whether network, JSON or database, is swallowed. If parsing
			// throws, the delete below is skipped and the previously stored apps remain.
			try
			{
			System.out.println("url is in background=" + urlsetting);
			// 1 = GET
			String json_string = service_handler.makeServiceCall(urlsetting,
					1);

			System.out.println("json string in thread=" + json_string);
			JSONArray jsonArray = new JSONArray(json_string);
			System.out.println("json array size=" + jsonArray.length());
			// Every element needs all seven keys. getInt and getString throw on a missing or
			// mistyped key, which aborts the whole batch rather than skipping the one entry.
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonobject = jsonArray.getJSONObject(i);
				PromotedApps papps = new PromotedApps();
				papps.setId(jsonobject.getInt("Id"));
				papps.setApp_name(jsonobject.getString("App_Name"));
				papps.setPacakge_name(jsonobject.getString("App_Package_Name"));
				papps.setImage_path(jsonobject.getString("App_Image"));
				papps.setApp_priority(jsonobject.getInt("App_Priority"));
				papps.setApp_type(jsonobject.getString("App_Type"));
				papps.setMore_apps_link(jsonobject.getString("More_Apps_Link"));
				promoted_apps_list.add(papps);
			}

			// Deleting first makes the table hold exactly the list just fetched.
			db.delete_all_promoted_apps();
			db.addPromotedAppsData(promoted_apps_list);
			}catch(Exception e)
			{
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

}
