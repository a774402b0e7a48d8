/*
 * Holds the app's single SQLite database. A lazily created shared helper opens it at a fixed
 * schema version, and onCreate builds the tables inside one transaction. Any version change, up or
 * down, drops the listed tables, recreates them through onCreate and clears two preference
 * entries. No data is migrated; stored rows are discarded on every version change.
 */
package com.zentafen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentafen.data.CacheColumn;
import com.zentafen.data.ChatColumn;
import com.zentafen.data.ImageCacheColumn;
import com.zentafen.data.MessageColumn;
import com.zentafen.data.NotificationColumn;
import com.zentafen.data.OrderColumn;
import com.zentafen.data.PecInfoColumn;
import com.zentafen.data.SearchAddressColumn;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.config.PreferenceStore;

public class ZentafenDbHelper extends SQLiteOpenHelper {

    /**
     * Changing this number in either direction makes the next open call resetTables, which wipes
     * stored rows.
     */
    private static final int DATABASE_VERSION = 107;
    private static final String DB_NAME = "zentafen.db";

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully constructed
     * helper.
     */
    private static volatile ZentafenDbHelper instance;

    private ZentafenDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    public static ZentafenDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ZentafenDbHelper.class) {
                if (instance == null) {
                    // Only the first caller's Context is used; contexts passed on later calls are
                    // ignored.
                    instance = new ZentafenDbHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log2.debug("DbOpenHelper", "ridego database will be create");
        // An exception is only logged. endTransaction without setTransactionSuccessful then rolls
        // back every create in the batch.
        db.beginTransaction();
        try {
            db.execSQL(OrderColumn.getCreateDrivertaskSQL());
            db.execSQL(CacheColumn.getCreateCacheCommandSQL());
            db.execSQL(MessageColumn.createTable());
            db.execSQL(ChatColumn.createTable());
            ImageCacheColumn.create(db);

            db.execSQL(SearchAddressColumn.CreateTable());
            db.execSQL(NotificationColumn.createTable());
            db.execSQL(PecInfoColumn.createTable());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.debug("DbOpenHelper", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log2.debug("DbOpenHelper", "ridego database will be update");
        resetTables(db);
    }

    /**
     * 数据库降级时的措施
     * 直接删除表结构并重建
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log2.debug("DbOpenHelper", "ridego database will be onDowngrade");

        resetTables(db);
    }

    private void resetTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // IF EXISTS keeps a table that is already absent from throwing and rolling back the
            // remaining drops.
            db.execSQL("DROP TABLE IF EXISTS order_table");
            db.execSQL("DROP TABLE IF EXISTS cache_table");
            db.execSQL("DROP TABLE IF EXISTS message");
            db.execSQL("DROP TABLE IF EXISTS chat_table");
            db.execSQL("DROP TABLE IF EXISTS " + ImageCacheColumn.TABLE_NAME);

            db.execSQL("DROP TABLE IF EXISTS cache_search_address");
            db.execSQL("DROP TABLE IF EXISTS notification");
            db.execSQL("DROP TABLE IF EXISTS pec_info");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.debug("DbOpenHelper", e.getMessage());
        } finally {
            db.endTransaction();
        }

        // Runs after the drop transaction has ended, whether it committed or rolled back.
        onCreate(db);
        // Both preference clears run on the upgrade and downgrade paths alike, after the tables
        // are rebuilt.
        PreferenceStore.getInstance().clearSyncOrderDetail();
        PreferenceStore.getInstance().clearDecisionAssignOrder();
    }
}
