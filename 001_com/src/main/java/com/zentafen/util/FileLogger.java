package com.zentafen.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends a time-stamped line to a log file in the app's external files directory (its internal
 * files directory when no external storage is mounted).
 */
public class FileLogger {

	public static synchronized void writeLog(Context context, String fileName, String text) {
		File dir = context.getExternalFilesDir("log");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "log");
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, fileName), true);
			writer.write(time + " " + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
