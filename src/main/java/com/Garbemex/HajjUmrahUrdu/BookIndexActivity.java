/*
 * Shows a book's table of contents as a list and opens the chosen page in BookShowActivity,
 * downloading the page image first when no cached copy exists. The index entries arrive as a JSON
 * string in the launching intent's "indexes" extra. AppDataManager builds the page records from
 * its "data" extra. A list position is kept as the bookmark; it is highlighted in the list and
 * used to scroll on start. Back opens an exit dialog whose promoted-app image is picked from
 * SQLite and loaded into a file cache by LoadImage while the screen starts.
 */
package com.Garbemex.HajjUmrahUrdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.HajjUmrahUrdu.Objects.BookIndex;
import com.Garbemex.HajjUmrahUrdu.Objects.PageData;
import com.Garbemex.HajjUmrahUrdu.httpConUtils.ServiceHandler;
import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookIndexActivity extends Activity {

	private ListView indexlistView;
	private ArrayList<BookIndex> indexlist;
	private IndexListAdapter listAdapter;
	/**
	 * Raw "data" extra, kept so it can be passed on unchanged to BookShowActivity and also parsed
	 * into pagedatalist.
	 */
	private String bookwebdata;
	private SqliteHelper db;
	/**
	 * Page records, indexed from zero; an index entry's 1-based PageNo minus one selects its
	 * record here.
	 */
	private ArrayList<PageData> pagedatalist;
	private ArrayList<PromotedApps> promoted_apps_list;
	/**
	 * image_url starts as a base folder and gets one promoted app's image path appended; the other
	 * two are read by the exit dialog's buttons.
	 */
	private String link_more_apps, image_url, package_name_for_Rate;
	private TimerDialogManager timerDialogManager;
	private ImageView img;
	private File cachedir;
	/**
	 * Set by LoadImage's background thread and read by showExitDialog; it stays null until the
	 * load finishes.
	 */
	private Bitmap bitmap;
	private ProgressDialog pDialog;
    private View Dropbutton,DropDowncontain;
    private DropDown menuContainer;
    private Context context;

    
	private DownloadServiceReciver reciver;
	private AppDataManager dataManager;
	private MemoryData memodata;
	private ServiceHandler httpHandler;
	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
		// The steps run in order. managemydropdown must create menuContainer before anything
		// touches it. CreateObjects must create dataManager before ManageList reads the bookmark,
		// and AcessViews must find the list view before ManageList sets its adapter. ExitDialog
		// starts the promoted image load early so it is ready when Back is pressed.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookindexscreen);
		AdView adview=findViewById(R.id.adview);
		AdRequest request = new AdRequest.Builder()
				.build();
		adview.loadAd(request);
		// Create an interstitial ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);

		Dropbutton=findViewById(R.id.title_layout);
		Dropbutton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				 menuContainer.showHideMenu();
				 
			}

		});
		
		managemydropdown();
		CreateObjects();
		AcessViews();
		ManageList();
		showAds();
		analyzer();
		ExitDialog();
		
		timerDialogManager = new TimerDialogManager(this);
		timerDialogManager.showDialgs();

	}

	/**
	 * Builds a tracker from the XML config and sends one screen view plus two fixed UX events each
	 * time onCreate runs.
	 */
	private void analyzer(){
		// Create the Tracker.
		Tracker  t = GoogleAnalytics.getInstance(getApplicationContext()).newTracker(R.xml.tracker_config);
		// Set screen name.
		t.setScreenName("BookIndexActivity");
		
		// Enable display of advertising features for the tracker.
		t.enableAdvertisingIdCollection(true);
		
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Send a tracking event.
		t.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("click").setLabel("someButtonName").build());
		t.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("click").setLabel("somePopupAction").build());
		
	}
	
	private void showAds() {
	}

	
	private void managemydropdown() {
		
		DropDowncontain = findViewById(R.id.dropdowncontainer);
       
        
        menuContainer = new DropDown(this, DropDowncontain);
   			
   			// Takes the context from the dropdown object rather than using this activity directly.
   			context = menuContainer.context;
   			
   	
   			menuContainer.invite_friends_textview.setText("Share");
   			menuContainer.rate_us_textview.setText("Rate us");
   			menuContainer.moreapps_textview.setText("More Apps");
   			menuContainer.facebook_textview.setText("Facebook Like");
   			
   			menuContainer.setOnbuttonListener(new DropDown.OndropDownButtonListener() {
                   
                   public void onRatusClick()
                   {
                   	
                   	// Each handler first collapses the dropdown so it is not left open behind the
                   	// launched screen.
                   	openclosedropdown();
                   	Intent rateintent = new Intent(Intent.ACTION_VIEW);
       				rateintent.setData(Uri
       						.parse("market://details?id=" + getPackageName()));
       				// A device with no store app throws ActivityNotFoundException; it is caught so
       				// the tap does nothing instead of crashing.
       				try {
       					startActivity(rateintent);
       				} catch (ActivityNotFoundException e) {
       					e.printStackTrace();
       				}
                   }
                   public void onMoreAppClick() {
                   	openclosedropdown();

                   	String MARKET = "market://search?q=\\ExampleDeveloper\\";

                   	Intent i = new Intent(Intent.ACTION_VIEW);
                   	i.setData(Uri.parse(MARKET));
                   	try {
                   		startActivity(i);
                   	} catch (ActivityNotFoundException e) {
                   		e.printStackTrace();
                   	}
                   	
                   }
                   public void onFblikeClick() {
                   	openclosedropdown();
                   	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                   			.parse("https://www.facebook.com/exampledeveloper"));
                   	// Unlike the other handlers, this start is not wrapped in a try, so a device
                   	// with no browser would throw here.
                   	startActivity(browserIntent);
                   	
                   }
                   public void onInviteFriendsClick() {
                   	openclosedropdown();
                   	shareMsg("https://play.google.com/store/apps/details?id="
           					+ getPackageName());
                   	
                   }
       		});
		
	}
  
    
    
    
    private void openclosedropdown(){
    	// Hides only when the dropdown reports the state "open", compared without regard to case;
    	// otherwise it does nothing.
    	if(menuContainer.getOpenClose().equalsIgnoreCase("open")){
			 menuContainer.hideMenu();
   		 
		 }
    }
    private void shareMsg(String smsBody) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		// The shared text is the given link, then a "Send from:" line, then the app name from
		// resources and a fixed suffix.
		sharingIntent.putExtra(
				Intent.EXTRA_TEXT,
				smsBody + "\nSend from:\n"
						+ getResources().getString(R.string.app_name)
						+ " by ExampleDeveloper");
		// Wrapping in a chooser lets the user pick the target app each time.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_connectfacebook) {
			// The first three items return true after acting. Every other item, including
			// more-apps, ends with the superclass result.
			shareMsg("https://play.google.com/store/apps/details?id="
					+ getPackageName());
		} else if (item.getItemId() == R.id.action_fbLike) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/exampledeveloper"));
			startActivity(browserIntent);
		} else if (item.getItemId() == R.id.action_Rate_us) {
			Intent rateintent = new Intent(Intent.ACTION_VIEW);
			rateintent.setData(Uri
						.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(rateintent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			if (item.getItemId() == R.id.action_moreapp) {
				String mrktlink="market://search?q=pub:\"Example+Developer\"";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(mrktlink));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

    private void CreateObjects() {
		dataManager = new AppDataManager(this);
		memodata = new MemoryData(this);
		indexlist = new ArrayList<>();
		httpHandler = new ServiceHandler(this);
		reciver = new DownloadServiceReciver();
		IntentFilter filter = new IntentFilter(DownloadServiceReciver.My_Notification);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The receiver is registered here and again in onResume; onPause unregisters it.
		registerReceiver(reciver, filter);
	}

	private void AcessViews() {
		indexlistView = findViewById(R.id.indexlistview);
	}

	private void ManageList() {

		// Both extras come from the launching intent; a missing "indexes" gives an empty list
		// rather than an error.
		bookwebdata = getIntent().getStringExtra("data");
		String jstr = getIntent().getStringExtra("indexes");
		indexlist = getIndexList(jstr);
		pagedatalist = dataManager.getpageDatalist(bookwebdata);
		listAdapter = new IndexListAdapter(this, indexlist);
		indexlistView.setAdapter(listAdapter);

		int linepos = 0;
		int bookmarkpos = dataManager.getBookMarkPage();
		// -1 means no bookmark. For a bookmark above 2, the list scrolls one row above it, so
		// bookmark 5 selects row 4; bookmarks 0 to 2 and no bookmark all select row 0.
		if (bookmarkpos != -1) {
			if (bookmarkpos > 2) {
				linepos = bookmarkpos - 1;
			} else {
				linepos = 0;
			}
		}

		indexlistView.setSelection(linepos);

		indexlistView.setOnItemClickListener(mItemclicklistener);
	}

	private ArrayList<BookIndex> getIndexList(String jstr) {
		ArrayList<BookIndex> templist = new ArrayList<>();
		// Null or empty input gives an empty list, so the adapter always has a list to count.
		if (jstr == null || jstr.equalsIgnoreCase("")) {
			return templist;
		}
		// A parse error ends the loop and keeps the entries read so far; for example, a bad third
		// object leaves two entries.
		try {
			JSONArray jArray = new JSONArray(jstr);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj = jArray.getJSONObject(i);
				BookIndex bobj = new BookIndex();
				bobj.setId(jobj.getInt("Id"));
				bobj.setPageNo(jobj.getInt("PageNo"));
				bobj.setContent(jobj.getString("Content"));
				templist.add(bobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templist;
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly. It closes the menu and shows the exit dialog, and
		// only that dialog's Exit button calls finish.
		menuContainer.hideMenu();
		showExitDialog();
	}


	AdapterView.OnItemClickListener mItemclicklistener  =  new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// PageNo is 1-based and pagedatalist is 0-based, so an entry with PageNo 7 reads
			// record 6.
			int pgNo = indexlist.get(position).getPageNo()-1;
			String submiteDate = pagedatalist.get(pgNo).getSubmitedDate();
			String url = pagedatalist.get(pgNo).getPageImageUrl();
			// When the page's submit date shows a newer image, the cached copy is deleted and the
			// new time stored. The isImagePresent check below then fails, and the page is
			// downloaded again.
			if (dataManager.isImageUpdate(submiteDate, url)) {
				memodata.DeleteSingleImage(url);
				long time = dataManager.timeInMilliSec(submiteDate);
				dataManager.setSubmiteDate(url, time);
			}
			if (memodata.isImagePresent(url)) {
				// The bookmark stores the list position, not the page index, because getView and
				// ManageList compare it with row positions.
				dataManager.setBookMarkPage(position);
				Intent intent = new Intent(BookIndexActivity.this, BookShowActivity.class);
				intent.putExtra("data", bookwebdata);
				intent.putExtra("PageNo", pgNo);
				// CLEAR_TOP reuses an existing BookShowActivity in the task instead of stacking
				// another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				// The download runs only when online; otherwise a retry dialog is offered for the
				// same page and row.
				if (httpHandler.isOnline()) {
					new DownloadImage(pgNo,position).execute();
				} else {
					String errorMsg = getResources().getString(R.string.Empty_data_msg);
					showErrorDialog(errorMsg,pgNo,position);
				}

			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(reciver);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The interstitial is shown only if it finished loading, which can happen on the first
		// resume or on a return from the page viewer.
		if (interstitialAd.isLoaded())
		{
	    interstitialAd.show();
		}

	
		// getView reads the bookmark each time it draws, so refreshing here shows a bookmark
		// changed while another screen was in front.
		listAdapter.notifyDataSetChanged();
		registerReceiver(reciver, new IntentFilter(DownloadServiceReciver.My_Notification));
		menuContainer.hideMenu();
	}

	private class IndexListAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		ArrayList<BookIndex> mList;

		public IndexListAdapter(Context context, ArrayList<BookIndex> list) {
			mList = list;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mList.size();
		}

		public BookIndex getItem(int pos) {
			return mList.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int position, View convertview, ViewGroup parent) {

			ViewHolder holder;

			BookIndex bookIndex = getItem(position);

			// The bookmark is read for every row drawn, so the highlight follows the stored value,
			// not a value cached in the adapter.
			int bookmarkpos = dataManager.getBookMarkPage();
			// Row views are recycled. The holder keeps the two text views in the view's tag, so a
			// reused row skips the lookups.
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = mInflater.inflate(R.layout.indexlist_row, null);
				holder.contentTextView = convertview.findViewById(R.id.index_row_text);
				holder.PageNoTextView = convertview.findViewById(R.id.pageNoTextView);
				convertview.setTag(holder);

			} else {

				holder = (ViewHolder) convertview.getTag();

			}
			// Highlight the bookmarked row
			if (bookmarkpos != -1) {
				if (bookmarkpos == position) {
					convertview.setBackgroundColor(Color.parseColor("#43A707"));
					holder.contentTextView.setTextColor(Color.BLACK);
				} else {
					convertview.setBackgroundColor(Color.WHITE);
					holder.contentTextView.setTextColor(Color.BLACK);
				}
			} else {
				convertview.setBackgroundColor(Color.WHITE);
				holder.contentTextView.setTextColor(Color.BLACK);
			}
			holder.contentTextView.setText(bookIndex.getContent());
			holder.PageNoTextView.setText(Integer.toString(bookIndex.getPageNo()));

			return convertview;
		}

	}

	private void showErrorDialog(final String errorMsg, final int currentpos, final int lpos) {

		// The dialog cannot be cancelled by touching outside it or by Back, so the user must
		// choose Try Again or Cancel.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));

		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Problems in Network Connection..!");
		dialogBuilder.setMessage(errorMsg);
		dialogBuilder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// DownloadImage takes its URL from the page index given to its constructor, so
				// currentpos must be a page index, not a list position.
				String[] urls = { pagedatalist.get(currentpos).getPageImageUrl() };
				if (httpHandler.isOnline()) {
					new DownloadImage(currentpos,lpos).execute(urls);
				} else {
					// Still offline: the same dialog is shown again with the same arguments, so
					// retries repeat until online or cancelled.
					showErrorDialog(errorMsg,currentpos,lpos);
				}
				dialog.cancel();
				dialog.dismiss();
			}
		});
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	
	
	/**
	 * Restarts this screen with the same intent and extras, then finishes the current instance.
	 */
	private void RefrshActivity() {
		Intent intent = getIntent();
		 startActivity(intent);
		  finish();
		
	}

	private void ExitDialog() {
		db = new SqliteHelper(this);
		promoted_apps_list = db.getPromotedAppsData();

		image_url = "http://apps.example/admin/our_other_apps/";

		// The draw runs only with a non-empty list, because Random.nextInt throws on a bound of
		// zero.
		if (promoted_apps_list.size() > 0)
			Getting_Promoted_App_Data();

	}
	
	/**
	 * Picks a random promoted app. An app with id 69 is dropped and the draw is made again from the
	 * rest. The image path is appended to image_url and the image is then loaded in the background.
	 */
	public void Getting_Promoted_App_Data() {

		// Each call that removes an entry shortens the list, so the recursion ends when a kept
		// entry is drawn or the list is empty. With an empty list no image is loaded, and bitmap
		// and the two links stay null.
		Random ran = new Random();
		int random_index = ran.nextInt(promoted_apps_list.size());
		if (promoted_apps_list.get(random_index).getId() == 69) {
			promoted_apps_list.remove(random_index);
			if (promoted_apps_list.size() > 0)
				Getting_Promoted_App_Data();
		} else {
			// This appends to the base set in ExitDialog, so the URL is the base folder followed
			// by the drawn app's image path.
			image_url = image_url
					+ promoted_apps_list.get(random_index).getImage_path();
			package_name_for_Rate = promoted_apps_list.get(random_index).getPacakge_name();
			link_more_apps = promoted_apps_list.get(random_index).getMore_apps_link();
			System.out.println("image url=" + image_url);
			new LoadImage().execute(image_url);
		}
	}
	private void showExitDialog() {
		final Dialog localDialog = new Dialog(this);
		localDialog.setCancelable(false);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.setContentView(R.layout.decorated_exit_dialog);
		img = localDialog.findViewById(R.id.img_downloaded);
		Button but_exit = localDialog.findViewById(R.id.ExitDialog_Exit_btn);
		Button but_return = localDialog.findViewById(R.id.ExitDialog_return_btn);
		Button but_more_app = localDialog.findViewById(R.id.More_apps);
		// If LoadImage has not finished or failed, bitmap is null and the image view shows
		// nothing.
		img.setImageBitmap(this.bitmap);

		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent rateintent = new Intent(Intent.ACTION_VIEW);
				rateintent.setData(Uri
						.parse("market://details?id=" + package_name_for_Rate));
				try {
					startActivity(rateintent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		but_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				localDialog.cancel();
				localDialog.dismiss();
			}
		});
		but_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				localDialog.cancel();
				localDialog.dismiss();

				finish();
			}
		});
		but_more_app.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The store search text is the drawn app's more-apps link, wrapped in backslashes.
				String MARKET = "market://search?q=\\" + link_more_apps + "\\";

				System.out.println("string market=" + MARKET);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(MARKET));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		localDialog.show();
	}

	private class LoadImage extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created and hidden, not shown, so the image loads silently;
			// onPostExecute dismisses it.
			pDialog = new ProgressDialog(BookIndexActivity.this);
			pDialog.setMessage("Loading ...");
			pDialog.hide();
			// CreateDir runs on the UI thread before doInBackground starts, so cachedir is set by
			// the time the background code builds the file path.
			CreateDir();

		}

		@Override
		protected Bitmap doInBackground(String... args) {

			// Each image URL has its own cached file. Once that file decodes, the URL is not fetched.
			File f = new File(cachedir, args[0].hashCode() + ".jpg");
			System.out.println("cachedir path=" + f.getPath());
			bitmap = BitmapFactory.decodeFile(f.getPath());
			if (bitmap != null)
				return bitmap;
			try {
				// Only on a cache miss is the image fetched from the network; the decoded result
				// is then written to the cache file for next time.
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());
				writeFile(bitmap, f);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			pDialog.dismiss();
		}
	}
	
	private void writeFile(Bitmap bitmap, File f) {
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(f);
			// Compresses as PNG into a file named .jpg; on load, decodeFile reads the content
			// regardless of the extension.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close is in finally so the stream is released even when compress throws; an error on
			// close is ignored.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
	public void CreateDir() {
		System.out.println("In Create directory");

		// With external storage mounted, images go to a "PromotedApps" folder there; otherwise
		// they go to the app's own cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();

			cachedir = new File(sdDir, "PromotedApps");
		} else {
			cachedir = getCacheDir();

			System.out.println("In check of getting cache dir");
		}

		// mkdirs also creates any missing parent folders; an existing folder is left as it is.
		if (!cachedir.exists()) {
			cachedir.mkdirs();
			System.out.println("making directory");
		}

	}

	
	private class DownloadImage extends AsyncTask<String, Void, Void> {

		ProgressDialog pd;
		/**
		 * Stays null when the fetch fails, which onPostExecute uses as the failure signal.
		 */
		Bitmap btmap = null;
		int pgPos;
		int listpos;
		public DownloadImage(int pgposition,int listpos) {
			pgPos = pgposition;
			this.listpos = listpos;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(BookIndexActivity.this);
			// The dialog cannot be cancelled, so the list cannot be tapped again while a download
			// runs.
			pd.setCancelable(false);
			pd.setMessage("Please wait...");
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {

			 // Fetched through AppDataManager off the UI thread; the URL comes from pgPos, and the
			 // urls argument is not read.
			 btmap = dataManager.getBitmap(pagedatalist.get(pgPos).getPageImageUrl());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			pd.cancel();
			pd.dismiss();
			// On success the page's submit time is stored for its URL so the update check in
			// onItemClick treats it as current, then the row is bookmarked and the page opened.
			if (btmap != null) {
				String submitetime = pagedatalist.get(pgPos).getSubmitedDate();
				long time = dataManager.timeInMilliSec(submitetime);
				dataManager.setSubmiteDate(pagedatalist.get(pgPos).getPageImageUrl(), time);
				dataManager.setBookMarkPage(listpos);
				Intent intent = new Intent(BookIndexActivity.this, BookShowActivity.class);
				intent.putExtra("data", bookwebdata);
				intent.putExtra("PageNo", pgPos);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				String errormsg = getResources().getString(R.string.Empty_data_msg);
				// On failure the retry dialog gets the same page and row so Try Again repeats this
				// download.
				showErrorDialog(errormsg,pgPos,listpos);
			}
		}
	}
	
	private class ViewHolder {

		TextView contentTextView;
		TextView PageNoTextView;

	}

}
