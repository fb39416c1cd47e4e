/*
 * Chooses whether to show a Rate-us prompt, a Facebook-like prompt, or neither, each time
 * showDialgs is called. Each prompt's last-shown time, its "shown last" status and its "clicked"
 * flag live in separate SharedPreferences files. The constructor seeds both timestamps on first
 * use, so neither prompt appears until more than a day later. Rate-us is checked first. The status
 * flags make the prompts alternate, and a positive click sets a flag that stops that prompt from
 * being offered again.
 */
package com.Garbemex.HajjUmrahUrdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class TimerDialogManager {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000).
	 */
	private static long DayDiff = 86400000;
	private Context mContext;
	private static String FBDIALOGTIME_PREF = "fb_pref";
	private static String RATEUSDIALOG_PREF = "RateUs_pref";
	private static String RATEUSDIALOG_STATUS_PREF = "Rts_status_pref";
	private static String FBDIALOG_STATUS_PREF = "Fb_status_pref";
	private static String FBLIKE_CLICKED_PREF = "fblike";
	private static String RTS_CLICKED_PREF = "rateus";
	/**
	 * Captured once at construction. Every eligibility check and stored timestamp uses this
	 * instant, so a long-lived instance compares against a stale time.
	 */
	public long currentTime = System.currentTimeMillis();
	private AppDataManager dataManager;
	public TimerDialogManager(Context context) {
		mContext = context;
		// A stored value of 0 means "never seeded". The default returned for a missing key is also
		// 0.
		if (getFbDialogTime() == 0) {
			SetFbDialogTime(currentTime);
		}
		if (getRateusDialogTime() == 0) {
			SetRateusDialogTime(currentTime);
		}
		
		dataManager = new AppDataManager(context);
	}

	private void SetFbDialogTime(long timeinmilli) {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBDIALOGTIME_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		// clear() empties the whole prefs file before writing, so each file holds only this one
		// key. The other setters follow the same pattern.
		mpref.clear();
		mpref.putLong("insTime", timeinmilli);
		mpref.commit();
	}

	private long getFbDialogTime() {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBDIALOGTIME_PREF,
				Context.MODE_PRIVATE);
		return pref.getLong("insTime", 0);
	}

	private void SetRateusDialogTime(long timeinmilli) {
		SharedPreferences pref = mContext.getSharedPreferences(
				RATEUSDIALOG_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		mpref.clear();
		mpref.putLong("insTime", timeinmilli);
		mpref.commit();
	}

	private long getRateusDialogTime() {
		SharedPreferences pref = mContext.getSharedPreferences(
				RATEUSDIALOG_PREF,
				Context.MODE_PRIVATE);
		return pref.getLong("insTime", 0);
	}
	private boolean isFbRun() {
		// The check is strictly greater than. For example, with a stored time of 1,000,000 and a
		// currentTime of 87,400,001, the difference is 86,400,001, which exceeds DayDiff; exactly
		// one day later does not.
		long timeDiff = GetTimeDifference(getFbDialogTime(), currentTime);
		return timeDiff > DayDiff;
	}
	private boolean isRateusRun() {
		long timeDiff = GetTimeDifference(getRateusDialogTime(), currentTime);
		return timeDiff > DayDiff;
	}
	
	private long GetTimeDifference(long firsttime, long nexttime)  {
		return nexttime - firsttime;
	}

	private void facebookdialog() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("‘Like’ kami di facebook.");
		dialogBuilder.setMessage("‘Like’ kami di facebook dan terus berhubung dengan kami.");
		dialogBuilder.setPositiveButton("Suka",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the browser opens, so it counts as clicked even
						// if the user backs out.
						SetFbLikeClicked(true);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.facebook.com/ExamplePage"));
						mContext.startActivity(browserIntent);
						dialog.cancel();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton("Kemudian",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();

					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}
	private void RefrshActivity() {
		
		// mContext must be an Activity here, or the cast throws ClassCastException.
		Intent intent = ((Activity) mContext).getIntent();
		((Activity) mContext).startActivity(intent);
		((Activity) mContext).finish();
	}

	private void Ratusdialog() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext,android.R.style.Theme_Holo_Light_Dialog);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle("Rate kami di pasaran");
		dialogBuilder.setMessage("Rate kami di Pasaran dan komen tentang pengalaman anda.");
		dialogBuilder.setPositiveButton("Rate kami",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id="
								+ mContext.getPackageName()));
						// If no app handles market: URIs, the exception is caught and the click
						// flag is still set below.
						try {
							mContext.startActivity(i);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						SetRTSClicked(true);
						dialog.cancel();
						dialog.dismiss();
					}
				});
		dialogBuilder.setNegativeButton("Kemudian",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	public void showDialgs() {
		
		// Showing Rate-us marks it as shown last and clears the Facebook flag, so the next
		// eligible call falls through to the Facebook branch. Showing Facebook reverses the flags.
		if (isRateusRun() && !getRTSDialogStatus() && !isRTSClicked()) {
			saveRateUsStatus(true);
			saveFbStatus(false);
			SetRateusDialogTime(currentTime);
			Ratusdialog();
		} else if (isFbRun() && !getFbDialogStatus() && !isFbClicked()) {
			saveRateUsStatus(false);
			saveFbStatus(true);
			// The turn is used up and the timer reset even when isAdsRemoved is false and no
			// dialog appears.
			SetFbDialogTime(currentTime);
			if(dataManager.isAdsRemoved())
			{
				facebookdialog();
			}
			
		}
	   

	}

	private void saveRateUsStatus(boolean status) {

		SharedPreferences pref = mContext.getSharedPreferences(
				RATEUSDIALOG_STATUS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		mpref.clear();
		mpref.putBoolean("status", status);
		mpref.commit();
	}

	private void saveFbStatus(boolean status) {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBDIALOG_STATUS_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		mpref.clear();
		mpref.putBoolean("status", status);
		mpref.commit();
	}

	private boolean getRTSDialogStatus() {
		SharedPreferences pref = mContext.getSharedPreferences(
				RATEUSDIALOG_STATUS_PREF,
				Context.MODE_PRIVATE);
		return pref.getBoolean("status", false);
	}

	private boolean getFbDialogStatus() {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBDIALOG_STATUS_PREF,
				Context.MODE_PRIVATE);
		return pref.getBoolean("status", false);
	}

	private void SetFbLikeClicked(boolean click) {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBLIKE_CLICKED_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		mpref.clear();
		mpref.putBoolean("click", click);
		mpref.commit();
	}

	private boolean isFbClicked() {
		SharedPreferences pref = mContext.getSharedPreferences(
				FBLIKE_CLICKED_PREF,
				Context.MODE_PRIVATE);
		return pref.getBoolean("click", false);
	}
	
	private void SetRTSClicked(boolean click) {
		SharedPreferences pref = mContext.getSharedPreferences(
				RTS_CLICKED_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mpref = pref.edit();
		mpref.clear();
		mpref.putBoolean("click", click);
		mpref.commit();
	}

	private boolean isRTSClicked() {
		SharedPreferences pref = mContext.getSharedPreferences(
				RTS_CLICKED_PREF,
				Context.MODE_PRIVATE);
		return pref.getBoolean("click", false);
	}

}
