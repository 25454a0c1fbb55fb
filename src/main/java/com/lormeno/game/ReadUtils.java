/*
 * Static helpers that read bytes or text from files, streams and HTTP GET responses. The public
 * get and getBytes make repeated single attempts through their private overloads, with timeouts
 * that grow on each attempt. A non-200 status becomes an exception whose message is the status
 * code, and "404" ends the retries at once. The text readers join lines with no separator between
 * them. Errors are printed and give null.
 */
package com.lormeno.game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadUtils {
	static String TAG = "ReadUtils";

	private static String get(String url, int t) throws Exception {
		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setConnectTimeout(t);
		conn.setReadTimeout(t);
		conn.setRequestProperty("Connection", "close");
		conn.connect();
		// The status code becomes the exception message so that the callers can test for "404".
		if (conn.getResponseCode() != 200) {
			Log.d(TAG, "url=" + url + ",response code:" + conn.getResponseCode());
			int code = conn.getResponseCode();
			conn.disconnect();
			throw new Exception(String.valueOf(code));
		}
		InputStream inputStream = conn.getInputStream();
		String result = readTxtWithoutLn(inputStream);
		conn.disconnect();
		return result;
	}

	/**
	 * t grows on each pass: 5000 ms at i=0, 10000 ms at i=1 and 30000 ms at i=2; without retry
	 * there is one 5000 ms attempt. Each value is used for both the connect timeout and the read
	 * timeout.
	 */
	public static String get(String url, boolean retry) {
		int n = 1;
		int t = 5;
		if (retry) {
			n = 3;
		}
		for (int i = 0; i < n; i++) {
			t *= (1 + i);
			int timeout = 1000 * t;
			try {
				return get(url, timeout);
			} catch (Exception e) {
				Log.d(TAG, url + ":" + e.getMessage());
				// A 404 gives null straight away; any other failure moves on to the next attempt.
				if ("404".equals(e.getMessage())) {
					return null;
				}
				e.printStackTrace();
			}
		}
		return null;
	}

	private static byte[] getBytes(String url, int t) throws Exception {
		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setConnectTimeout(t);
		conn.setReadTimeout(t);
		conn.setRequestProperty("Connection", "close");
		conn.connect();
		if (conn.getResponseCode() != 200) {
			Log.d(TAG, "url=" + url + ",response code:" + conn.getResponseCode());
			int code = conn.getResponseCode();
			conn.disconnect();
			throw new Exception(String.valueOf(code));
		}
		InputStream inputStream = conn.getInputStream();
		// getContentLength gives -1 when the length is unknown, which reads to the end; with a
		// known length, a shorter body gives null.
		int contentLn = conn.getContentLength();
		byte[] result = readBytesWithoutLn(inputStream, contentLn);
		conn.disconnect();
		return result;
	}

	public static byte[] getBytes(String url, boolean retry) {
		int n = 1;
		int t = 5;
		if (retry) {
			n = 3;
		}
		for (int i = 0; i < n; i++) {
			t *= (1 + i);
			int timeout = 1000 * t;
			try {
				byte[] response = getBytes(url, timeout);
				// A null body from a short read counts as a failed attempt and is retried.
				if (response != null) {
					return response;
				}
			} catch (Exception e) {
				Log.d(TAG, url + ":" + e.getMessage());
				if ("404".equals(e.getMessage())) {
					return null;
				}
				e.printStackTrace();
			}
		}
		return null;
	}

	public static byte[] readBytesWithoutLn(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			// The buffer is sized by available().
			return readBytesWithoutLn(is, is.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The stream is not closed, and only as many bytes as available() reports are read, which for
	 * a network stream can be less than the whole content.
	 */
	public static byte[] readBytesWithoutLn(InputStream is) {
		try {
			return readBytesWithoutLn(is, is.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The buffer holds exactly ln bytes, and nothing past ln is read; a stream that ends before ln
	 * bytes gives null. A negative ln (no length known) reads to the end. This overload does not
	 * close the stream.
	 */
	public static byte[] readBytesWithoutLn(InputStream is, int ln) {
		try {
			if (ln < 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			}
			// ln of 0 gives an empty array without reading.
			byte[] buffer = new byte[ln];
			int read = 0, n;
			while (read < ln && (n = is.read(buffer, read, ln - read)) != -1) {
				read += n;
			}
			return read == ln ? buffer : null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] readBytesWithoutLn(String filename) {
		try (FileInputStream is = new FileInputStream(filename)) {
			return readBytesWithoutLn(is, is.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An ln larger than the file gives null because the read comes up short.
	 */
	public static byte[] readBytesWithoutLn(String filename, int ln) {
		try (FileInputStream is = new FileInputStream(filename)) {
			return readBytesWithoutLn(is, ln);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String readTxtWithoutLn(File file) {
		try {
			FileInputStream is = new FileInputStream(file);
			return readTxtWithoutLn(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lines are joined with no separator, so "a\nb" becomes "ab". The given stream is closed after
	 * a successful read.
	 */
	public static String readTxtWithoutLn(InputStream is) {
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			while ((line = reader.readLine() ) != null ) {
				sb.append(line);
			}
			is.close();
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String readTxtWithoutLn(String filename) {
		try {
			FileInputStream is = new FileInputStream(filename);
			return readTxtWithoutLn(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
