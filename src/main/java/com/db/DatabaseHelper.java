package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoto.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the Quran database from assets/db/ to the app's database path when it is missing and
 * opens it once for the process. Safe to call again from any thread: later calls return the open
 * database.
 */
public class DatabaseHelper {

	public static final String DATABASE_NAME = "quran.db";
	private static SQLiteDatabase database;

	public static synchronized SQLiteDatabase manageDatabase(Context context) throws IOException {
		if (database != null && database.isOpen()) {
			return database;
		}
		File file = context.getDatabasePath(DATABASE_NAME);
		if (!file.exists()) {
			// Copied under another name and renamed, so a copy cut short never stands where this
			// method looks.
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = context.getAssets().open(Constants.DATABSE_FILE_FOLDER_NAME + DATABASE_NAME);
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[65536];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("Cannot rename " + part);
			}
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		return database;
	}
}
