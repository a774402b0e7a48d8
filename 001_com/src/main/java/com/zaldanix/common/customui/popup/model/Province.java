/*
 * Holds one province's name, code and city list as built by AreaParser.
 */
package com.zaldanix.common.customui.popup.model;

import java.util.List;

/**
 * 省级对象
 */
public class Province {

    // 地区名称
    private String name;
    // 城市列表
    private List<City> cities;
    /**
     * The key the address popup uses to find this province's city items.
     */
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        return "ProvinceModel [name=" + name + ", cityList=" + cities + "]";
    }


}
