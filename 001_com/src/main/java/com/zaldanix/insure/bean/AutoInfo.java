/*
 * Holds one vehicle's owner, insured person, transfer, identification and sync data as a
 * serializable value object filled from JSON by praseJSONObject. The static parser creates a fresh
 * instance and copies each JSON key into the field of the same name through the setters. Nothing
 * else changes state, so an instance holds whatever the last setter or parse put there. Every
 * field type here (int, long, String) serializes without extra work, so the whole object can be
 * passed along by Java serialization.
 */
package com.zaldanix.insure.bean;

import java.io.Serializable;

import org.json.JSONObject;

/*
   service {

        car_master_id = String 车主id
        car_master_name = String 车主名称
        car_master_identity = string 车主身份证号
        insure_user_name = String 被保人姓名
       insure_user_identity = string 被保人身份证号
       transfer_car = int 是否过户 //0 未过户 1过户
       transfer_date = String 过户日期
       insure_car_vin = string vin码
       insure_car_engine_no = string 发动机号
       insure_car_model = string 车型
       insure_car_register_date = string 注册日期
       create_time = int创建时间
       update_time = int更新时间
       sync_status = int同步状态 //0 未同步 1 已同步
        insure_car_id = int 车id
        vehicle_number = string 车牌号
     }

 */
public class AutoInfo implements Serializable {
    /**
     * Read as an int through optInt, so a JSON value that can't be read as a number ends up as 0
     * rather than as a string id.
     */
    private int car_master_id;
    private String car_master_name;
    private String car_master_identity;
    private String insure_user_name;
    private String insure_user_identity;
    /**
     * Stored as an int flag, and the parser leaves it 0 when the key is absent, so 0 also covers
     * missing data.
     */
    private int transfer_car;
    private String transfer_date;
    private String insure_car_vin;
    private String insure_car_engine_no;
    private String insure_car_model;
    private String insure_car_register_date;
    /**
     * create_time and update_time are longs read with optLong, so numbers too large for an int are
     * not truncated. An absent key gives 0.
     */
    private long create_time;
    private long update_time;
    /**
     * Int flag read with optInt, so an absent key yields 0.
     */
    private int sync_status;
    private int insure_car_id;
    private String vehicle_number;

    public int getInsure_car_id() {
        return insure_car_id;
    }

    public void setInsure_car_id(int insure_car_id) {
        this.insure_car_id = insure_car_id;
    }

    public int getCar_master_id() {
        return car_master_id;
    }

    public void setCar_master_id(int car_master_id) {
        this.car_master_id = car_master_id;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getCar_master_name() {
        return car_master_name;
    }

    public void setCar_master_name(String car_master_name) {
        this.car_master_name = car_master_name;
    }

    public String getCar_master_identity() {
        return car_master_identity;
    }

    public void setCar_master_identity(String car_master_identity) {
        this.car_master_identity = car_master_identity;
    }

    public String getInsure_user_name() {
        return insure_user_name;
    }

    public void setInsure_user_name(String insure_user_name) {
        this.insure_user_name = insure_user_name;
    }

    public String getInsure_user_identity() {
        return insure_user_identity;
    }

    public void setInsure_user_identity(String insure_user_identity) {
        this.insure_user_identity = insure_user_identity;
    }

    public int getTransfer_car() {
        return transfer_car;
    }

    public void setTransfer_car(int transfer_car) {
        this.transfer_car = transfer_car;
    }

    public String getTransfer_date() {
        return transfer_date;
    }

    public void setTransfer_date(String transfer_date) {
        this.transfer_date = transfer_date;
    }

    public String getInsure_car_vin() {
        return insure_car_vin;
    }

    public void setInsure_car_vin(String insure_car_vin) {
        this.insure_car_vin = insure_car_vin;
    }

    public String getInsure_car_engine_no() {
        return insure_car_engine_no;
    }

    public void setInsure_car_engine_no(String insure_car_engine_no) {
        this.insure_car_engine_no = insure_car_engine_no;
    }

    public String getInsure_car_model() {
        return insure_car_model;
    }

    public void setInsure_car_model(String insure_car_model) {
        this.insure_car_model = insure_car_model;
    }

    public String getInsure_car_register_date() {
        return insure_car_register_date;
    }

    public void setInsure_car_register_date(String insure_car_register_date) {
        this.insure_car_register_date = insure_car_register_date;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    /*
    * 解析JSON对象
    * */
    public static AutoInfo praseJSONObject(JSONObject jobj){
        // A null input yields null rather than an empty AutoInfo, so InsureQuoteInfo ends up with
        // a null autoInfo when its "auto" object is missing.
        if (jobj == null){
            return null;
        }
        AutoInfo info = new AutoInfo();
        // Each optInt call returns 0 when the key is missing or its value can't be read as a
        // number, so a bad numeric field never makes the parse throw.
        info.setCar_master_id(jobj.optInt("car_master_id"));
        info.setInsure_car_id(jobj.optInt("insure_car_id"));
        // optString returns an empty string for a missing key, so string fields hold "" rather
        // than null after a parse.
        info.setVehicle_number(jobj.optString("vehicle_number"));
        info.setCar_master_name(jobj.optString("car_master_name"));
        info.setCar_master_identity(jobj.optString("car_master_identity"));
        info.setInsure_user_name(jobj.optString("insure_user_name"));
        info.setInsure_user_identity(jobj.optString("insure_user_identity"));
        info.setTransfer_car(jobj.optInt("transfer_car"));
        info.setTransfer_date(jobj.optString("transfer_date"));
        info.setInsure_car_vin(jobj.optString("insure_car_vin"));
        info.setInsure_car_engine_no(jobj.optString("insure_car_engine_no"));
        info.setInsure_car_model(jobj.optString("insure_car_model"));
        info.setInsure_car_register_date(jobj.optString("insure_car_register_date"));
        info.setCreate_time(jobj.optLong("create_time"));
        info.setUpdate_time(jobj.optLong("update_time"));
        info.setSync_status(jobj.optInt("sync_status"));
        return info;
    }
}
