/*
 * Keeps timing records in two places: a static list for this process, and one JSON array file per
 * day under the timer folder on external storage. save appends a record to both, rewriting the
 * day's whole file. load reads a file back, and loadCurrentRecord hands out a copy of the list.
 * save and loadCurrentRecord share the class lock.
 */
package com.zentafen.appsupport.timer;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.zentafen.appsupport.bean.TimerRecord;
import com.zentafen.appsupport.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 方法耗时记录：本次运行的记录留在内存中，并按天写入计时目录下的文件（JSON 数组）。
 */
public class TimerStore {
	private static final List<TimerRecord> current = new ArrayList<TimerRecord>();

	public static String getDirPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.zentafen.app.timer/";
	}

	/**
	 * The records of this run of the app.
	 */
	public static synchronized List<TimerRecord> loadCurrentRecord() {
		// Returns a copy, so callers may iterate it while save adds records.
		return new ArrayList<TimerRecord>(current);
	}

	/**
	 * The records of a day file; an empty list when it cannot be read.
	 */
	public static List<TimerRecord> load(String filePath) {
		try {
			// An unreadable file reads as ""; a parse error or a null result both fall back to an
			// empty list.
			List<TimerRecord> records = JSON.parseArray(FileManager.read(new File(filePath)), TimerRecord.class);
			if (records != null) {
				return records;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<TimerRecord>();
	}

	/**
	 * Keeps the record for this run and adds it to today's file.
	 */
	public static synchronized void save(TimerRecord record) {
		current.add(record);
		File dir = new File(getDirPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A record goes into the file of the day it is saved.
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".json");
		// Read-modify-write of the whole day file, done under the class lock so that concurrent
		// saves in this process each keep their record.
		List<TimerRecord> records = file.exists() ? load(file.getAbsolutePath()) : new ArrayList<TimerRecord>();
		records.add(record);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(JSON.toJSONString(records).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
}
