/*
 * Opens the app's database file and builds its schema. onCreate creates eight tables in one
 * transaction, and onUpgrade drops eight tables by name and then calls onCreate. An upgrade
 * therefore discards stored rows rather than migrating them. It also clears two flags held by
 * YCPreferenceManager. The create SQL comes from the column classes, except for the image cache
 * table, which its class creates directly on the database.
 */
package com.zentafen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zentafen.data.CacheColumn;
import com.zentafen.data.ChatColumn;
import com.zentafen.data.HistoryOrderColumn;
import com.zentafen.data.ImageCacheColumn;
import com.zentafen.data.MessageColumn;
import com.zentafen.data.NotificationColumn;
import com.zentafen.data.OrderColumn;
import com.zentafen.data.SearchAddressColumn;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.Logger;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbOpenHelper";
    private static final String DB_NAME = "zentafen.db";
    /**
     * Raising this above the version stored on the device makes SQLiteOpenHelper call onUpgrade,
     * which wipes and recreates the tables.
     */
    private static final int db_version = 86;

    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d(TAG, "zentafen database will be create");
        // All create statements share this transaction. If any of them throws, the exception is
        // logged, setTransactionSuccessful is skipped, and every table created before it is rolled
        // back. The method then returns without rethrowing.
        db.beginTransaction();
        try {
            String sql = OrderColumn.getCreateDrivertaskSQL();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }

            sql = CacheColumn.getCreateCacheCommandSQL();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }

            sql = MessageColumn.createTable();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }

            sql = ChatColumn.createTable();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }
            sql = HistoryOrderColumn.getCreateHistoryOrderSQL();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }
            // ImageCacheColumn runs its own creation against db, still inside this transaction.
            ImageCacheColumn.create(db);

            sql = SearchAddressColumn.CreateTable();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }

            sql = NotificationColumn.createTable();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, sql);
            } else {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "zentafen database will be update");
        // IF EXISTS keeps a table missing from the old schema from raising an error that would
        // roll back the other drops.
        db.beginTransaction();
        try {
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS order_table");
            } else {
                db.execSQL("DROP TABLE IF EXISTS order_table");
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS cache_table");
            } else {
                db.execSQL("DROP TABLE IF EXISTS cache_table");
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS message");
            } else {
                db.execSQL("DROP TABLE IF EXISTS message");
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS chat_table");
            } else {
                db.execSQL("DROP TABLE IF EXISTS chat_table");
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS history_order_table");
            } else {
                db.execSQL("DROP TABLE IF EXISTS history_order_table");
            }

            // The image cache name comes from ImageCacheColumn. The other drops use literal names,
            // which must match the names the create SQL uses.
            String dropImageCacheTableSql = "DROP TABLE IF EXISTS " + ImageCacheColumn.TABLE_NAME;

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, dropImageCacheTableSql);
            } else {
                db.execSQL(dropImageCacheTableSql);
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS cache_search_address");
            } else {
                db.execSQL("DROP TABLE IF EXISTS cache_search_address");
            }

            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS notification");
            } else {
                db.execSQL("DROP TABLE IF EXISTS notification");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        // Called after endTransaction, so the tables are recreated in onCreate's own transaction.
        onCreate(db);

        // Runs on every upgrade, even when the drops or the recreation failed, because both
        // transactions swallow their exceptions.
        YCPreferenceManager.getInstance().clearSysOrderFlagData();
        YCPreferenceManager.getInstance().clearDecisionAssignOrderFlagData();
    }

}
