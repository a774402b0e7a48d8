/*
 * Loads a file's whole content into memory and decodes it, closing the stream on every path.
 */
package com.zentafen.appsupport.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	/**
	 * The UTF-8 text of the file, "" when it cannot be read.
	 */
	public static String read(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 only at end of file; otherwise up to 4096 bytes arrive, and only len
			// of them are copied.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			// The stream is also closed when the "" fallback is returned; a failing close is
			// ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
