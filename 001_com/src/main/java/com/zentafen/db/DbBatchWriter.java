/*
 * Writes a batch of rows into one table as a single upsert: rows whose key column value already
 * exists are updated, and the rest are inserted. upsertAll rejects null or empty input, then the
 * private singleton reads every key in the table, splits the given list into updates and inserts,
 * and applies both inside one transaction on the shared ZentafenDbHelper database.
 */
package com.zentafen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zentafen.ZentafenApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 若插入的数据已存在则更新，插入和修改批量处理.
 */
public class DbBatchWriter {

    private static final DbBatchWriter INSTANCE = new DbBatchWriter();

    private DbBatchWriter() {
    }

    /**
     * 批量写入数据（存在则更新，不存在则插入，全部成功或全部失败）
     *
     * @param tableName   表名
     * @param columnToSet 用于比对且唯一的列，如：msgId
     * @param sets        批量写的数据集合
     * @return 成功写入与否
     */
    public static boolean upsertAll(String tableName, String columnToSet, List<ContentValues> sets) {
        // Returns false without opening the database when there is nothing to write.
        if (sets == null || sets.size() == 0) {
            return false;
        }

        return INSTANCE.upsert(tableName, columnToSet, sets);
    }

    private boolean upsert(String tableName, String columnToSet, List<ContentValues> sets) {
        SQLiteDatabase db = ZentafenDbHelper.getInstance(ZentafenApplication.getInstance().getApplicationContext()).getWritableDatabase();
        Cursor c = null;
        List<String> existColumnValues = new ArrayList<String>();
        List<ContentValues> update = new ArrayList<ContentValues>();

        try {
            db.beginTransaction();
            //将查询到的列值存储到集合中
            c = db.query(tableName, new String[]{columnToSet}, null, null, null, null, null);
            while (c.moveToNext()) {
                // Keys are read as long and turned into decimal strings, so the key column is
                // expected to hold integers; a stored 42 becomes "42" and matches an entry whose
                // getAsString gives "42".
                long value = c.getLong(c.getColumnIndex(columnToSet));
                existColumnValues.add(value + "");
            }

            //将需要更新的contentValues求出
            if (existColumnValues.size() > 0) {
                // For each existing key, the first matching entry is moved out of sets and into
                // update, which also removes it from the caller's list. For example, table keys 5
                // and 7 with entries for 7 and 9 leave 7 to update and 9 to insert.
                for (String value : existColumnValues) {
                    for (ContentValues contentValues : sets) {
                        if (value.equals(contentValues.getAsString(columnToSet))) {
                            update.add(contentValues);
                            sets.remove(contentValues);
                            break;
                        }
                    }
                }
            }

            //批量更新
            for (ContentValues contentValues : update) {
                db.update(tableName, contentValues, columnToSet + " = ?",
                        new String[]{contentValues.getAsString(columnToSet)});
            }

            //批量插入
            for (ContentValues contentValues : sets) {
                db.insert(tableName, null, contentValues);

            }

            // Marks the transaction for commit. endTransaction in finally then commits it, or
            // rolls it back when a SQLException skipped this line, and false is returned in that
            // case.
            db.setTransactionSuccessful();

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
}
