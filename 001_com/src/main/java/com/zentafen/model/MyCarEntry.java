/*
 * Car page model built by parseJson from a single JSON object. Each key is first read into a local
 * variable with an org.json opt* call, and the locals are then copied into a new entry through its
 * setters. Missing string keys become empty strings, dispatch status falls back to "-1", and seat
 * count and production date fall back to 0. getCarName is the only derived value: it joins brand
 * and color into one display label.
 */
package com.zentafen.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 我的车辆页实体
 */
public class MyCarEntry
{

    private String car_id; // 车辆ID

    private String car_brand_id; // 车辆品牌id

    private String car_model_id; // 车辆型号id

    private String brand; // 品牌

    private String color; // 颜色

    private String photo_id; // 照片id

    private String imgs; // 图片

    private String vehicle_number; // 车牌号

    private String show_pic; // 车辆展示图

    private String dispatch_status; // 调度状态

    /**
     * Filled from company_name; the two contact fields below come from company_contact and
     * company_contact_telephone.
     */
    private String companyName; // 挂靠公司名

    private String companyContact; // 车辆挂靠联系人

    private String companyContactTelephone; // 车辆挂靠联系人电话

    private String vehicleOwnerName; // 车主名

    /**
     * Filled from seat_num; 0 when the key is absent.
     */
    private int capacity; // 座位数

    /**
     * Filled from produce_date as a long; 0 when the key is absent or not numeric.
     */
    private long registerDate; // 出厂日期

    /**
     * Filled from the JSON key safe; empty string when the key is absent.
     */
    private String insureType;

    /**
     * Reads all seventeen values before it creates the entry, so the entry is only built after
     * every read has finished. None of the reads throws for a missing key, but a null json
     * argument fails on the first call.
     */
    public static MyCarEntry parseJson(JSONObject json)
    {
        String car_id;
        String car_brand_id;
        String car_model_id;
        String brand;
        String color;
        String photo_id;
        String imgs;
        String vehicle_number;
        String show_pic;
        String dispatch_status;
        String companyName;
        String companyContact;
        String companyContactTelephone;
        String vehicleOwnerName;
        int capacity;
        long registerDate;
        String insureType;

        // One-argument optString yields an empty string for a missing key, so parsed entries
        // return empty text rather than null from these getters.
        car_id = json.optString("car_id");
        car_brand_id = json.optString("car_brand_id");
        car_model_id = json.optString("car_model_id");
        brand = json.optString("brand");
        color = json.optString("color");
        photo_id = json.optString("photo_id");
        imgs = json.optString("imgs");
        vehicle_number = json.optString("vehicle_number");
        show_pic = json.optString("show_pic");
        // An absent dispatch_status becomes "-1", while a status sent as an empty string stays
        // empty, so the two cases stay distinct.
        dispatch_status = json.optString("dispatch_status", "-1");
        companyName = json.optString("company_name");
        companyContact = json.optString("company_contact");
        companyContactTelephone = json.optString("company_contact_telephone");
        vehicleOwnerName = json.optString("vehicle_owner_name");
        capacity = json.optInt("seat_num", 0);
        registerDate = json.optLong("produce_date", 0);
        insureType = json.optString("safe");

        MyCarEntry entry = new MyCarEntry();
        entry.setCar_id(car_id);
        entry.setCar_brand_id(car_brand_id);
        entry.setCar_model_id(car_model_id);
        entry.setBrand(brand);
        entry.setColor(color);
        entry.setPhoto_id(photo_id);
        entry.setImgs(imgs);
        entry.setVehicle_number(vehicle_number);
        entry.setShow_pic(show_pic);
        entry.setDispatch_status(dispatch_status);
        entry.setCompanyName(companyName);
        entry.setCompanyContact(companyContact);
        entry.setCompanyContactTelephone(companyContactTelephone);
        entry.setVehicleOwnerName(vehicleOwnerName);
        entry.setCapacity(capacity);
        entry.setRegisterDate(registerDate);
        entry.setInsureType(insureType);

        return entry;
    }

    public String getCar_id()
    {
        return car_id;
    }

    public void setCar_id(String car_id)
    {
        this.car_id = car_id;
    }

    public String getCar_brand_id()
    {
        return car_brand_id;
    }

    public void setCar_brand_id(String car_brand_id)
    {
        this.car_brand_id = car_brand_id;
    }

    public String getCar_model_id()
    {
        return car_model_id;
    }

    public void setCar_model_id(String car_model_id)
    {
        this.car_model_id = car_model_id;
    }

    public String getBrand()
    {
        return brand;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getPhoto_id()
    {
        return photo_id;
    }

    public void setPhoto_id(String photo_id)
    {
        this.photo_id = photo_id;
    }

    public String getImgs()
    {
        return imgs;
    }

    public void setImgs(String imgs)
    {
        this.imgs = imgs;
    }

    public String getVehicle_number()
    {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number)
    {
        this.vehicle_number = vehicle_number;
    }

    public String getShow_pic()
    {
        return show_pic;
    }

    public void setShow_pic(String show_pic)
    {
        this.show_pic = show_pic;
    }

    public String getDispatch_status()
    {
        return dispatch_status;
    }

    public void setDispatch_status(String dispatch_status)
    {
        this.dispatch_status = dispatch_status;
    }

    /**
     * Builds a label from brand and color, skipping either one when TextUtils.isEmpty reports it
     * null or empty. Example: brand "A" with color "white" gives "A（white）" with full-width
     * parentheses; color alone gives "（white）"; both empty gives an empty string.
     */
    public String getCarName()
    {
        StringBuilder carNameSB = new StringBuilder();
        if (!TextUtils.isEmpty(this.brand))
        {
            carNameSB.append(this.brand);
        }
        if (!TextUtils.isEmpty(this.color))
        {
            carNameSB.append("（");
            carNameSB.append(this.color);
            carNameSB.append("）");
        }
        return carNameSB.toString();
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public String getCompanyContact()
    {
        return companyContact;
    }

    public void setCompanyContact(String companyContact)
    {
        this.companyContact = companyContact;
    }

    public String getCompanyContactTelephone()
    {
        return companyContactTelephone;
    }

    public void setCompanyContactTelephone(String companyContactTelephone)
    {
        this.companyContactTelephone = companyContactTelephone;
    }

    public String getVehicleOwnerName()
    {
        return vehicleOwnerName;
    }

    public void setVehicleOwnerName(String vehicleOwnerName)
    {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    public long getRegisterDate()
    {
        return registerDate;
    }

    public void setRegisterDate(long registerDate)
    {
        this.registerDate = registerDate;
    }

    public String getInsureType()
    {
        return insureType;
    }

    public void setInsureType(String insureType)
    {
        this.insureType = insureType;
    }

}
