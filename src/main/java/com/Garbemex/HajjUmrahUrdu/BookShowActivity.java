/*
 * Shows one cached book page: it reparses the "data" page list, takes the entry at "PageNo" (0 if
 * absent) and decodes that URL's file from MemoryData, downloading nothing.
 */
package com.Garbemex.HajjUmrahUrdu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.Garbemex.HajjUmrahUrdu.ImageDownloaderUtils.MemoryData;

/**
 * Shows the cached image of page "PageNo" (0-based) of the book's "data".
 */
public class BookShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshowscreen);
		String url = new AppDataManager(this).getpageDatalist(getIntent().getStringExtra("data"))
				.get(getIntent().getIntExtra("PageNo", 0)).getPageImageUrl();
		ImageView img = findViewById(R.id.page_image);
		// A page that is not cached decodes to null, which leaves the view empty.
		img.setImageBitmap(new MemoryData(this).getImage(url));
	}
}
