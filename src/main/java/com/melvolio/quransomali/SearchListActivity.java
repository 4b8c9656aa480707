/*
 * Shows two searchable word lists, one for the main language and one for Arabic, each in an
 * IndexableListView with a text box above it that narrows the list by prefix. On the first resume
 * the database is prepared and loadSearchList reads both lists off the main thread. It then fills
 * the shown lists, their full copies and the section indexes, and attaches adapters. Each inner
 * adapter reads the activity's fields directly, so the shown list, its full copy and its section
 * list are shared state that filter rewrites on every keystroke. Tab controls and the language
 * button swap which list and text box are visible, and tapping a word stores it in
 * Constants.KEY_SEARCH before opening a details screen.
 */
package com.melvolio.quransomali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.db.DatabaseAccessor;
import com.db.DatabaseHelper;
import com.elvoto.Constants;
import com.elvoto.Utils;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	/**
	 * Section entries for the fast-scroll index of each list, built by Utils.getSelections from
	 * the list size; the adapters parse each entry as an integer.
	 */
	private ArrayList<String> mSections,ArabicmSections;
	/**
	 * Words currently shown in the main list; filter clears and refills it, so after typing it
	 * holds only the matches taken from hintsFilterable.
	 */
	private List<String> hintsItem;
	/**
	 * Full copy of the main word list and the source filter reads from, so clearing the text box
	 * can restore every word.
	 */
	private List<String> hintsFilterable = new ArrayList<String>();
	private BengaliAdapter searchAdapter;
	private IndexableListView searchListView;
	private RelativeLayout searchRelativelayout;
	
	/**
	 * Arabic counterpart of hintsItem, shown by ArabicsearchListView and narrowed by
	 * ArabicAdapter.filter.
	 */
	private List<String> ArabichintsItem;
	/**
	 * Full Arabic word list kept so an emptied Arabic box restores every entry.
	 */
	private List<String> ArabichintsFilterable = new ArrayList<String>();
	private ArabicAdapter ArabicsearchAdapter;
	private IndexableListView ArabicsearchListView;
	private RelativeLayout ArabicsearchRelativelayout;
	
	private AutoCompleteTextView autoCompleteView,ArabicautoCompleteView;
	public List<String> suggest;
	
	TextView headertitleTextview,banglaSearchTextview,arabicSearchTextview,languageTextview;
	/**
	 * True while the main-language tab is selected; the language button and both tab handlers read
	 * it to decide which way to switch.
	 */
	boolean isBanglasearch;
	/**
	 * Last typed or tapped text; both text watchers and the Arabic item click overwrite it.
	 */
	private String searchKey="";
	private TextView tabOther,tabArabic;
	/** The loading dialog last shown, closed at destroy if still showing. */
	private ProgressDialog loading;
	
	/**
	 * Static flag set true in onResume and false in onPause.
	 */
	public static boolean isActivityActive;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.search_list_3);
		context = this;
				
		autoCompleteView = ( AutoCompleteTextView) findViewById(R.id.autoCompleteView);
		ArabicautoCompleteView = ( AutoCompleteTextView) findViewById(R.id.ArabicautoCompleteView);
		searchListView = (IndexableListView) findViewById(R.id.searchListView);
		ArabicsearchListView = (IndexableListView) findViewById(R.id.searchListViewarabic);
		
		headertitleTextview = (TextView) findViewById(R.id.header_title);
		
		banglaSearchTextview = (TextView) findViewById(R.id.baangla_text);
		arabicSearchTextview = (TextView) findViewById(R.id.arabic_text);
		searchRelativelayout =(RelativeLayout) findViewById(R.id.searchLayout);
		ArabicsearchRelativelayout = (RelativeLayout) findViewById(R.id.searchLayoutarabic);
		languageTextview = (TextView) findViewById(R.id.tv_language);
		
		// The screen starts on the main-language tab, matching the visible list and text box.
		isBanglasearch=true;
		
		hintsItem= new ArrayList<String>();
		
		mSections = new ArrayList<String>();
		
		ArabichintsItem= new ArrayList<String>();
		
		ArabicmSections = new ArrayList<String>();
		
		headertitleTextview.setText(getResources().getString(R.string.localized_quran_sharif));
		
		// Keeps the keyboard closed until the user taps a text box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Listeners are attached while the lists are still empty; the data arrives later through
		// onResume.
		setListenerOnList();
		autoComplete();
		ArabicautoComplete();
		System.out.println("json arabic item size " + ArabichintsItem.size());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		isActivityActive=true;
		System.out.println("json activity not active start1 ");
		// An empty shown list means nothing has been loaded yet, so the database is prepared and
		// both lists are read. A filter that matched nothing also leaves hintsItem empty, so
		// returning to the screen then takes this path and reloads.
		if(hintsItem.size()==0){
			System.out.println("json activity active start");
			try{
				// A failure here is only printed and loadSearchList still runs; if its read then
				// throws, the lists stay as they are.
				DatabaseHelper.manageDatabase(this);
				DatabaseAccessor.initDB(this);
			}catch(Exception e){
				e.printStackTrace();
			}
			hintsItem.clear();
			loadSearchList();
		}else{
			try{
				System.out.println("json activity not active start2 ");
				// Data is already present, so only sections and adapters are rebuilt for the lists
				// as they stand, with no database access.
				mSections = Utils.getSelections(hintsItem.size());
				
				searchAdapter = new BengaliAdapter(context);
				searchListView.setAdapter(searchAdapter);

				// The full word list is only collected once
				if(hintsFilterable.isEmpty()){
					for(int i=0;i<hintsItem.size();i++){
						hintsFilterable.add(hintsItem.get(i));
					}
				}

				ArabicmSections = Utils.getSelections(ArabichintsItem.size());
				
				ArabicsearchAdapter = new ArabicAdapter(context);
				ArabicsearchListView.setAdapter(ArabicsearchAdapter);

				if(ArabichintsFilterable.isEmpty()){
					for(int i=0;i<ArabichintsItem.size();i++){
						ArabichintsFilterable.add(ArabichintsItem.get(i));
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		isActivityActive=false;
		System.out.println("json activity deactive");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog may still be showing if the activity ends before the read finishes.
		if (loading != null) {
			loading.dismiss();
		}
	}
	
	
	private void setListenerOnList() {
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int position,
					long id) {
				// The position indexes the shown, possibly filtered list, which is the same list
				// the adapter displays, so the tapped word is the one passed on through the static
				// Constants.KEY_SEARCH.
				Constants.KEY_SEARCH = hintsItem.get(position);
				Intent intent = new Intent(context, AmharicSearchDetailsActivity.class);
			    startActivity(intent);
			}
		});
		
		ArabicsearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int position,
					long id) {
				// The Arabic word is also kept in searchKey before being handed over the same way.
				searchKey = ArabichintsItem.get(position);
				Constants.KEY_SEARCH = searchKey;
				Intent intent = new Intent(context, ArabicSearchDetailsActivity.class);
			    startActivity(intent);
			}
		});
		
		// These two handlers swap the visible list and text box and recolour themselves, but they
		// leave isBanglasearch unchanged.
		banglaSearchTextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				banglaSearchTextview.setBackgroundResource(R.drawable.border_left_selected);
				arabicSearchTextview.setBackgroundResource(R.drawable.border_right);
				banglaSearchTextview.setTextColor(Color.parseColor("#ffffff"));
				arabicSearchTextview.setTextColor(Color.parseColor("#000000"));
				searchRelativelayout.setVisibility(View.VISIBLE);
				ArabicsearchRelativelayout.setVisibility(View.INVISIBLE);
				autoCompleteView.setVisibility(View.VISIBLE);
				ArabicautoCompleteView.setVisibility(View.INVISIBLE);
			}
		});
		
		arabicSearchTextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				banglaSearchTextview.setBackgroundResource(R.drawable.border_left);
				arabicSearchTextview.setBackgroundResource(R.drawable.border_right_selected);
				banglaSearchTextview.setTextColor(Color.parseColor("#000000"));
				arabicSearchTextview.setTextColor(Color.parseColor("#ffffff"));
				searchRelativelayout.setVisibility(View.INVISIBLE);
				ArabicsearchRelativelayout.setVisibility(View.VISIBLE);
				autoCompleteView.setVisibility(View.INVISIBLE);
				ArabicautoCompleteView.setVisibility(View.VISIBLE);
			}
		});
		
		languageTextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles in both directions. For example, with the main tab active a tap selects
				// the Arabic tab, switches to the Arabic alphabet label, sets isBanglasearch false
				// and shows the Arabic list; the next tap reverses each step.
				if(isBanglasearch){
					tabArabic.setTextColor((getResources().getColor(R.color.whiteColor)));
					tabOther.setTextColor((getResources().getColor(R.color.primaryColor)));
					tabArabic.setBackgroundResource(R.drawable.border_right_selected);
					tabOther.setBackgroundResource(R.drawable.border_left);

					languageTextview.setText(getResources().getString(R.string.alphabet_ar));
					languageTextview.setBackgroundResource(R.drawable.circular_bg_2);
					languageTextview.setTextColor(Color.parseColor("#3b6002"));
					isBanglasearch=false;
					searchRelativelayout.setVisibility(View.INVISIBLE);
					ArabicsearchRelativelayout.setVisibility(View.VISIBLE);
					autoCompleteView.setVisibility(View.INVISIBLE);
					ArabicautoCompleteView.setVisibility(View.VISIBLE);
					Utils.showToast(context, "You should select arabic keyboard from settings", true);
				}else{
					tabOther.setTextColor((getResources().getColor(R.color.whiteColor)));
					tabArabic.setTextColor((getResources().getColor(R.color.primaryColor)));
					tabOther.setBackgroundResource(R.drawable.border_left_selected);
					tabArabic.setBackgroundResource(R.drawable.border_right);


					languageTextview.setText(getResources().getString(R.string.alphabet));
					languageTextview.setBackgroundResource(R.drawable.circular_bg);
					languageTextview.setTextColor(Color.parseColor("#ffffff"));
					isBanglasearch=true;
					searchRelativelayout.setVisibility(View.VISIBLE);
					ArabicsearchRelativelayout.setVisibility(View.INVISIBLE);
					autoCompleteView.setVisibility(View.VISIBLE);
					ArabicautoCompleteView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// The tabs are looked up only here. The language listener above refers to them only when
		// clicked, which can happen only after this assignment.
		tabOther = (TextView) findViewById(R.id.tabOther);
		tabArabic = (TextView) findViewById(R.id.tabArabic);
		tabOther.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when switching away from Arabic, so tapping the tab that is already
				// selected changes nothing.
				if(!isBanglasearch){
					tabOther.setTextColor((getResources().getColor(R.color.whiteColor)));
					tabArabic.setTextColor((getResources().getColor(R.color.primaryColor)));
					tabOther.setBackgroundResource(R.drawable.border_left_selected);
					tabArabic.setBackgroundResource(R.drawable.border_right);


					languageTextview.setText(getResources().getString(R.string.alphabet));
					languageTextview.setBackgroundResource(R.drawable.circular_bg);
					languageTextview.setTextColor(Color.parseColor("#ffffff"));
					isBanglasearch=true;
					searchRelativelayout.setVisibility(View.VISIBLE);
					ArabicsearchRelativelayout.setVisibility(View.INVISIBLE);
					autoCompleteView.setVisibility(View.VISIBLE);
					ArabicautoCompleteView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		tabArabic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the tabOther handler; it runs only when switching from the
				// main-language list to the Arabic one.
				if(isBanglasearch){
					tabArabic.setTextColor((getResources().getColor(R.color.whiteColor)));
					tabOther.setTextColor((getResources().getColor(R.color.primaryColor)));
					tabArabic.setBackgroundResource(R.drawable.border_right_selected);
					tabOther.setBackgroundResource(R.drawable.border_left);

					languageTextview.setText(getResources().getString(R.string.alphabet_ar));
					languageTextview.setBackgroundResource(R.drawable.circular_bg_2);
					languageTextview.setTextColor(Color.parseColor("#3b6002"));
					isBanglasearch=false;
					searchRelativelayout.setVisibility(View.INVISIBLE);
					ArabicsearchRelativelayout.setVisibility(View.VISIBLE);
					autoCompleteView.setVisibility(View.INVISIBLE);
					ArabicautoCompleteView.setVisibility(View.VISIBLE);
					Utils.showToast(context, "You should select arabic keyboard from settings", true);
				}
			}
		});
	}
	
	
	/**
	 * Reads both word lists in an AsyncTask and installs them on the main thread. The sequence is:
	 * show the dialog, read, swap the fields, compute sections, attach adapters, copy the full
	 * lists, then close the dialog.
	 */
	private void loadSearchList(){
		try {
			new AsyncTask<String, String, String>() {
				private ProgressDialog progress;
				// The lists read off the main thread; they stay the current ones if the read fails.
				private List<String> words = hintsItem, arabicWords = ArabichintsItem;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// Sections are emptied while loading, so any index request in the meantime
					// finds no entries.
					mSections = new ArrayList<String>();
					ArabicmSections = new ArrayList<String>();
					
					// Also stored in loading so onDestroy can close it if the activity ends first.
					loading = progress = new ProgressDialog(context);
					progress.setMessage("Loading...");
					progress.show();
				}

				@Override
				protected String doInBackground(String... params) {
					try {
						// Not the fields yet: the adapters still attached count those, so they are
						// replaced in onPostExecute, just before the new adapters are built.
						words = DatabaseAccessor.getAllSearchWords();
						arabicWords = DatabaseAccessor.getArabicSearchWords();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String aString) {
					try {
						// The fields are swapped here on the main thread, right before the
						// sections and adapters that count them are rebuilt.
						hintsItem = words;
						ArabichintsItem = arabicWords;
						System.out.println("json arabic item size2 " + ArabichintsItem.size());
						mSections = Utils.getSelections(hintsItem.size());
						ArabicmSections = Utils.getSelections(ArabichintsItem.size());
						
						searchAdapter = new BengaliAdapter(context);
						searchListView.setAdapter(searchAdapter);

						// Cleared before copying, so a repeated load does not append a second copy
						// of the full list.
						hintsFilterable.clear();
						for(int i=0;i<hintsItem.size();i++){
							hintsFilterable.add(hintsItem.get(i));
						}
						
						ArabicsearchAdapter = new ArabicAdapter(context);
						ArabicsearchListView.setAdapter(ArabicsearchAdapter);

						ArabichintsFilterable.clear();
						for(int i=0;i<ArabichintsItem.size();i++){
							ArabichintsFilterable.add(ArabichintsItem.get(i));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even if building failed, because the try above catches everything, so
					// the dialog does not stay open.
					progress.dismiss();
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the word over through the static Constants.KEY_SEARCH, not an intent extra, and opens
	 * SearchDetailsActivity.
	 */
	private void navigateAnother(String details){
		Constants.KEY_SEARCH=details;
		Intent intent = new Intent(context, SearchDetailsActivity.class);
		startActivity(intent);
	}
	
	private void autoComplete(){
		// Sets the minimum typed length for the view's own dropdown to one character; the list
		// below is filtered by the watcher whatever the length.
		autoCompleteView.setThreshold(1);
		
		autoCompleteView.setHint(getResources().getString(R.string.topic_search_placeholder));
		autoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Every edit filters the list. Deleting all text passes an empty key, which
					// restores the full list.
					searchKey = s.toString();
					// Split the composite Bengali vowel signs into their two parts
					searchKey = searchKey.replace("ো", "ে"+"া");
					searchKey = searchKey.replace("ৌ", "ে"+"ৗ");
					// The key passed on is the split form, so prefixes are compared after the
					// vowel signs are split.
					searchAdapter.filter(searchKey);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	private void ArabicautoComplete(){
		ArabicautoCompleteView.setThreshold(1);
		
		ArabicautoCompleteView.setHint(getResources().getString(R.string.topic_search_placeholder_arabic));
		ArabicautoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				try{
					// Arabic text is passed unchanged, with no character replacement.
					searchKey = s.toString();
					ArabicsearchAdapter.filter(searchKey);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen directly.
		finish();
	}

	/**
	 * Clicks are handled by the per-view listeners set in setListenerOnList; this method does
	 * nothing.
	 */
	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * Inner class that reads hintsItem, hintsFilterable and mSections from the activity, so it
	 * always reflects the current fields, not a copy. The lint suppression covers inflating rows
	 * with a null parent.
	 */
	@SuppressLint("InflateParams")
	public class BengaliAdapter extends BaseAdapter implements SectionIndexer{
		
		private Context context;
		private LayoutInflater mInflater;
		
		
		public BengaliAdapter(Context mContext) {
			context = mContext;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts the live shown list, so the count follows every change filter or
			// loadSearchList makes.
			return hintsItem.size();
		}

		@Override
		public Object getItem(int position) {
			return hintsItem != null && hintsItem.size() > position ? hintsItem.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}
		
		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			try {
				// A recycled row already carries its ViewHolder as a tag, so the findViewById
				// lookup happens only once per inflated row.
				if (convertView != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = mInflater.inflate(R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = (TextView) view.findViewById(R.id.suggestionView);
					view.setTag(holder);
				}

				holder.suggestionView.setText(hintsItem.get(position));
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return view;
		}
		
		class ViewHolder {
			TextView suggestionView;
		}

		/**
		 * Rebuilds the shown list from the full copy by prefix. For example, with full list [abc,
		 * abd, b] and text "ab" the shown list becomes [abc, abd]; with empty text it becomes all
		 * three again.
		 */
		public void filter(String text) {
			hintsItem.clear();
			if(text.length() == 0){
				hintsItem.addAll(hintsFilterable);
			}else{
				for (int i = 0; i < hintsFilterable.size(); i++) {
					String name = hintsFilterable.get(i);
	            	// A case-sensitive prefix test; words that contain the text only in the middle
	            	// are left out.
	            	if (name.startsWith(text)) {
	            		hintsItem.add(name);
	            	}
				}
				Log.i("DREG","AFT: "+hintsItem.size());
			}
			
			// Sections are recomputed for the new count, and a fresh adapter is attached so the
			// list view rebinds to that count and those sections.
			mSections = Utils.getSelections(hintsItem.size());

			searchAdapter = new BengaliAdapter(context);
			searchListView.setAdapter(searchAdapter);
		}

		@Override
		public int getPositionForSection(int section) {
			// Parses the section entry and steps back one. For example, an entry "5" gives
			// position 4, and an entry "0" stays 0.
			int selection = Integer.parseInt(mSections.get(section));
			if (selection > 0)
				selection--;
			Log.i("DREG", "Selection Section=" + selection);
			return selection;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection Position= " + position);
			// The position is used directly as an index into mSections, and that entry is parsed
			// and returned.
			return Integer.parseInt(mSections.get(position));
		}

		@Override
		public Object[] getSections() {
			// Exposes the section entries as strings for the index bar.
			return mSections.toArray(new String[mSections.size()]);
		}
	}
	
	@SuppressLint("InflateParams")
	public class ArabicAdapter extends BaseAdapter implements SectionIndexer{
		
		private Context context;
		private LayoutInflater mInflater;
		
		
		public ArabicAdapter(Context mContext) {
			context = mContext;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return ArabichintsItem.size();
		}

		@Override
		public Object getItem(int position) {
			return ArabichintsItem != null && ArabichintsItem.size() > position ? ArabichintsItem.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			try {
				if (convertView != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = mInflater.inflate(R.layout.search_list_container, null);
					holder = new ViewHolder();
					holder.suggestionView = (TextView) view.findViewById(R.id.suggestionView);
					view.setTag(holder);
				}

				holder.suggestionView.setText(ArabichintsItem.get(position));
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}

			return view;
		}
		
		class ViewHolder {
			TextView suggestionView;
		}

		/**
		 * Same prefix filter as the main adapter. It receives the typed text unchanged, so no
		 * character replacement applies before startsWith.
		 */
		public void filter(String text) {
			ArabichintsItem.clear();
			if(text.length() == 0){
				ArabichintsItem.addAll(ArabichintsFilterable);
			}else{
				for (int i = 0; i < ArabichintsFilterable.size(); i++) {
					String name = ArabichintsFilterable.get(i);
	            	if (name.startsWith(text)) {
	            		ArabichintsItem.add(name);
	            	}
				}
				Log.i("DREG","AFT: "+ArabichintsItem.size());
			}
			
			// Arabic sections follow the filtered count, and a new adapter is attached, as in the
			// main list.
			ArabicmSections = Utils.getSelections(ArabichintsItem.size());
			
			ArabicsearchAdapter = new ArabicAdapter(context);
			ArabicsearchListView.setAdapter(ArabicsearchAdapter);
		}

		@Override
		public int getPositionForSection(int section) {
			// For example, an Arabic section entry "3" gives position 2, and "0" stays 0.
			int selection = Integer.parseInt(ArabicmSections.get(section));
			if (selection > 0)
				selection--;
			Log.i("DREG", "Selection Section=" + selection);
			return selection;
		}

		@Override
		public int getSectionForPosition(int position) {
			Log.i("DREG", "Selection Position= " + position);
			return Integer.parseInt(ArabicmSections.get(position));
		}

		@Override
		public Object[] getSections() {
			return ArabicmSections.toArray(new String[ArabicmSections.size()]);
		}
	}
	
}
