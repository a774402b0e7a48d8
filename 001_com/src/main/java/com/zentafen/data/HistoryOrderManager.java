/*
 * Stores and reads order-history rows in one SQLite table through a single shared DbOpenHelper.
 * Callers get the one instance from getInStance, and every method then takes a database handle
 * from the helper and sends its query, insert, update or delete through NBSSQLiteInstrumentation.
 * Row selection uses either a bound "?" argument or a fixed state value. The list readers sort by
 * save time, newest first, turn each row into an entity with getOrderEntryFromCursor, and return
 * null rather than an empty list when no row matches.
 */
package com.zentafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zentafen.db.DbOpenHelper;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.model.OrderType;
import com.zentafen.util.Logger;

import java.util.ArrayList;

public class HistoryOrderManager {
	public static final String  TAG = "HistoryOrderManager";
	/**
	 * Only the Context from the first getInStance call is kept; contexts passed in later calls are
	 * ignored.
	 */
	private Context mContext;
	/**
	 * Guards instance creation so that two threads racing on the first call build only one
	 * manager.
	 */
	private static Object mLock = new Object();
	/**
	 * Volatile, so a thread that sees a non-null instance on the unlocked fast path also sees a
	 * fully built object.
	 */
	private static volatile HistoryOrderManager instance = null;
	/**
	 * Static, but it is assigned only in the constructor, so it stays null until getInStance has
	 * been called once.
	 */
	private static DbOpenHelper mOpenHelper = null;

	private HistoryOrderManager(Context context) {
		mContext = context;
		mOpenHelper = new DbOpenHelper(context);
	}

	public static HistoryOrderManager getInStance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			// The null check is repeated inside the lock because another thread may have created
			// the instance between the first check and taking the lock.
			synchronized (mLock) {
				if (instance == null) {
					instance = new HistoryOrderManager(context);
				}
			}
			return instance;
		}
	}

	/**
	 * 根据需要的订单ID查询订单信息
	 */
	public HistoryOrderEntity getOrderEntryById(String id) {

		HistoryOrderEntity entry = null;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String selection = HistoryOrderColumn.ID + " " + "= ?";
		// String.valueOf on a null id yields the text "null", so a null id matches no numeric ID
		// and the method returns null.
		String[] param = { String.valueOf(id) };
		// For any non-null handle the instanceof test is true, so the query goes through
		// NBSSQLiteInstrumentation; both branches take the same arguments.
		Cursor cursor = (!(db instanceof SQLiteDatabase)) ? db.query(HistoryOrderColumn.TABLE_NAME, null,
                selection, param, null, null, null)
                : NBSSQLiteInstrumentation.query(db, HistoryOrderColumn.TABLE_NAME, null,
                selection, param, null, null, null);
		// Only the first matching row is read; if several rows shared an ID, the others would be
		// ignored.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			entry = new HistoryOrderEntity();
			entry.setId(cursor.getLong(cursor
					.getColumnIndex(HistoryOrderColumn.ID)));
			entry.setFromTime(cursor.getLong(cursor
					.getColumnIndex(HistoryOrderColumn.ORDERDATE)));

			entry.setSaveTime(cursor.getLong(cursor
					.getColumnIndex(HistoryOrderColumn.SAVETIME)));
			entry.setContent((cursor.getString(cursor
					.getColumnIndex(HistoryOrderColumn.CONTENT))));
			entry.setStartAddres(cursor.getString(cursor
					.getColumnIndex(HistoryOrderColumn.POSITION_START)));
			entry.setEndAddres(cursor.getString(cursor
					.getColumnIndex(HistoryOrderColumn.POSITION_END)));
			entry.setOrderType(OrderType.orderType(cursor.getInt(cursor
					.getColumnIndex(HistoryOrderColumn.TYPE))));
			entry.setOrderState(cursor.getInt(cursor
					.getColumnIndex(HistoryOrderColumn.STATE)));
            entry.setIsAsap(cursor.getInt(cursor
                    .getColumnIndex(HistoryOrderColumn.ASAP)));

			// The cursor is closed in both branches so that a lookup that finds nothing does not
			// leave it open.
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null means no row had this ID.
		return entry;
	}

	/**
	 * 获取全部历史订单列表
	 */
	public ArrayList<HistoryOrderEntity> getAllOrders() {
		ArrayList<HistoryOrderEntity> entryList = new ArrayList<HistoryOrderEntity>();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		
		// Sorting by SAVETIME DESC puts the most recently saved order at index 0.
		Cursor cursor = (!(db instanceof SQLiteDatabase)) ? db.query(HistoryOrderColumn.TABLE_NAME, null, null,
				null, null, null, HistoryOrderColumn.SAVETIME + " "
						+ "DESC")
				: NBSSQLiteInstrumentation.query(db, HistoryOrderColumn.TABLE_NAME, null, null,
				null, null, null, HistoryOrderColumn.SAVETIME + " "
						+ "DESC");
		Logger.d(TAG, "所有历史订单数：" + cursor.getCount());
		if (cursor.getCount() > 0) {
			// On a fresh cursor, moveToNext first moves to row 0, so the loop visits each row
			// exactly once.
			while (cursor != null && cursor.moveToNext()) {
				entryList.add(getOrderEntryFromCursor(cursor));
			}
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Callers must check for null, because an empty table gives null rather than an empty
			// list.
			entryList = null;
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entryList;
	}

	/**
	 * 获取状态为5的历史订单列表
	 */
	public ArrayList<HistoryOrderEntity> getAllOrdersSuccess() {
		ArrayList<HistoryOrderEntity> entryList = new ArrayList<HistoryOrderEntity>();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // The state filter is the fixed literal 5 in the SQL text, not a bound argument; otherwise
        // this matches getAllOrders.
        Cursor cursor = (!(db instanceof SQLiteDatabase)) ? db.query(HistoryOrderColumn.TABLE_NAME, null,
                HistoryOrderColumn.STATE + " = 5", null, null, null,
                HistoryOrderColumn.SAVETIME + " " + "DESC")
                : NBSSQLiteInstrumentation.query(db, HistoryOrderColumn.TABLE_NAME, null,
                HistoryOrderColumn.STATE + " = 5", null, null, null,
                HistoryOrderColumn.SAVETIME + " " + "DESC");
		Logger.d(TAG, "所有历史订单数：" + cursor.getCount());
		if (cursor.getCount() > 0) {
			while (cursor != null && cursor.moveToNext()) {
				entryList.add(getOrderEntryFromCursor(cursor));
			}
			try {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// As in getAllOrders, null is returned when no order has state 5.
			entryList = null;
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entryList;
	}
	
    /**
     * 获取状态为-1的历史订单列表
     */
    public ArrayList<HistoryOrderEntity> getAllOrdersFail() {
        ArrayList<HistoryOrderEntity> entryList = new ArrayList<HistoryOrderEntity>();
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // Same as getAllOrdersSuccess, except that the filter keeps rows whose STATE is -1.
        Cursor cursor = (!(db instanceof SQLiteDatabase)) ? db.query(HistoryOrderColumn.TABLE_NAME, null,
                HistoryOrderColumn.STATE + " = -1", null, null, null,
                HistoryOrderColumn.SAVETIME + " " + "DESC")
                : NBSSQLiteInstrumentation.query(db, HistoryOrderColumn.TABLE_NAME, null,
                HistoryOrderColumn.STATE + " = -1", null, null, null,
                HistoryOrderColumn.SAVETIME + " " + "DESC");
        Logger.d(TAG, "所有历史订单数：" + cursor.getCount());
        if (cursor.getCount() > 0) {
            while (cursor != null && cursor.moveToNext()) {
                entryList.add(getOrderEntryFromCursor(cursor));
            }
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null is returned when no order has state -1.
            entryList = null;
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entryList;
    }

    /**
     * 从返回的Cursor中提取历史订单对象
     */
    private HistoryOrderEntity getOrderEntryFromCursor(Cursor cursor) {
		// Reads only the row the cursor is on now, so the caller must position the cursor first
		// and close it afterwards.
		HistoryOrderEntity entry = new HistoryOrderEntity();
		entry.setId(cursor.getLong(cursor
				.getColumnIndex(HistoryOrderColumn.ID)));
		entry.setFromTime(cursor.getLong(cursor
				.getColumnIndex(HistoryOrderColumn.ORDERDATE)));

		entry.setSaveTime(cursor.getLong(cursor
				.getColumnIndex(HistoryOrderColumn.SAVETIME)));
		entry.setContent((cursor.getString(cursor
				.getColumnIndex(HistoryOrderColumn.CONTENT))));
		entry.setStartAddres(cursor.getString(cursor
				.getColumnIndex(HistoryOrderColumn.POSITION_START)));
		entry.setEndAddres(cursor.getString(cursor
				.getColumnIndex(HistoryOrderColumn.POSITION_END)));
		entry.setOrderType(OrderType.orderType(cursor.getInt(cursor
				.getColumnIndex(HistoryOrderColumn.TYPE))));
		entry.setOrderState(cursor.getInt(cursor
				.getColumnIndex(HistoryOrderColumn.STATE)));
        entry.setIsAsap(cursor.getInt(cursor
                .getColumnIndex(HistoryOrderColumn.ASAP)));
		return entry;
	}

	/**
	 * 插入一条历史订单信息
	 * 
	 * @param entry
	 */
	public long insertOrderEntry(HistoryOrderEntity entry) {
		// The entity decides which columns are written, through its own toContentValues.
		ContentValues values = entry.toContentValues();
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Per SQLiteDatabase.insert, the result is the new row ID, or -1 if the insert failed.
		return (!(db instanceof SQLiteDatabase)) ? db.insert(
		        HistoryOrderColumn.TABLE_NAME, null, values) : NBSSQLiteInstrumentation.insert(db, HistoryOrderColumn.TABLE_NAME, null, values);
	}

	/**
	 * 更新一条历史订单信息
	 * 
	 * @param column
	 * @param id
	 */
	public int updateOrderEntry(ContentValues column, long id) {
		// Only the columns present in the passed ContentValues are changed; other columns keep
		// their stored values.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String selection = HistoryOrderColumn.ID + " " + "= ?";
		String[] param = { String.valueOf(id) };
        // The result is the number of rows whose ID matched, normally 0 or 1.
        return (!(db instanceof SQLiteDatabase)) ? db.update(
                HistoryOrderColumn.TABLE_NAME, column, selection, param)
                : NBSSQLiteInstrumentation.update(db, HistoryOrderColumn.TABLE_NAME, column, selection, param);
	}

	/**
	 * 根据历史订单状态删除订单
	 * 
	 * @param id
	 *            int
	 * @return int
	 */

	public int deleteOrderEntry(int id) {
		int number = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Despite the parameter name, the argument is matched against STATE, so
		// deleteOrderEntry(-1) removes every order with state -1.
		String selection = HistoryOrderColumn.STATE + " " + "= ?";
		String[] param = { String.valueOf(id) };
        // Returns how many rows were deleted; 0 means no order had that state.
        number = (!(db instanceof SQLiteDatabase)) ?
                db.delete(HistoryOrderColumn.TABLE_NAME,
                        selection, param) : NBSSQLiteInstrumentation.delete(db, HistoryOrderColumn.TABLE_NAME,
                        selection, param);
		return number;
	}
	
    /**
     * 根据历史订单ID删除订单
     * 
     * @param id
     *            long
     * @return int
     */

    public int deleteOrderById(long id) {
        int number = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Matches the ID column, unlike deleteOrderEntry, so at most the rows with that one ID are
        // removed.
        String selection = HistoryOrderColumn.ID + " " + "= ?";
        String[] param = { String.valueOf(id) };
        number = (!(db instanceof SQLiteDatabase)) ?
                db.delete(HistoryOrderColumn.TABLE_NAME,
                        selection, param) : NBSSQLiteInstrumentation.delete(db, HistoryOrderColumn.TABLE_NAME,
                        selection, param); 
        // Zero means no row had this ID.
        return number;
    }

}
