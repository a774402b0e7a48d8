/*
 * Opens the SQLite database XN818 at version 1 and, when the file is first created, builds two
 * tables: listChat, which holds chat message rows, and listGroup, which holds rows with price,
 * stock, currency and category columns. Both tables have an autoincrement integer id and store
 * every other column under a varchar type. For a non-null database, both statements go through
 * NBSSQLiteInstrumentation.execSQL.
 */
package com.mitenia.xndb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class ContrastedDbHelper extends SQLiteOpenHelper {
	/**
	 * The name is the database file passed to SQLiteOpenHelper, and the version is compared with
	 * the stored one on open; changing either one gives a fresh database or a call to onUpgrade.
	 */
	private static String DBNAME = "XN818";
	private static int DBVESION = 1;

	/**
	 * A null factory selects the default cursor factory; the database is not opened until
	 * getReadableDatabase or getWritableDatabase is called.
	 */
	public ContrastedDbHelper(Context context) {
		super(context, DBNAME, null, DBVESION);

	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist, so both tables
	 * must be created here before any read or write uses them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表(listChat)
		if (!(db instanceof SQLiteDatabase)) {
			// Reached only when db is not a SQLiteDatabase; because the parameter is declared
			// SQLiteDatabase, a non-null db never gets here and the else branch runs instead.
			db.execSQL("create table listChat" + "("
					+ "id integer primary key autoincrement,"//设置自增主键。
					+ "siteid varchar(50),"
					+ "sellerid varchar(50),"
					+ "customerid varchar(50),"
					+ "csid varchar(50),"
					+ "msgtype varchar(50),"
					+ "settingid varchar(50)," 
					+ "sessionid varchar(50),"
					+ "url varchar(200)," 
					+ "sourceurl varchar(200),"
					+ "format varchar(120)," 
					+ "voiceurl varchar(200)," 
					+ "length varchar(20),"//语音的时间长度
					+ "remark varchar(30),"
					+ "msgid varchar(50)," 
					+ "sendstatus varchar(10)," 
					+ "csname varchar(20)," 
					+ "csgroup varchar(50)," 
					+ "mdate varchar(20),"
					+ "text varchar(200)," 
					+ "isComMeg varchar(20)," 
					+ "localfile varchar(50)," 
					+ "total varchar(20)," 
					+ "extension varchar(10)," 
					+ "usericon varchar(200), "
					+ "customername varchar(40)"
					+ ")"
					
			);
		} else {
			// Runs the same create statement through the instrumentation helper, which takes the
			// database as its first argument.
			NBSSQLiteInstrumentation.execSQL(db,"create table listChat" + "("
							+ "id integer primary key autoincrement,"
							+ "siteid varchar(50),"
							+ "sellerid varchar(50),"
							+ "customerid varchar(50),"
							+ "csid varchar(50),"
							+ "msgtype varchar(50),"
							+ "settingid varchar(50)," 
							+ "sessionid varchar(50),"
							+ "url varchar(200)," 
							+ "sourceurl varchar(200),"
							+ "format varchar(120)," 
							+ "voiceurl varchar(200)," 
							+ "length varchar(20),"
							+ "remark varchar(30),"
							+ "msgid varchar(50)," 
							+ "sendstatus varchar(10)," 
							+ "csname varchar(20)," 
							+ "csgroup varchar(50)," 
							+ "mdate varchar(20),"
							+ "text varchar(200)," 
							+ "isComMeg varchar(20)," 
							+ "localfile varchar(50)," 
							+ "total varchar(20)," 
							+ "extension varchar(10)," 
							+ "usericon varchar(200), "
							+ "customername varchar(40)"
							+ ")"
							);
		}

		// 创建表(listGroup)
		if (!(db instanceof SQLiteDatabase)) {
			// listGroup gets its own id sequence, independent of listChat.
			db.execSQL("create table listGroup" + "("
							+ "id integer primary key autoincrement,"
							+ "siteid varchar(50)," 
							+ "sellerid varchar(50),"
							+ "customerid varchar(50)," 
							+ "csid varchar(50)," 
							+ "msgtype varchar(50),"
							+ "settingid varchar(50)," 
							+ "url varchar(200)," 
							+ "csgroup varchar(20)," 
							+ "imageurl varchat(200)," 
							+ "currency varchar(50)," 
							+ "price varchar(50)," 
							+ "stock varchar(20)," 
							+ "category varcahr(20)," 
							+ "name varchar(20)," 
							+ "csname varchat(50)," 
							+ "total varchar(20)" 
					    + ")"

			);
		} else {
			NBSSQLiteInstrumentation.execSQL(db,"create table listGroup" + "("
							+ "id integer primary key autoincrement,"
							+ "siteid varchar(50)," 
							+ "sellerid varchar(50),"
							+ "customerid varchar(50)," 
							+ "csid varchar(50)," 
							+ "msgtype varchar(50),"
							+ "settingid varchar(50)," 
							+ "url varchar(200)," 
							+ "csgroup varchar(20)," 
							+ "imageurl varchat(200)," 
							+ "currency varchar(50)," 
							+ "price varchar(50)," 
							+ "stock varchar(20)," 
							+ "category varcahr(20)," 
							+ "name varchar(20)," 
							+ "csname varchat(50)," 
							+ "total varchar(20)" 
							+ ")"
							);
		}

	}

	/**
	 * Does nothing on a version change, so existing tables keep their schema and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
