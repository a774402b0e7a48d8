/*
 * Defines the column names of the history order table and builds the SQL that creates it.
 * HistoryOrderManager uses these names for every query, insert, update and delete, and
 * getCreateHistoryOrderSQL logs the statement and returns it for the caller to run.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

import com.zentafen.util.Logger;

/**
 * Implementing BaseColumns supplies the _ID column name, which becomes the table's integer primary
 * key.
 */
public class HistoryOrderColumn implements BaseColumns {
    public static final String TABLE_NAME = "history_order_table";
    private static final String TAG = HistoryOrderColumn.class
            .getSimpleName();

    public static final String TYPE = "type";
    public static final String STATE = "order_state";
    /**
     * Holds the order's own id in a column separate from the _ID row key; lookups, updates and
     * single-order deletes in HistoryOrderManager match on this column.
     */
    public static final String ID = "order_id";

    public static final String POSITION_START = "position_start";
    public static final String POSITION_END = "position_end";

    public static final String CONTENT = "order_content";
    public static final String ORDERDATE = "order_date";
    public static final String SAVETIME = "save_time";
    /**
     * Stored as an integer, like type, state and both time columns, each taking 0 when an insert
     * leaves it out.
     */
    public static final String ASAP = "asap";

    public static final String getCreateHistoryOrderSQL() {
        StringBuffer sb = new StringBuffer();
        // IF NOT EXISTS makes the statement harmless when the table already exists. The result
        // reads "CREATE TABLE IF NOT EXISTS history_order_table(_id INTEGER PRIMARY KEY ,type
        // INTEGER DEFAULT 0 ,..." with a comma between column definitions and a closing
        // parenthesis after asap.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append('(')
                .append(HistoryOrderColumn._ID).append(" INTEGER PRIMARY KEY ")
                .append(',')
                .append(HistoryOrderColumn.TYPE)
                .append(" INTEGER DEFAULT 0 ")
                .append(',')
                .append(HistoryOrderColumn.STATE)
                .append(" INTEGER DEFAULT 0 ")
                .append(',')
                .append(HistoryOrderColumn.ID)
                .append(" INTEGER DEFAULT 0 ")
                .append(',')
                .append(HistoryOrderColumn.POSITION_START)
                .append(" TEXT ")
                .append(',')
                .append(HistoryOrderColumn.POSITION_END)
                .append(" TEXT ")
                .append(',')
                .append(HistoryOrderColumn.CONTENT)
                .append(" TEXT ")
                .append(',')
                .append(HistoryOrderColumn.ORDERDATE)
                .append(" INTEGER DEFAULT 0 ")
                .append(',')
                .append(HistoryOrderColumn.SAVETIME)
                .append(" INTEGER DEFAULT 0 ")
                .append(',')
                .append(HistoryOrderColumn.ASAP)
                .append(" INTEGER DEFAULT 0 ")
                .append(')');
        Logger.d(TAG, sb.toString());
        return sb.toString();
	}
}
