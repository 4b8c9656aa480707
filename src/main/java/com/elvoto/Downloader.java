/*
 * Saves audio files to external storage. downloadFile resolves the target through getFile, skips
 * files that already exist, reads the HTTP body fully into memory and writes it in one step; on
 * failure it shows a toast on the UI thread and resets play controls in VersesListActivity2.
 * getFile and getFile_without_translation build a directory under ROOT/APP_FOLDER, create it with
 * a .nomedia marker and return the target File, getFileList and getAllFile list .mp3 files, and
 * the two storage checks test the mount state.
 */
package com.elvoto;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvolio.quransomali.R;
import com.melvolio.quransomali.VersesListActivity2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	/**
	 * Read once when the class loads.
	 */
	public static final File ROOT = Environment.getExternalStorageDirectory();
	/**
	 * reciterPath, fileName and folderName go to getFile as they are. An existing file is never
	 * downloaded again. If getFile returns null, the NullPointerException at exists() reaches the
	 * caller, since it is outside the try.
	 */
	public static void downloadFile(String reciterPath, String fileName, String fileUrl, final Context context, boolean isFromTranslation, String folderName) throws Exception {
		
		File testFile = getFile(reciterPath, fileName, context, isFromTranslation, folderName);
		if (testFile.exists()) {

			return;
		}

		// Declared outside the try so that the finally block can disconnect it.
		HttpURLConnection connection = null;
		try {
			URL url = new URL(fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Only connecting is limited to 5000 ms; reads use the connection's default timeout.
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.connect();
			int responseCode = connection.getResponseCode();
			// Any status other than 200 returns quietly, with no file written and no toast.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				// The whole body is buffered before any write, so a read failure leaves no file on
				// disk.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int nRead;
				byte[] data = new byte[1024];
				while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
					if(nRead > 0)
					buffer.write(data, 0, nRead);
				}
				byte[] byteData = buffer.toByteArray();
				buffer.close();

				// An empty body writes nothing, so the file still does not exist and the next call
				// tries again.
				if (byteData != null && byteData.length > 0) {
					try {
						FileOutputStream fos = new FileOutputStream(testFile);
						fos.write(byteData);
						fos.close();
					} catch (Exception e1) {
						// A partly written file would pass for a download, so it goes, and the
						// failure is shown below.
						testFile.delete();
						throw e1;
					}
				}
				inputStream.close();
				connection.disconnect();

			} else {
				connection.disconnect();
				return;

			}

		} catch (final Exception ex) {
			// The handler below casts context, so context must be an Activity. runOnUiThread is
			// needed because network calls must run off the main thread on Android.
			ex.printStackTrace();
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The flag is cleared before the view is hidden; an error from the static view
					// is ignored so the toast still appears.
					if (Constants.FROM_VERSES_LIST_ACTIVITY_2) {


						Constants.FROM_VERSES_LIST_ACTIVITY_2 = false;
						try {
							VersesListActivity2.view_play_verses.setVisibility(View.GONE);
						} catch (Exception e) {

						}

					}
					Toast.makeText(context, "Server Not Responding.\nTry Later", Toast.LENGTH_LONG).show();
					// The play label and icon are reset only when both static views exist.
					if (VersesListActivity2.tvPlayVerseByVerse != null && VersesListActivity2.ivPlayVerseByVerse != null) {
						VersesListActivity2.tvPlayVerseByVerse.setText(context.getString(R.string.play_verse_by_verse));
						VersesListActivity2.ivPlayVerseByVerse.setBackgroundResource(R.drawable.ic_play);

					}

				}
			});

		} finally {
			// Closes the input stream too when the read fails part way.
			if (connection != null)
				connection.disconnect();
		}

	}

	/**
	 * With isFromTranslation, files go under APP_FOLDER/TRANSLATION/<reciterPath>/ and folderName
	 * is ignored. Otherwise folderName "MISHAR/" with reciterPath "001" gives
	 * APP_FOLDER/MISHAR/001/. Context is unused; the method returns null if partName is null or an
	 * exception occurs.
	 */
	public static final File getFile(String reciterPath, String partName, Context context, boolean isFromTranslation, String folderName) {

		File file = null;
		try {
			File root = null;

			// Create a path where we will place our private file on external
			// storage.
			if (isFromTranslation) {
				root = new File(ROOT, Constants.APP_FOLDER + Constants.TRANSLATION_FOLDER + reciterPath + "/");
				Log.v("today6", "file create hoy 1");
			}else {
				// folderName is joined with no separator, so it must end in "/" as the *_FOLDER
				// constants do.
				root = new File(ROOT, Constants.APP_FOLDER + folderName + reciterPath + "/");
				Log.v("today6", "file create hoy 2:" + ROOT + "/" + Constants.APP_FOLDER + "/" + folderName + "/" + reciterPath);
			}

			if (!root.exists()) {
				root.mkdirs();
				Log.v("today", "directory path: " + root.getAbsolutePath());
				Log.v("today", "directory create hoise");
			} else
				Log.v("today", "file to exist e kore na");

			// The .nomedia file tells Android's media scanner to skip this folder, so downloaded
			// clips stay out of media apps.
			File nomediaCheck = new File(root.getAbsolutePath() + "/.nomedia");
			Log.v("today", nomediaCheck.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");

			if (!nomediaCheck.exists()) {
				File nomediaFolderCheck = new File(nomediaCheck.getParent());
				nomediaFolderCheck.mkdirs();
				Log.v("today", "nomedia create hoise");

				nomediaCheck.createNewFile();
			}

			// With a null partName the directory and marker are still prepared, but null is
			// returned.
			if (partName != null)
				file = new File(root, partName);

		} catch (Exception e) {
			Log.v("today", e.getMessage() + "");
			e.printStackTrace();
		}
		return file;

	}

	/**
	 * Always uses APP_FOLDER/TRANSLATION/<folderName>/; reciterPath and isFromTranslation play no
	 * part in the path.
	 */
	public static final File getFile_without_translation(String reciterPath, String partName, Context context, boolean isFromTranslation, String folderName) {

		File file = null;
		try {
			File root = null;

			// Create a path where we will place our private file on external
			// storage.
			root = new File(ROOT, Constants.APP_FOLDER + Constants.TRANSLATION_FOLDER + folderName + "/");
			Log.v("today6", "file create hoy 2: " + root.getAbsolutePath());



			if (!root.exists()) {
				root.mkdirs();
				Log.v("today", "directory path: " + root.getAbsolutePath());
				Log.v("today", "directory create hoise");
			} else
				Log.v("today", "file to exist e kore na");

			File nomediaCheck = new File(root.getAbsolutePath() + "/.nomedia");
			Log.v("today", nomediaCheck.getAbsolutePath());
			Log.v("today", "nomedia initialize hoise");

			if (!nomediaCheck.exists()) {
				File nomediaFolderCheck = new File(nomediaCheck.getParent());
				nomediaFolderCheck.mkdirs();
				Log.v("today", "nomedia create hoise");

				nomediaCheck.createNewFile();
			}

			if (partName != null) {
				file = new File(root, partName);
				Log.v("today6", "file path again: " + file.getAbsolutePath());
			}

		} catch (Exception e) {
			Log.v("today", e.getMessage() + "");
			e.printStackTrace();
		}
		return file;

	}
	/**
	 * Names ending in ".mp3", case-sensitive. File.listFiles returns null when the folder is
	 * missing or is not a directory.
	 */
	public static File[] getFileList(String folderName, boolean isFromTranslation) {

		File root = null;
		if (isFromTranslation)
			root = new File(ROOT, Constants.APP_FOLDER + Constants.TRANSLATION_FOLDER + folderName);

		else
			root = new File(ROOT, Constants.APP_FOLDER + folderName);
		return root.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".mp3");
			}
		});

	}

	/**
	 * Lists only the top level of APP_FOLDER; files that getFile places in subfolders are not
	 * included.
	 */
	public static File[] getAllFile() {
		File root = new File(ROOT, Constants.APP_FOLDER);
		return root.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".mp3");
			}
		});

	}

	/**
	 * Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageReadable() {
		// Unlike the writable check, this also accepts a read-only mount.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

}
