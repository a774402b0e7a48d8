/*
 * Writes lists of ContentValues rows into the app's SQLite tables, as inserts, as updates, or
 * split between the two by key. Each write opens a new DbOpenHelper and runs the whole batch in
 * one transaction. It then closes the database, so a failed batch leaves none of its rows applied.
 * saveOrUpdate reads every stored key of the column first and updates the rows whose key is
 * present. It inserts the rest.
 */
package com.zentafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    /**
     * Only the Context constructor sets this, and getInstance uses the no-argument one, so save
     * and update fall back to the application context.
     */
    private Context mContext;
    /**
     * Created lazily by getInstance. saveOrUpdate reassigns it, and the private helpers call back
     * through it.
     */
    private static DBManager mManager;

    private DBManager(Context context) {
        mContext = context;
    }

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (mManager == null)
            mManager = new DBManager();
        return mManager;
    }

    /**
     * Returns false before touching the database for a null or empty list. Otherwise it returns
     * true only if every statement ran without an SQLException.
     */
    public static boolean saveOrUpdate(String tabeName, String columnName, List<ContentValues> contentValues) {
        mManager =  DBManager.getInstance();
        Logger.e("aaron", "aaron  this is thread " + Thread.currentThread().getId());

        if (contentValues == null || contentValues.size() == 0)
            return false;

        return mManager.preSaveOrUpdate(tabeName, columnName, contentValues);
    }

    /**
     * For each stored key, the first row whose columnName value equals it moves to the update
     * list. The insert list is the caller's own list, so matched rows are removed from it, and
     * after the call it holds only the inserted rows. For example, stored keys 1 and 2 with rows
     * keyed 2 and 3 give one update (2) and one insert (3).
     */
    private boolean preSaveOrUpdate(String tabeName, String columnName, List<ContentValues> contentValues) {
        DbOpenHelper dbOpenHelper = new DbOpenHelper(ZentafenApplication.getApplication().getApplicationContext());
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        List<String> ids = mManager.getAllIds(dbOpenHelper.getReadableDatabase(), tabeName, columnName);
        List<ContentValues> insertContentValues = contentValues;
        List<ContentValues> updateContentValues = new ArrayList<>();
        if (ids.size() > 0)
            for (String id : ids)
                for (ContentValues c : contentValues)
                    if (id.equals(c.getAsString(columnName))) {
                        updateContentValues.add(c);
                        insertContentValues.remove(c);
                        break;
                    }

        return mManager.excuteSaveOrUpdate(db, tabeName, columnName, insertContentValues, updateContentValues);
    }

    /**
     * Runs all updates and then all inserts in one transaction, and each update targets the rows
     * whose columnName equals that row's own value. An SQLException skips
     * setTransactionSuccessful, so endTransaction rolls the batch back. The finally block closes
     * the database in every case.
     */
    private boolean excuteSaveOrUpdate(SQLiteDatabase db, String tableName, String columnName, List<ContentValues> insertContentValues, List<ContentValues> updateContentValues) {
        Logger.e("aaron", "aaron     insert  count " + insertContentValues.size());
        Logger.e("aaron", "aaron     update  count " + updateContentValues.size());
        try {
            db.beginTransaction();
            for (ContentValues c : updateContentValues)
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.update(db, tableName, c, columnName + " = ?", new String[]{c.getAsString(columnName)});
                } else {
                    db.update(tableName, c, columnName + " = ?", new String[]{c.getAsString(columnName)});
                }

            for (ContentValues c : insertContentValues)
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.insert(db, tableName, null, c);
                } else {
                    db.insert(tableName, null, c);
                }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    public boolean save(String tabeName, String columnName, List<ContentValues> insertContentValues) {
        if (insertContentValues == null || insertContentValues.size() == 0)
            return false;
        DbOpenHelper dbOpenHelper = new DbOpenHelper(mContext != null ? mContext : ZentafenApplication.getApplication().getApplicationContext());
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        return excuteSave(db, tabeName, columnName, insertContentValues);
    }

    /**
     * A row whose key is not stored matches nothing and still counts as success.
     */
    public boolean update(String tabeName, String columnName, List<ContentValues> updateContentValues) {
        if (updateContentValues == null || updateContentValues.size() == 0)
            return false;
        DbOpenHelper dbOpenHelper = new DbOpenHelper(mContext != null ? mContext : ZentafenApplication.getApplication().getApplicationContext());
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        return excuteUpdate(db, tabeName, columnName, updateContentValues);
    }

    private boolean excuteUpdate(SQLiteDatabase db, String tableName, String columnName, List<ContentValues> updateContentValues) {
        try {
            db.beginTransaction();
            for (ContentValues c : updateContentValues)
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.update(db, tableName, c, columnName + " = ?", new String[]{c.getAsString(columnName)});
                } else {
                    db.update(tableName, c, columnName + " = ?", new String[]{c.getAsString(columnName)});
                }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Returns true from inside the try, but finally still ends the transaction and closes the
     * database before the value is returned.
     */
    private boolean excuteSave(SQLiteDatabase db, String tableName, String columnName, List<ContentValues> insertContentValues) {
        try {
            db.beginTransaction();
            for (ContentValues c : insertContentValues)
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.insert(db, tableName, null, c);
                } else {
                    db.insert(tableName, null, c);
                }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads each key with getLong and turns it into a decimal string, so a stored 42 becomes "42"
     * and matches a row whose getAsString gives "42". On any exception the keys gathered so far
     * are returned. An empty result makes every row an insert.
     */
    private List<String> getAllIds(SQLiteDatabase db, String tableName, String columnName) {
        List<String> keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            if (db instanceof SQLiteDatabase) {
                cursor = NBSSQLiteInstrumentation.query(db, tableName, new String[]{columnName}, null, null, null, null, null);
            } else {
                cursor = db.query(tableName, new String[]{columnName}, null, null, null, null, null);
            }
            while (cursor.moveToNext())
                keys.add(cursor.getLong(cursor.getColumnIndex(columnName)) + "");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor even when reading fails. The database stays open for the write
            // that follows.
            if (cursor != null)
                cursor.close();
            db.endTransaction();
        }
        return keys;
    }

}
