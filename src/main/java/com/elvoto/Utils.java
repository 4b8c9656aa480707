package com.elvoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvolio.quransomali.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers shared by every screen. All preferences live in the default SharedPreferences,
 * under the key the caller gives, so the screens' own listeners on that store see every change.
 */
public class Utils {

	/**
	 * The interstitial made by initializeAdMob1. The screens call show() on it directly.
	 */
	public static InterstitialAd iAd;

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * -1 when the key is missing, so callers can tell "never set" from a stored 0.
	 */
	public static int getMyInt(Context context, String key) {
		return getPreferences(context).getInt(key, -1);
	}

	public static int getFontsize(Context context, String key, int defaultSize) {
		return getPreferences(context).getInt(key, defaultSize);
	}

	public static void putFontSize(Context context, String key, int size) {
		getPreferences(context).edit().putInt(key, size).commit();
	}

	public static boolean getBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putBoolValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getheckBoolValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putCheckBoolValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void putLongValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * Reads the reciter and the translator choice alike.
	 */
	public static String getReciterValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void putReciterValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void putTranslatorValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 5 gives "005"; numbers of more than three digits are kept whole.
	 */
	public static String getThreeDigits(int number) {
		return String.format("%03d", number);
	}

	public static String getHindiNumber(int number) {
		return getHindiNumber(String.valueOf(number));
	}

	/**
	 * Digits come out as ASCII digits; every other character passes unchanged.
	 */
	public static String getHindiNumber(String text) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isDigit(c)) {
				builder.append((char) ('0' + Character.digit(c, 10)));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	public static String getSomaliNumber(int number) {
		return String.valueOf(number);
	}

	/**
	 * Labels "1" to "count + 1". The adapters map label L to row L - 1, and give the label of a
	 * row as its section, so the last row's section needs one label more than there are rows.
	 */
	public static ArrayList<String> getSelections(int count) {
		ArrayList<String> sections = new ArrayList<String>();
		for (int i = 1; i <= count + 1; i++) {
			sections.add(String.valueOf(i));
		}
		return sections;
	}

	public static Bitmap getBitmapFromResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * position is 0-based inside the sura, so 0 checks the file of verse 1.
	 */
	public static boolean does_ayat_exists(Context context, int position, boolean isTranslation, int suraId) {
		String folderLocalPath = getThreeDigits(suraId);
		String fileName = getThreeDigits(position + 1) + ".mp3";

		File file = Downloader.getFile(folderLocalPath, fileName, context, isTranslation, Constants.RECITER_FOLDER);

		return file.exists() && file.isFile();
	}

	public static void showToast(Context context, String message, boolean isLong) {
		Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isDeviceOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Request code 0: the screens' onRequestPermissionsResult reads the read result at [0] and the
	 * write result at [1].
	 */
	public static void storagePermission(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
	}

	public static ProgressDialog getProgressDialogBar(Context context) {
		return new ProgressDialog(context);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static void sendViaIntent(String text, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
	}

	public static boolean isIntentAvailable(Activity activity, Intent intent) {
		return activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * Opens the store page of a package, in the web store when no market app is installed.
	 */
	public static void gotoLink(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Throws ActivityNotFoundException when nothing can open the url; the callers alert then.
	 */
	public static void loadSiteURL(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void goForUpdate(Activity activity, String packageName) {
		gotoLink(activity, packageName);
	}

	public static void feedbackGmail(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.CONTACT_EMAIL));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Constants.CONTACT_EMAIL});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + activity.getString(R.string.localized_quran_sharif) + " App");
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether Google Play services, which the ads need, is on the device.
	 */
	public static boolean appExists(Activity activity) {
		return isAppInstalled(activity, "com.google.android.gms");
	}

	/**
	 * Loads and shows a fresh interstitial; may be called off the UI thread.
	 */
	public static void showAdvertisement(Activity activity) {
		AdUtils.showInterstitalAd(activity);
	}

	/**
	 * Loads iAd again; the count-down timers show it once Constants.isAdloaded is set.
	 */
	public static void showAdvertisement1(Activity activity) {
		initializeAdMob1(activity);
	}

	public static void showNewAdd(Activity activity) {
		AdUtils.showInterstitalAd(activity);
	}

	/**
	 * Makes iAd and starts loading it. Constants.isAdloaded turns true when it has loaded.
	 */
	public static void initializeAdMob1(Activity activity) {
		iAd = new InterstitialAd(activity);
		iAd.setAdUnitId(Constants.MY_INTERSTITIAL_UNIT_ID);
		iAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Constants.isAdloaded = true;
			}
		});
		iAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Plays the short sound that comes before an ad.
	 */
	public static void playSound(Activity activity) throws IOException {
		AssetFileDescriptor descriptor = activity.getResources().openRawResourceFd(R.raw.bismillah);
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		descriptor.close();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
}
