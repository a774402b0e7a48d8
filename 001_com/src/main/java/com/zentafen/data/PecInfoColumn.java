/*
 * Names the columns of the SQLite table pec_info and builds the statement that creates it.
 * createTable() appends each column name with its type fragment, with commas between them, into
 * one CREATE TABLE IF NOT EXISTS statement keyed by an autoincrementing _id.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class PecInfoColumn implements BaseColumns {
    private static final String TAG = PecInfoColumn.class.getSimpleName();
    /**
     * Every column below is created as TEXT with no default, except vehicle_type, which is INTEGER
     * DEFAULT 0.
     */
    public static final String TABLE_NAME = "pec_info";
    public static final String PEC_BRAND_PIC = "brand_pic";
    public static final String PEC_CAR_ID = "car_id";
    public static final String PEC_VEHICLE_TYPE = "vehicle_type";
    public static final String PEC_VEHICLE_NUMBER = "vehicle_number";
    public static final String PEC_VEH_FINGER_PRINT = "veh_finger_print";
    public static final String PEC_VIO_MESSAGE = "vio_message"; 

    private static final String CREATE_TABLE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    /**
     * AUTOINCREMENT keeps SQLite from handing out the id of a deleted row again.
     */
    private static final String autoIncrement = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final char openBrace = '(';
    private static final char closeBrace = ')';
    private static final char splitChar = ',';
    private static final String TEXT = " TEXT ";
    private static final String INT = " INTEGER DEFAULT 0 ";


    /**
     * Returns CREATE TABLE IF NOT EXISTS pec_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,brand_pic
     * TEXT ,car_id TEXT ,vehicle_type INTEGER DEFAULT 0 ,vehicle_number TEXT ,veh_finger_print
     * TEXT ,vio_message TEXT ). Only vio_message ends with closeBrace instead of splitChar, so a
     * new column goes before it.
     */
    public static final String createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_PREFIX).append(TABLE_NAME).append(openBrace).append(_ID)
                .append(autoIncrement).append(splitChar).
                append(PEC_BRAND_PIC).
                append(TEXT).append(splitChar).
                append(PEC_CAR_ID).
                append(TEXT).append(splitChar).
                append(PEC_VEHICLE_TYPE).
                append(INT).append(splitChar).
                append(PEC_VEHICLE_NUMBER).
                append(TEXT).append(splitChar).
                append(PEC_VEH_FINGER_PRINT).
                append(TEXT).append(splitChar).
                append(PEC_VIO_MESSAGE).
                append(TEXT).append(closeBrace);
        return sql.toString();
    }
}
