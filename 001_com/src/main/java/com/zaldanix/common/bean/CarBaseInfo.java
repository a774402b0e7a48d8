/*
 * Carries one car's base record as a mutable bean whose snake_case fields are read and written
 * only through matching getter and setter pairs. Every setter stores its argument unchanged and
 * every getter returns the stored value, so no field is validated, trimmed or converted here. int
 * fields read 0 and String fields read null until they are set.
 */
package com.zaldanix.common.bean;

public class CarBaseInfo {
    /**
     * Both ids default to 0 until a setter runs, so 0 cannot be told apart from a record whose id
     * was never filled.
     */
    private int insure_car_id;
    private int car_master_id;
    /**
     * The plate, owner and insured-person fields accept null and empty strings alike. Nothing here
     * checks their format or whether owner and insured person differ.
     */
    private String vehicle_number;
    private String car_master_name;
    private String car_master_identity;
    private String insure_user_name;
    private String insure_user_identity;
    /**
     * Kept as a raw int. This class gives its values no meaning and never ties it to
     * transfer_date, so the two can disagree.
     */
    private int transfer_car;
    private String transfer_date;
    private String insure_car_vin;
    private String insure_car_engine_no;
    private String insure_car_model;
    /**
     * Dates are plain strings that are never parsed, so their format is whatever the caller
     * supplied.
     */
    private String insure_car_register_date;
    /**
     * Timestamps are int and stored as given, unlike PaymentRecordInfo.setCreate_time, which
     * multiplies its argument by 1000 before storing it.
     */
    private int create_time;
    private int update_time;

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

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }
}
