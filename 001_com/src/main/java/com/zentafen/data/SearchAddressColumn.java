/*
 * Names the columns of the SQLite table cache_search_address, one row per place with a name, a
 * detail text and a coordinate pair, and builds its CREATE TABLE IF NOT EXISTS statement in
 * CreateTable().
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class SearchAddressColumn implements BaseColumns {
    public static final String TABLE_NAME = "cache_search_address";
    public static final String NAME = "name";
    public static final String ADDRESS_DETAIL = "address_detail";
    /**
     * Both coordinates are REAL with no default, so a row inserted without them keeps NULL there.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    private static final String CREATE_TABLE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    /**
     * This is the same AUTOINCREMENT key as pec_info, so ids of deleted rows are not handed out
     * again.
     */
    private static final String autoIncrement = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final char openBrace = '(';
    private static final char closeBrace = ')';
    private static final char splitChar = ',';
    private static final String TEXT = " TEXT ";
    private static final String REAL = " REAL ";

    /**
     * Produces CREATE TABLE IF NOT EXISTS cache_search_address(_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,name TEXT ,address_detail TEXT ,latitude REAL ,longitude REAL ). Only
     * longitude ends with closeBrace instead of a comma.
     */
    public static final String CreateTable() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_PREFIX).append(TABLE_NAME).append(openBrace).append(_ID)
                .append(autoIncrement).append(splitChar).
                append(NAME).
                append(TEXT).append(splitChar).
                append(ADDRESS_DETAIL).
                append(TEXT).append(splitChar)
                .append(LATITUDE).
                append(REAL).append(splitChar).
                append(LONGITUDE).
                append(REAL).append(closeBrace);
        return sql.toString();
    }
}
