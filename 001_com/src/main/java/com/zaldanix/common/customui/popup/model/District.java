/*
 * Holds one district's name and zipcode; AreaParser sets the zipcode from the JSON code field, and
 * the address popup uses it as the wheel item's code.
 */
package com.zaldanix.common.customui.popup.model;

/**
 * 区级对象
 */
public class District {

    private String name;// 地区名称
    private String zipcode;// 区域zipcode

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }
}
