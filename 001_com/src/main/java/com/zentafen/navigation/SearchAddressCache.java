/*
 * Persists selected search addresses in the cache_search_address table of the shared app database
 * and reads back the most recent ones. Each public method reopens the writable database if close2
 * has dropped the reference, so the object stays usable after close2.
 */
package com.zentafen.navigation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentafen.db.ZentafenDbHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressCache {

    private ZentafenDbHelper dbHelper;
    private SQLiteDatabase database;

    public SearchAddressCache(Context context) {
        dbHelper = ZentafenDbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Rows are read newest first by _id. Returns null rather than an empty list when the table has
     * no rows or the query throws.
     */
    public List<SearchAddress> queryAll() {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        List<SearchAddress> addrs = null;
        try {
            cursor = database.query("cache_search_address", null,
                    null, null, null, null, "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                addrs = new ArrayList<SearchAddress>();
                int count = 0;
                // at most the five most recent entries
                while (cursor.moveToNext() && ++count <= 5) {
                    SearchAddress addr = SearchAddress.parseCursor(cursor);
                    addrs.add(addr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return addrs;
    }

    /**
     * Any row with the same name is deleted first, so re-selecting an address leaves one row with
     * a fresh _id that queryAll returns first. The result is the new row id, or -1 if the insert
     * fails.
     */
    public long save(SearchAddress addr) {
        if (contains(addr)) {
            deleteByName(addr.getName());
        }

        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        return database.insert("cache_search_address", null,
                addr.toContentValues());
    }

    public int deleteByName(String name) {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        return database.delete("cache_search_address",
                "name = ? ", new String[] { name });
    }

    /**
     * Matches on name only. A failed query is logged and reported as false, which makes save
     * insert without deleting.
     */
    public boolean contains(SearchAddress addr) {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        try {
            cursor = database.query("cache_search_address", null,
                    "name = ? ", new String[] { addr.getName() }, null, null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    // Drops the reference only; the shared database itself stays open.
    public void close2() {
        try {
            // The reference is cleared only while the database is open. The next method call
            // fetches it again from the helper.
            if (database != null && isOpen()) {
                database = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
