/*
 * Static ad and device-id helpers: showInterstitalAd builds, loads and shows a full-screen ad from
 * its own load callback. showBannerAd keeps a banner hidden until it has loaded, and getDeviceId
 * hashes ANDROID_ID through getMD5 into uppercase hex.
 */
package com.elvoto;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdUtils {

	public static int CURRENT_AD = 0;
	private static boolean isGooglePlayServiceAvailable = false;

	public static void showAd(Context c) {
	}

	/**
	 * Each call makes a new interstitial and shows it as soon as it loads, so one call is enough
	 * to put an ad on screen. Failures while setting it up are logged, not thrown to the caller.
	 */
	public static void showInterstitalAd(Context context) {


		try {
			Log.i("TEST", "AdMob");

			final InterstitialAd interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(Constants.MY_INTERSTITIAL_UNIT_ID);

			AdRequest adRequest = new AdRequest.Builder().build();


			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);


			// set listener
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (interstitial.isLoaded()) {
						interstitial.show();
					}


				}
			});

		} catch (Exception e) {
			Log.i("TEST", "Ad Mob execpt");
			e.printStackTrace();
		}
	}

	public static String getDeviceId(Context ctx) {
		String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return getMD5(android_id).toUpperCase();
	}

	/**
	 * Hex-encodes the MD5 of the string's default-charset bytes. Each byte is masked with 0xFF to
	 * drop sign extension and padded to two digits, e.g. byte -6 gives "fa" and 10 gives "0a", so
	 * the result is 32 lowercase characters, or "" if MD5 is unavailable.
	 */
	public final static String getMD5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sets the listener first, then hides the banner before requesting so it takes no layout
	 * space; it becomes visible only on a successful load and stays gone if loading fails.
	 */
	public static void showBannerAd(final AdView adView, final Activity activity) {

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

		});

		adView.setVisibility(View.GONE);

		adView.loadAd(new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());


	}

}
