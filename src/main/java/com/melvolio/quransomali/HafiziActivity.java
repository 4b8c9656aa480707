/*
 * Pages through the Hafezi images, keeping the current page in the shared Constants.currentItem
 * and in the KEY_HAFEZI preference, so the screen reopens on the last page shown. showPage handles
 * every page change. It records the page, then shows the stored file, warns when offline, or
 * starts a PageDownload. The download's result is shown only if that page is still current.
 */
package com.melvolio.quransomali;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoto.Constants;
import com.elvoto.Downloader;
import com.elvoto.Utils;

import java.io.File;

/**
 * Shows the Hafezi Quran one page image at a time, beginning at Constants.currentItem (or the page
 * stored under KEY_HAFEZI). Page n is the file n + ".jpg": kept in external storage under
 * Quran_SOMALI/Hafezi/ and fetched from HAFIZI_LOW_RES + n + ".jpg" when missing.
 */
public class HafiziActivity extends Activity {

	public static boolean isActivityActive = false;
	private ImageView pageView;
	private TextView pageNumberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hafizi);
		pageView = (ImageView) findViewById(R.id.pageView);
		pageNumberView = (TextView) findViewById(R.id.pageNumber);

		// getInt gives 0 when nothing is stored yet.
		if (Utils.getInt(this, Constants.KEY_HAFEZI) != 0) {
			// A stored page overrides any currentItem set before launch.
			Constants.currentItem = Utils.getInt(this, Constants.KEY_HAFEZI);
		}

		findViewById(R.id.nextPage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(Constants.currentItem + 1);
			}
		});
		findViewById(R.id.previousPage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Page 1 is the lowest this button reaches.
				if (Constants.currentItem > 1) {
					showPage(Constants.currentItem - 1);
				}
			}
		});

		showPage(Constants.currentItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityActive = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityActive = false;
	}

	private static String pageFileName(int page) {
		return page + ".jpg";
	}

	private File pageFile(int page) {
		return Downloader.getFile(Constants.HAFEZI_DIRECTORY, pageFileName(page), this, false, "");
	}

	private void showPage(int page) {
		Constants.currentItem = page;
		// Saved before loading, so even a page that fails to load is the one reopened.
		Utils.putInt(this, Constants.KEY_HAFEZI, page);
		pageNumberView.setText(String.valueOf(page));
		// Cleared first, so the previous image never sits under the new number while this page
		// downloads.
		pageView.setImageDrawable(null);

		if (pageFile(page).exists()) {
			pageView.setImageBitmap(BitmapFactory.decodeFile(pageFile(page).getAbsolutePath()));
		} else if (!Utils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.check_internet, Toast.LENGTH_LONG).show();
		} else {
			new PageDownload().execute(page);
		}
	}

	private class PageDownload extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Any download error is only logged. onPostExecute judges success by whether the file
			// now exists.
			try {
				Downloader.downloadFile(Constants.HAFEZI_DIRECTORY, pageFileName(params[0]),
						Constants.HAFIZI_LOW_RES + pageFileName(params[0]), HafiziActivity.this, false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the page asked for, such as 12 for "12.jpg", so onPostExecute can compare it
			// with the current page.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer page) {
			// A page left meanwhile is not shown.
			if (page != Constants.currentItem) {
				return;
			}
			if (pageFile(page).exists()) {
				pageView.setImageBitmap(BitmapFactory.decodeFile(pageFile(page).getAbsolutePath()));
			} else {
				Toast.makeText(HafiziActivity.this, R.string.loading_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
}
