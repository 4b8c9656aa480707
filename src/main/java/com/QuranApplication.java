/*
 * Application subclass that, once per process, starts the Mobile Ads SDK, stores itself for
 * getInstance, sets Constants.isArabicFontSupported from the API level and loads two Arabic
 * typefaces from assets. getArabicTypeface then picks one of them by that flag.
 */
package com;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.elvoto.Constants;
import com.melvolio.quransomali.R;

public class QuranApplication extends Application {
	private static QuranApplication quranApplication;
	private Typeface arabicTypeface, arabicTypefaceNew;

	@Override
	public void onCreate() {
		super.onCreate();

		///********* Ad Mob*************////********
		MobileAds.initialize(this, getString(R.string.app_id_admob));
		///******************///******

		quranApplication = this;
		Constants.isArabicFontSupported = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		arabicTypeface = Typeface.createFromAsset(getAssets(), "fonts/DroidNaskhRegular.ttf");
		arabicTypefaceNew = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
	}

	public Typeface getArabicTypeface() {
		// Returns the DroidNaskh face only below ICE_CREAM_SANDWICH, although both faces are
		// loaded either way.
		return !Constants.isArabicFontSupported ? arabicTypeface: arabicTypefaceNew;
	}

	/**
	 * Null until onCreate has run for this process.
	 */
	public static QuranApplication getInstance() {
		return quranApplication;
	}
}
