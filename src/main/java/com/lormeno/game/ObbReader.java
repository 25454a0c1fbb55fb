/*
 * Unpacks the app's main expansion archive into a chosen folder once per version. init must run
 * first: it records the destination and works out the archive name and the app's OBB folder.
 * process then checks for a ".done" marker and extracts with unzip, which skips entries that would
 * land outside the destination. unzip deletes the archive only after every entry is written, and
 * process writes the marker only if the archive is gone.
 */
package com.lormeno.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObbReader {
	private static ObbReader instance = null;

	private Activity activity;
	private String destPath;
	private String obbfilename;
	private String obbpath;

	private ObbReader() {

	}

	public static ObbReader getInstance() {
		if(instance == null) {
			instance = new ObbReader();
		}
		return instance;
	}

	/**
	 * outPath ends with "/" (process appends it), so entry "data/a.json" is written to
	 * "<dest>/data/a.json"; entries that fail isInside are skipped.
	 */
	private void unzip(File file, String outPath) {
		try (FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fis))) {
			
			ZipEntry zipEntry = null;
			
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				try {
					byte[] buf = new byte[4096];
					String entryName = zipEntry.getName();
					File destFile = new File(outPath + entryName);
					if (!isInside(destFile, outPath)) {
						continue;
					}
					// Entries whose names end with "/" are directories and only create folders.
					if (entryName.endsWith("/")) {
						destFile.mkdirs();
					} else {
						File dir = new File(destFile.getParent());
						if (!dir.exists()) {
							dir.mkdirs();
						}
						try (FileOutputStream fos = new FileOutputStream(destFile);
								BufferedOutputStream dest = new BufferedOutputStream(fos, 4096)) {
							int len;
							while ((len = zipInputStream.read(buf, 0, 4096)) != -1) {
								dest.write(buf, 0, len);
							}

							dest.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here leaves the archive in place, so process writes no marker and
					// the next call extracts again.
					return;
				}
			}
			zipInputStream.close();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both paths are made canonical, so ".." and links are resolved first. With a trailing
	 * separator, outPath "/data/game/" and entry "../x" give "/data/x", which is outside; the
	 * added separator also keeps "/data/game2/x" from matching the base "/data/game".
	 */
	private static boolean isInside(File destFile, String outPath) throws IOException {
		String base = new File(outPath).getCanonicalPath();
		String dest = destFile.getCanonicalPath();
		if (outPath.endsWith("/") || outPath.endsWith(File.separator)) {
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return dest.equals(base) || dest.startsWith(prefix);
		}
		return dest.startsWith(base);
	}

	/**
	 * With versionCode 1 and package "com.lormeno.onepiece.xx" the expected name is
	 * "main.1.com.lormeno.onepiece.xx.obb". A failure is printed and leaves the fields as they
	 * were; returning this lets the caller chain process().
	 */
	public ObbReader init(String destPath, Activity activity) {
		try {
			this.destPath = destPath;
			Application application = activity.getApplication();
			String packageName = application.getPackageName();
			Context context = activity.getApplicationContext();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;

			obbfilename = "main." + versionCode + "." + packageName + ".obb";
			this.obbpath = context.getObbDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public void process() {
		// The marker sits in the destination folder, so clearing that folder causes a fresh
		// extraction on the next call.
		File doneFile = new File(destPath + "/" + obbfilename + ".done");
		File file = new File(obbpath + "/" + obbfilename);
		if(obbfilename != null && !doneFile.exists() && file.exists()) {
			unzip(file, destPath + "/");
			try {
				// unzip removes the archive only once every entry is out, so an extraction that
				// stopped early leaves no marker and is tried again.
				if (!file.exists()) {
					doneFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
