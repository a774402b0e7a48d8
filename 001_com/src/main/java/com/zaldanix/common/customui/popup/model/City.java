package com.zaldanix.common.customui.popup.model;

import java.util.List;

/**
 * Holds one city's name, code and district list; AreaParser fills it, and AddressSelectPopup uses
 * the code as the key to the city's districts.
 */
public class City {

    // 地区名称
    private String name;
    // 区域列表
    private List<District> districts;
    /**
     * The key that links this city to its district items in the address popup.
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

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districts
                + "]";
    }

}
