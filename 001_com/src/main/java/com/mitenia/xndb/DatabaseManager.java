package com.mitenia.xndb;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the chat SDK's one database to every helper, so all threads share one connection.
 * initializeInstance must run once before getInstance.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static SQLiteOpenHelper databaseHelper;

	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseManager();
			databaseHelper = helper;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	/** The database for writing. */
	public synchronized SQLiteDatabase openDatabase() {
		return databaseHelper.getWritableDatabase();
	}

	/** The database for reading. */
	public synchronized SQLiteDatabase readDatabase() {
		return databaseHelper.getReadableDatabase();
	}
}
