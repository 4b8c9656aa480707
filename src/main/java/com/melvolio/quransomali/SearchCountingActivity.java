/*
 * Shows how many matches the search term in Constants.KEY_SEARCH has in each of two translation
 * tables, as a list the user can tap. The first resume prepares the database and starts a
 * background task that reads one row of counts. For each table whose count is nonzero, the task
 * adds a SearchCount to translatorList. It then attaches EfficientAdapter, which renders that
 * list. Tapping a row copies that entry's table name, count and details into static Constants
 * fields before opening SearchDetailsActivity.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.SearchCount;
import com.elvoto.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchCountingActivity extends Activity {

	private Typeface fontAR;
	private EfficientAdapter searchAdapter;
	private ListView searchListView;
	private List<String> hintsFilterable = new ArrayList<String>();
	private List<String[]> hintsItem;
	TextView headertitleTextview, noItemtitleTextview;
	/**
	 * Set true in onResume and false in onPause, so it is true only while this screen is in the
	 * foreground.
	 */
	public static boolean isActivityActive;
	private String searchKey = "";
	private Context context;
	/**
	 * Filled on the background thread and read by the adapter only after onPostExecute attaches
	 * it; row positions index straight into this list.
	 */
	ArrayList<SearchCount> translatorList;
	/** The loading dialog last shown, closed at destroy if still showing. */
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_counting_activity);
		context = this;
		isActivityActive = false;
		translatorList = new ArrayList<SearchCount>();
		hintsItem = new ArrayList<String[]>();
		this.fontAR = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/DroidNaskhRegular.ttf");

		this.searchListView = (ListView) findViewById(R.id.searchListView);
		headertitleTextview = (TextView) findViewById(R.id.header_title);
		noItemtitleTextview = (TextView) findViewById(R.id.no_item_found);
		headertitleTextview.setText(Constants.KEY_SEARCH);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setListenerOnList();
	}

	@Override
	public void onResume() {
		super.onResume();
		SearchCountingActivity.isActivityActive = true;
		System.out.println("json activity active");
		// hintsItem is replaced by the query result on a successful load, so returning to this
		// screen does not query again. If the load throws before that, the list stays empty and
		// the next resume retries.
		if (hintsItem.size() == 0) {
			try {
				// Database setup failures are only logged; loadSearchList still runs, and its own
				// exception handling leaves translatorList empty.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadSearchList();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		SearchCountingActivity.isActivityActive = false;
		System.out.println("json activity deactive");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loading != null) {
			loading.dismiss();
		}
	}

	private void setListenerOnList() {
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// These static Constants fields carry the chosen entry to the next screen, so they
				// must be set before navigateAnother starts it.
				Constants.SEARCH_TABLE_NAME = translatorList.get(position).getTableName();
				Constants.numberFound = translatorList.get(position).getFoundcount();
				Constants.translatorName = translatorList.get(position).getDetails();
				navigateAnother();

			}
		});
	}

	private void navigateAnother() {

		Intent i = new Intent(context, SearchDetailsActivity.class);
		startActivity(i);
		
	}
	
	
	private void loadSearchList() {
		try {
			AsyncTask<String, String, String> sync = new AsyncTask<String, String, String>() {
				private ProgressDialog progress;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Also stored in the outer field so onDestroy can dismiss the dialog if the
					// activity goes away mid-load.
					loading = progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}

				@Override
				protected String doInBackground(String... arg0) {
					try {
						System.out.println("json search keyword "+ Constants.KEY_SEARCH );
						// Only row 0 is used: column 1 holds the count for BENGALI_TABLE and
						// column 2 the count for HOQUE_TABLE, both as numeric strings. An empty
						// result makes get(0) throw, which the catch below logs, adding nothing.
						hintsItem = DatabaseAccessor.getSearchCountingList(Constants.KEY_SEARCH);
						SearchCount searchCount = new SearchCount();
						searchCount.setDetails("মাওলানা মুহিউদ্দিন খান");
						searchCount.setFoundcount(hintsItem.get(0)[1]);
						searchCount.setTableName(Constants.BENGALI_TABLE);
						// Counts below ten get a leading zero, for example "7" becomes "07";
						// getView parses it back to 7 before display.
						if (Integer.parseInt(hintsItem.get(0)[1])<10) {
							searchCount.setNumberCounting("0"+hintsItem.get(0)[1]);
						}else {
							searchCount.setNumberCounting(hintsItem.get(0)[1]);
						}
						// A count of "0" means no matches in that table, so its row is left out of
						// the list.
						if (!hintsItem.get(0)[1].equals("0")) {
							translatorList.add(searchCount);
						}
						SearchCount searchCount2 = new SearchCount();
						searchCount2.setDetails("জহুরুল হক");
						searchCount2.setFoundcount(hintsItem.get(0)[2]);
						if (Integer.parseInt(hintsItem.get(0)[2])<10) {
							searchCount2.setNumberCounting("0"+hintsItem.get(0)[2]);
						}else {
							searchCount2.setNumberCounting(hintsItem.get(0)[2]);
						}
						
						searchCount2.setTableName(Constants.HOQUE_TABLE);
						if (!hintsItem.get(0)[2].equals("0")) {
							translatorList.add(searchCount2);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						searchAdapter = new EfficientAdapter(context);
						searchListView.setAdapter(searchAdapter);
						// With both counts zero, or a failed query, the list is empty and the "no
						// item" view is shown instead.
						if (translatorList.size()==0) {
							noItemtitleTextview.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.dismiss();

				}

			};

			sync.execute();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public EfficientAdapter(Context context) {
			this.context = context;
			// Cache the LayoutInflater to avoid asking for a new one each time.
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return translatorList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null for an out-of-range position instead of throwing.
			return translatorList != null && translatorList.size() > position ? translatorList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			try {
				// A recycled row already carries its ViewHolder as its tag, so the child views are
				// not looked up again.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.search_couning_content,
							null);
					holder = new ViewHolder();
					holder.translatorNameView = (TextView) convertView
							.findViewById(R.id.translator_name);
					holder.numberCounterTextview = (TextView) convertView
							.findViewById(R.id.count_number);
					holder.timecounterTextview = (TextView) convertView
							.findViewById(R.id.times);
					holder.nextpageIndicatorImageView = (ImageView) convertView
							.findViewById(R.id.details_page_icon);
					
					convertView.setTag(holder);
				}

				String string="বার অনুবাদ করেছেন";
				// Wraps every word after the first in a gray font tag, so Html.fromHtml renders
				// the first word in the normal color and the rest in gray.
				string = string.replace("অনুবাদ করেছেন", "<font color='gray'>অনুবাদ করেছেন</font>");
				
				holder.translatorNameView.setText(translatorList
						.get(position).getDetails());
				// Parses the stored count as an integer, which drops any leading zero, and passes
				// it to Utils.getHindiNumber for display.
				holder.numberCounterTextview
				.setText(Utils.getHindiNumber(Integer.parseInt(translatorList
						.get(position).getNumberCounting())));
				
				holder.timecounterTextview
				.setText(Html.fromHtml(string),TextView.BufferType.SPANNABLE);
		

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView translatorNameView, numberCounterTextview, timecounterTextview;
			ImageView  nextpageIndicatorImageView;

		}

	}
}
