/*
 * Holds one driver's profile card (photo, name, car type, selling points, car features, praise
 * rate and two passenger counts) as public fields with bean-style accessors. It can be serialized,
 * so it can travel between components or be stored as bytes.
 */
package com.zentafen.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverSummary implements Serializable{

    /**
     * A fixed id keeps already serialized copies readable after the class is recompiled, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = -1948870529782878545L;
    /** 司机头像 */
    public String photo_id;
    /** 司机姓名 */
    public String name;
    /** 司机车型 */
    public String car_type;
    /** 司机卖点 */
    public ArrayList<String> selling_point;
    /** 司机配置 */
    public ArrayList<String> car_setup;
    /** 司机好评率 */
    public int good_comment_rate;
    /** 收藏我的乘客数 */
    public int collect_cnt;
    /** 我拉黑的乘客数 */
    public int black_cnt;
    /**
     * The no-argument constructor leaves the strings and lists null and the counts zero.
     */
    public DriverSummary(){}
    /**
     * Sets five fields only; car_type stays null and collect_cnt and black_cnt stay 0 until their
     * setters are called.
     */
    public DriverSummary(String photo_id, String name,
                         ArrayList<String> selling_point, ArrayList<String> car_setup,
                         int good_comment_rate) {
        super();
        this.photo_id = photo_id;
        this.name = name;
        // The caller's list objects are stored as given, so later changes the caller makes to them
        // show up here too.
        this.selling_point = selling_point;
        this.car_setup = car_setup;
        this.good_comment_rate = good_comment_rate;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public ArrayList<String> getSelling_point() {
        return selling_point;
    }

    public void setSelling_point(ArrayList<String> selling_point) {
        this.selling_point = selling_point;
    }

    public ArrayList<String> getCar_setup() {
        return car_setup;
    }

    public void setCar_setup(ArrayList<String> car_setup) {
        this.car_setup = car_setup;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGood_comment_rate() {
        return good_comment_rate;
    }

    public void setGood_comment_rate(int good_comment_rate) {
        this.good_comment_rate = good_comment_rate;
    }

    public int getCollect_cnt() {
        return collect_cnt;
    }

    public void setCollect_cnt(int collect_cnt) {
        this.collect_cnt = collect_cnt;
    }

    public int getBlack_cnt() {
        return black_cnt;
    }

    public void setBlack_cnt(int black_cnt) {
        this.black_cnt = black_cnt;
    }

    /**
     * collect_cnt and black_cnt are left out of this text, so two summaries that differ only in
     * those counts print the same.
     */
    @Override
    public String toString() {
        return "DriverSummary{" +
                "photo_id='" + photo_id + '\'' +
                ", name='" + name + '\'' +
                ", car_type='" + car_type + '\'' +
                ", selling_point=" + selling_point +
                ", car_setup=" + car_setup +
                ", good_comment_rate=" + good_comment_rate +
                '}';
    }

    /**
     * Static accessor for the serialization id; it returns the same constant for every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
