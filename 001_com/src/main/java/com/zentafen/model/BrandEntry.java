/*
 * Models a car brand parsed from JSON and supplies the ordering used to group brands under an
 * index letter. parsePartBrandInfo fills an entry and replaces the JSON short name with the first
 * pinyin letter of the brand name. It returns null for incomplete data, and compare then sorts
 * entries by that letter.
 */
package com.zentafen.model;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandEntry implements Comparator<BrandEntry>{

	private String name;
	/**品牌简称(A-Z)*/
	private String shortName;
	private String id;
	private List<ModelEntry> modelList;
	private String logo;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	/**
	 * Orders by shortName: "@" goes before everything and "#" after everything. Other values
	 * compare as strings. For example, ("#","B") skips the first check, and because arg0 is "#"
	 * the result is 1, so "#" sorts after "B".
	 */
	@Override
	public int compare(BrandEntry arg0, BrandEntry arg1) {
		if(arg0.getShortName().equals(arg1.getShortName()))
		{
			return 0;
		}
		if(!(arg0.getShortName().equals("@")) && !(arg1.getShortName().equals("#")))
		{
			if(!(arg0.getShortName().equals("#")) && !(arg1.getShortName().equals("@")))
			{
				return (arg0.getShortName().compareTo(arg1.getShortName()));
			}
			return 1;
		}
		return -1;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<ModelEntry> getModelList() {
		return modelList;
	}
	public void setModelList(List<ModelEntry> modelList) {
		this.modelList = modelList;
	}
	public static BrandEntry parsePartBrandInfo(JSONObject obj) {
		BrandEntry brand = new BrandEntry();
		try {
			brand.setId(obj.getString("new_car_brand_id"));
			brand.setName(obj.getString("name"));
			// The en_name value is read here only to be overwritten below by the pinyin index
			// letter.
			brand.setShortName(obj.getString("en_name"));
			brand.setLogo(obj.getString("photo"));
			String pinyin = PinyinHelper.convertToPinyinString(brand.getName(), "",
					PinyinFormat.WITHOUT_TONE);
			// Keeps the first pinyin character in upper case. For example, pinyin starting "bei"
			// gives "B", and empty pinyin becomes "#".
			pinyin = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
			// Any first character outside A-Z, such as a digit, falls back to "#", which compare
			// places last.
			if (pinyin.matches("[A-Z]")) {
				brand.setShortName(pinyin.toUpperCase());
			} else {
				brand.setShortName("#");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key makes getString throw, and the half-filled entry is discarded.
			return null;
		}
		// Callers get null rather than an entry lacking an id, name or short name.
		if(TextUtils.isEmpty(brand.id) || TextUtils.isEmpty(brand.name)
				|| TextUtils.isEmpty(brand.shortName)){
			return null;
		}
		return brand;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
}
