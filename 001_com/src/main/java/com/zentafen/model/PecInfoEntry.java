/*
 * Carries a vehicle's violation message together with its plate, type, picture, car id and
 * fingerprint, and moves it between a database row, JSON and ContentValues. toContentValues writes
 * the columns that the cursor readers read back, except _id, which only comes in from a cursor or
 * from JSON.
 */
package com.zentafen.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zentafen.libs.utils.log.Log2;

import java.io.Serializable;

import org.json.JSONObject;

public class PecInfoEntry implements Serializable {
	private static final String TAG = "PecInfoEntry";
	private static final long serialVersionUID = 1L;
	/**
	 * Row id held as text; it is filled from the _id column or key and is never written by
	 * toContentValues.
	 */
	private String id;
	private String brand_pic;
	private String car_id;
	
    private int  vehicle_type; //车辆类型
    private String  vehicle_number; // 车牌号

    private String  vio_message;  //违章消息

    private String  veh_finger_print;  //车辆标识
    

	public String getVehicle_number() {
		return vehicle_number;
	}
	public void setVehicle_number(String vehicle_number) {
		this.vehicle_number = vehicle_number;
	}
	public String getBrand_pic() {
		return brand_pic;
	}
	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}
	public Integer getVehicle_type() {
		return vehicle_type;
	}
	/**
	 * vehicle_type is a primitive int, so passing null here throws NullPointerException on
	 * unboxing.
	 */
	public void setVehicle_type(Integer vehicle_type) {
		this.vehicle_type = vehicle_type;
	}

	public String getVio_message() {
		return vio_message;
	}
	public void setVio_message(String vio_message) {
		this.vio_message = vio_message;
	}

	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getVeh_finger_print() {
		return veh_finger_print;
	}
	public void setVeh_finger_print(String veh_finger_print) {
		this.veh_finger_print = veh_finger_print;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
    /**
     * Puts six columns keyed by field name and leaves out _id; a null or empty fingerprint is
     * stored as an empty string.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("brand_pic", brand_pic);
        values.put("vehicle_number", vehicle_number);
        values.put("vio_message", vio_message);
        values.put("vehicle_type", vehicle_type);
        values.put("car_id", car_id);
        values.put("veh_finger_print", TextUtils.isEmpty(veh_finger_print)?"":veh_finger_print);
        return values;
    }
    
 /**
  * Reads the row the cursor currently points at, so the cursor must be positioned on a row that
  * has all seven named columns.
  */
 public static PecInfoEntry parseFromCursor(Cursor cursor) {
	 PecInfoEntry pec = new PecInfoEntry();
     pec.setId(cursor.getString(cursor.getColumnIndex("_id")));
     pec.setBrand_pic(cursor.getString(cursor.getColumnIndex("brand_pic")));
     pec.setVehicle_number(cursor.getString(cursor.getColumnIndex("vehicle_number")));
     pec.setVio_message(cursor.getString(cursor.getColumnIndex("vio_message")));
     pec.setVehicle_type(cursor.getInt(cursor.getColumnIndex("vehicle_type")));
     pec.setCar_id(cursor.getString(cursor.getColumnIndex("car_id")));
     pec.setVeh_finger_print(cursor.getString(cursor.getColumnIndex("veh_finger_print")));
     return pec;
 }
 
 /**
  * Uses the same column mapping as parseFromCursor but is declared to throw Exception, so callers
  * must catch or pass on any failure.
  */
 public static PecInfoEntry fromCursor(Cursor cursor) throws Exception{
	 PecInfoEntry pec = new PecInfoEntry();
     pec.setId(   //编号
    		 cursor.getString(cursor.getColumnIndex("_id")));
     pec.setBrand_pic(   //缩略图
    		 cursor.getString(cursor.getColumnIndex("brand_pic")));
     pec.setVehicle_number(  //车牌号 
    		 cursor.getString(cursor.getColumnIndex("vehicle_number")));
     pec.setVio_message(   //消息文本
    		 cursor.getString(cursor.getColumnIndex("vio_message")));
     pec.setVehicle_type(  //车辆类型
    		 cursor.getInt(cursor.getColumnIndex("vehicle_type")));
     pec.setCar_id(  //车辆id
    		 cursor.getString(cursor.getColumnIndex("car_id")));
     pec.setVeh_finger_print(  //车辆标示
    		 cursor.getString(cursor.getColumnIndex("veh_finger_print")));
     return pec;
 }
 
 /**
  * The opt getters return empty strings for missing string keys and 0 for a missing vehicle_type.
  * A null object makes the first call throw; the exception is caught and logged, and an entry with
  * every field unset is returned.
  */
 public static PecInfoEntry parseFromJSONObject(JSONObject object) {
     PecInfoEntry entry = new PecInfoEntry();
     try {
    	 entry.setId(object.optString("_id"));
         entry.setBrand_pic(object.optString("brand_pic"));
         entry.setCar_id(object.optString("car_id"));
         entry.setVehicle_type(object.optInt("vehicle_type"));
         entry.setVehicle_number(object.optString("vehicle_number"));
         entry.setVio_message(object.optString("vio_message"));
         entry.setVeh_finger_print(object.optString("veh_finger_print", ""));
     } catch (Exception e) {
         e.printStackTrace();
         Log2.d(TAG, e.getMessage());
     }
     return entry;
 }
	
}
