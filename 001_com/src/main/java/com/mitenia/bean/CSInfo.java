/*
 * Plain holder of an agent's profile: strings for id, names, sex, age and icon, plus an int
 * status. Values are filled and read through setters and getters with no checks.
 */
package com.mitenia.bean;

/**
 * The customer-service agent a conversation is with, as the T2D answer describes it.
 */
public class CSInfo {
	private String userid;
	private String username;
	/**
	 * The field and its accessors are spelled nicknmae, so callers must use that spelling.
	 */
	private String nicknmae;
	private String sex;
	private String age;
	private String usericon;
	/**
	 * As a primitive, status is 0 until it is set.
	 */
	private int status;

	/**
	 * Leaves every string null.
	 */
	public CSInfo() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNicknmae() {
		return nicknmae;
	}

	public void setNicknmae(String nicknmae) {
		this.nicknmae = nicknmae;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
