/*
 * Turns an encoded file into text: its bytes are read whole, passed through the XXTea object's
 * process step, unzipped, and the first archive entry is decoded as UTF-8. One lazily created
 * instance holds the XXTea object, and both read overloads run the same steps. A failed step
 * prints its stack trace and gives null or an empty result.
 */
package com.lormeno.game;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

public class EncodeJsonReader {
	private static EncodeJsonReader instance = null;
	private XXTea xxTea = new XXTea();

	private EncodeJsonReader() {
	}

	public static EncodeJsonReader getInstance() {
		if(instance == null) {
			instance = new EncodeJsonReader();
		}
		return instance;
	}

	// Only the first entry of the archive is extracted
	private byte[] unzip(byte[] data) {
		try {
			ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(data));
			byte[] buf = new byte[4096];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BufferedOutputStream dest = new BufferedOutputStream(bos, 4096);
			int len;
			// The position is moved to the first entry, and each read then stops at the end of
			// that entry rather than at the end of the archive.
			zipInputStream.getNextEntry();
			while ((len = zipInputStream.read(buf, 0, 4096)) != -1) {
				dest.write(buf, 0, len);
			}
			dest.flush();
			dest.close();
			zipInputStream.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure here gives an empty array, so read then returns an empty string instead of
		// null.
		return new byte[0];
	}

	public String read(File file) {
		try {
			byte[] encodeBytes = ReadUtils.readBytesWithoutLn(file);
			byte[] decodeBytes = xxTea.process(encodeBytes);
			byte[] decryptBytes = unzip(decodeBytes);
			return new String(decryptBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String read(String filename) {
		try {
			byte[] encodeBytes = ReadUtils.readBytesWithoutLn(filename);
			byte[] decodeBytes = xxTea.process(encodeBytes);
			byte[] decryptBytes = unzip(decodeBytes);
			return new String(decryptBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
