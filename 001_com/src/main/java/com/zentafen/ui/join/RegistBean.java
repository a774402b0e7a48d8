/*
 * Serializable holder for a driver's registration details: city code, identity and licence
 * numbers, vehicle model, colour and brand, phone and area code, name, plate province and number,
 * and two image paths. Each field has a plain getter and setter with no checks, so any value,
 * including null, is stored as given.
 */
package com.zentafen.ui.join;

import java.io.Serializable;

public class RegistBean implements Serializable {
	
	//常量名词
	public static final String EXTRANAME = "registBean";
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2527874392469196733L;
	private String city;//城市编码
	private String identity_card;//身份证
	private String drive_license;//驾驶执照
	
	private String car_model_id;//车型ID
	
	private String gender;//性别
	//车身颜色
	private String color;
	//车身颜色值
	private String colorText;
	private String cellphone;//手机号
	/**
	 * Unlike the other fields, area_code starts as an empty string, so getArea_code returns ""
	 * rather than null until it is set.
	 */
	private String area_code = "";//地区区号
	private String nickName;//姓名
	private String plateArea;//车牌省份
	private String carNumber;//车牌号
	//驾驶证图片
	private String driver_img;
	//运营证图片
	private String driving_img;
	//品牌
	private String car_brand;	
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIdentity_card() {
		return identity_card;
	}
	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}
	public String getDrive_license() {
		return drive_license;
	}
	public void setDrive_license(String drive_license) {
		this.drive_license = drive_license;
	}
	public String getCar_model_id() {
		return car_model_id;
	}
	public void setCar_model_id(String car_model_id) {
		this.car_model_id = car_model_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPlateArea() {
		return plateArea;
	}
	public void setPlateArea(String plateArea) {
		this.plateArea = plateArea;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getDriver_img() {
		return driver_img;
	}
	public void setDriver_img(String driver_img) {
		this.driver_img = driver_img;
	}
	public String getDriving_img() {
		return driving_img;
	}
	public void setDriving_img(String driving_img) {
		this.driving_img = driving_img;
	}
	public String getCar_brand() {
		return car_brand;
	}
	public void setCar_brand(String car_brand) {
		this.car_brand = car_brand;
	}
	public String getColorText() {
		return colorText;
	}
	public void setColorText(String colorText) {
		this.colorText = colorText;
	}	 
}
