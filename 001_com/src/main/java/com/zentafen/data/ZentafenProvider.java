/*
 * Exposes the app's SQLite tables (orders, cache, messages, chats, notifications and pec_info) to
 * content resolvers. A static UriMatcher maps each path to an integer code, and every CRUD method
 * switches on that code to pick the table, adding an "_id = n" filter when the URI ends in a
 * numeric id. All methods share one database helper obtained in onCreate, so onCreate must run
 * before any other call. Successful inserts, and updates or deletes that touch at least one row,
 * notify observers of the exact URI that was passed in.
 */
package com.zentafen.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.db.ZentafenDbHelper;

public class ZentafenProvider extends ContentProvider{
	private static final String TAG = ZentafenProvider.class.getSimpleName();

	private ZentafenDbHelper mOpenHelper;

	private static final int ORDERS = 1;
    private static final int ORDER = 2;
    private static final int CACHES = 3;
    private static final int CACHE = 4;
    private static final int PUSHORDERS = 5;
    private static final int PUSHORDER = 6;
    private static final int CHATS = 9;
    private static final int CHAT = 10;
    private static final int NOTIFICATIONS = 13;
    private static final int NOTIFICATION = 14;
    private static final int PECINFO = 15;

    /**
     * Codes returned by match(). NO_MATCH makes every unmatched URI fall through to the default
     * branch and throw. The "#" wildcard accepts only a numeric segment, so "order_table/abc" does
     * not match.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(DriverConstants.providerAuthority, "order_table", ORDERS);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "order_table/#", ORDER);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "cache_table", CACHES);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "cache_table/#", CACHE);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "message", PUSHORDERS);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "message/#", PUSHORDER);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "chat_table", CHATS);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "chat_table/#", CHAT);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "notification", NOTIFICATIONS);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "notification/#", NOTIFICATION);
        // The bare and the id-suffixed pec_info paths map to the same code. For that reason query,
        // update and delete tell them apart by counting path segments rather than by the match
        // result.
        sUriMatcher.addURI(DriverConstants.providerAuthority, "pec_info", PECINFO);
        sUriMatcher.addURI(DriverConstants.providerAuthority, "pec_info/#", PECINFO);
    }



	@Override
	public boolean onCreate() {
        // The helper comes from a shared getInstance call. The database itself is opened later, by
        // each CRUD method's getReadableDatabase or getWritableDatabase call.
        mOpenHelper = ZentafenDbHelper.getInstance(getContext());
        return true;
	}

    @Override
    public String getType(Uri uri) {
        // Only the two order URIs report a MIME type. Every other code, matched or not, reaches
        // the default branch and throws.
        switch (sUriMatcher.match(uri)) {
            case ORDERS:
                return "vnd.android.cursor.dir/vnd.zentafen.orders";
            case ORDER:
                return "vnd.android.cursor.item/vnd.zentafen.order";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            // The caller's values are copied before use, and a null argument becomes an empty set.
            // As a result, the database calls below always receive a non-null ContentValues.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // 检查操作类型

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Holds what insert or replace returned, which is -1 on a database error.
        long rowId = -1;
        Uri rowUri = null;
        switch (sUriMatcher.match(uri)) {
            case ORDERS:
            	// replace deletes any existing row that conflicts on a unique constraint and then
            	// inserts, so re-sending an order with a known key overwrites it instead of
            	// failing; the other tables use plain insert. The "_id" column name lets an empty
            	// value set still insert a row with that column set to NULL.
            	rowId = db.replace("order_table", "_id", values);
                break;

            case ORDER:
            	rowId = db.replace("order_table", "_id", values);
                break;

            case CACHES:
            	rowId = db.insert("cache_table", "_id", values);
                break;
            case CACHE:
            	rowId = db.insert("cache_table", "_id", values);
                break;

            case PUSHORDERS:
            	rowId = db.insert("message", "_id", values);
                break;
            case PUSHORDER:
            	rowId = db.insert("message", "_id", values);
                break;
            case CHATS:
                rowId = db.insert("chat_table", "_id", values);
                break;
                
            case CHAT:
            	rowId = db.insert("chat_table", "_id", values);
                break;
            case NOTIFICATIONS:
                rowId = db.insert("notification", "_id", values);
                break;

            case NOTIFICATION:
                rowId = db.insert("notification", "_id", values);
                break;

            case PECINFO:
                rowId = db.insert("pec_info", "_id", values);
                break;

            default:
                throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
        }
        // Only a positive id counts as success. For example, id 7 from "order_table" yields a URI
        // ending in "order_table/7", and observers of the given URI are notified before it is
        // returned. Any non-positive id ends in SQLException.
        if (rowId > 0) {
        	rowUri = ContentUris.withAppendedId(uri, rowId);
        	getContext().getContentResolver().notifyChange(uri, null);
        	return rowUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
        case ORDERS:
            qb.setTables("order_table");
            break;
        case ORDER:
        	qb.setTables("order_table");
            // parseId parses the last path segment as a long, so only a number is concatenated
            // into the clause. The builder ANDs this clause with the caller's selection.
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
            break;
        case PECINFO:
            qb.setTables("pec_info");
            // The segment count separates the two pec_info forms. "pec_info/5" has segments
            // ["pec_info", "5"] and is filtered to _id = 5, while bare "pec_info" has one segment
            // and returns the whole table.
            if (uri.getPathSegments().size() > 1) {
                qb.appendWhere("_id = " + ContentUris.parseId(uri));
            }
            break;
        case CACHES:
            qb.setTables("cache_table");
            break;
        case CACHE:
        	qb.setTables("cache_table");
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
        	break;	
        case PUSHORDERS:
            qb.setTables("message");
            break;
        case PUSHORDER:
        	qb.setTables("message");
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
            break;
        case CHATS:
            qb.setTables("chat_table");
            break;
        case CHAT:
        	qb.setTables("chat_table");
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
            break;
        case NOTIFICATIONS:
            qb.setTables("notification");
            break;
        case NOTIFICATION:
            qb.setTables("notification");
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No group-by or having clause is used. The caller's selection, arguments and sort order
        // pass straight through, and the returned cursor is the caller's to close.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        return c;
	}

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case ORDERS:
                // Collection URIs pass the caller's clause through untouched, so a null where
                // updates every row of the table.
                count = db.update("order_table", values, where, whereArgs);
                break;
            case ORDER:
                // Item URIs prefix the id filter and wrap the caller's clause in parentheses, so
                // an OR inside that clause cannot widen it past the id. For "order_table/12" with
                // where "state = ?", the clause becomes "_id = 12 AND (state = ?)". whereArgs pass
                // unchanged because the id part adds no placeholders.
                count = db.update("order_table", values, "_id = " + ContentUris.parseId(uri) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case CACHES:
                count = db.update("cache_table", values, where, whereArgs);
                break;
            case CACHE:
                count = db.update("cache_table", values, "_id = " + ContentUris.parseId(uri) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case PUSHORDERS:
                count = db.update("message", values, where, whereArgs);
                break;
            case PUSHORDER:
                count = db.update("message", values, "_id = " + ContentUris.parseId(uri) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;   
            case CHATS:
                count = db.update("chat_table", values, where, whereArgs);
                break;
            case CHAT:
                count = db.update("chat_table", values, "_id = " + ContentUris.parseId(uri) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case NOTIFICATIONS:
                count = db.update("notification", values, where, whereArgs);
                break;
            case NOTIFICATION:
                count = db.update("notification", values, "_id = " + ContentUris.parseId(uri) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case PECINFO:
                if (uri.getPathSegments().size() > 1) {
                    count = db.update("pec_info", values, "_id = " + ContentUris.parseId(uri) +
                            (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                } else {
                    count = db.update("pec_info", values, where, whereArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified only when a row actually changed, so an update that matches
        // nothing stays silent.
        if (count > 0){
        	getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case ORDERS:
               // A null where on any collection URI deletes every row of the table.
               count = db.delete("order_table", where, whereArgs);
                break;
            case ORDER:
                // The order item clause puts the id first, while the other item branches put the
                // caller's clause first. Both are joined with AND, so the same rows match either
                // way.
                String segment = "_id = " + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(where)) {
                    segment = segment + " AND (" + where + ')';
                }
                count = db.delete("order_table", segment, whereArgs);
                break;
            case CACHES:
                count = db.delete("cache_table", where, whereArgs);
                break;
            case CACHE:
            	String cachesegment = " _id = " + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(where)) {
                	// For "cache_table/4" with where "key = ?", this builds " ( key = ?) AND  _id
                	// = 4". SQLite ignores the extra spaces.
                	cachesegment = " ( " + where + ") AND " + cachesegment;
                }
                count = db.delete("cache_table", cachesegment, whereArgs);
                break;
            case PUSHORDERS:
                count = db.delete("message", where, whereArgs);
                break;
            case PUSHORDER:
                String pushsegment = " _id = " + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(where)) {
                	pushsegment = " ( " + where + ") AND " + pushsegment;
                }
                count = db.delete("message", pushsegment, whereArgs);
                break;
            case CHATS:
                count = db.delete("chat_table", where, whereArgs);
                break;
            case CHAT:
            	 String chatsegment = " _id = " + ContentUris.parseId(uri);
                 if (!TextUtils.isEmpty(where)) {
                	 chatsegment = " ( " + where + ") AND " + chatsegment;
                 }
                 count = db.delete("chat_table", chatsegment, whereArgs);
                 break;
            case NOTIFICATIONS:
                count = db.delete("notification", where, whereArgs);
                break;
            case NOTIFICATION:
                String tsegment = " _id = " + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(where)) {
                    tsegment = " ( " + where + ") AND " + tsegment;
                }
                count = db.delete("notification", tsegment, whereArgs);
                break;
            case PECINFO:
                // This uses the same segment test as query: only "pec_info/n" adds the id filter,
                // while bare "pec_info" deletes by the caller's clause alone.
                if (uri.getPathSegments().size() > 1) {
                    String pecsegment = " _id = " + ContentUris.parseId(uri);
                    if (!TextUtils.isEmpty(where)) {
                        pecsegment = " ( " + where + ") AND " + pecsegment;
                    }
                    count = db.delete("pec_info", pecsegment, whereArgs);
                } else {
                    count = db.delete("pec_info", where, whereArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Same rule as update: observers hear of a delete only when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
	}
}
