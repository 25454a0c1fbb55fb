/*
 * Holds fixed log-upload connection constants and a shared lock object, plus a helper that locates
 * a fixed app folder on external storage.
 */
package com.zennolio.gamesdk.log;

import android.os.Environment;

import java.io.File;

public class XxUploadLog {

	public static Object obj = new Object();

	public static final String LOGIN_NAME ="ftpuser";
	public static final String LOGIN_PASSWORD = "YOUR_FTP_PASSWORD";
	public static final String TAG = "XxUploadLog";

	public static final String SERVER_URL = "203.0.113.10";
	public static final String DEFAULT_PORT = "21";
	public static final String PATH = "/var/www/html/falut/html/faultlog";

	public static void uploadLogFile() {
	}

	/**
	 * Never creates the folder. It returns null when there is no storage root or the folder does
	 * not exist yet, so callers must check for null.
	 */
	public static File getExternalRoot() {
		File file = Environment.getExternalStorageDirectory();
		if (file != null) {
			file = new File(file, "com.zennolio.mobile");
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
}
