package com.Garbemex.HajjUmrahUrdu;

import android.app.IntentService;
import android.content.Intent;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;
import com.Garbemex.HajjUmrahUrdu.Objects.PageData;

/**
 * Downloads every page image of the "data" extra that is not cached or is older than its submit
 * date, then broadcasts DownloadServiceReciver.My_Notification.
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppDataManager dataManager = new AppDataManager(this);
		MemoryData memodata = new MemoryData(this);
		for (PageData page : dataManager.getpageDatalist(intent.getStringExtra("data"))) {
			String url = page.getPageImageUrl();
			if (dataManager.isImageUpdate(page.getSubmitedDate(), url)) {
				memodata.DeleteSingleImage(url);
			}
			if (!memodata.isImagePresent(url) && dataManager.getBitmap(url) != null) {
				dataManager.setSubmiteDate(url, dataManager.timeInMilliSec(page.getSubmitedDate()));
			}
		}
		sendBroadcast(new Intent(DownloadServiceReciver.My_Notification));
	}
}
