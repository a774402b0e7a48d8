/*
 * Holds one city for a selection list. It is passed between components as a Parcelable and can be
 * sorted by its initial letter. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.zaldanix.gasstation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * 城市数据结构
 */
public class CitySelectInfo implements Parcelable, Comparator<CitySelectInfo> {

	public int id;
	public String name;
	public String initialLetter;
	// 全拼
	public String pinyinWholeName;
	// 简拼
	public String pinyinShortName;
	// 城市的简称
	public String shortCode;

	public CitySelectInfo() {
		super();
	}

	/**
	 * The read order id, name, initialLetter, the two pinyin forms, then shortCode must match
	 * writeToParcel. Adding a field means changing both methods in step.
	 */
	protected CitySelectInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		initialLetter = in.readString();
		pinyinWholeName = in.readString();
		pinyinShortName = in.readString();
		shortCode = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(initialLetter);
		dest.writeString(pinyinWholeName);
		dest.writeString(pinyinShortName);
		dest.writeString(shortCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ignores this instance and compares only the two arguments. Both initialLetter values must be
	 * non-null. Examples: "@" vs "A" gives -1, "B" vs "#" gives -1, "#" vs "A" gives 1, "@" vs "#"
	 * gives -1. "A" vs "B" falls through to String.compareTo.
	 */
	@Override
	public int compare(CitySelectInfo infoA, CitySelectInfo infoB) {
		// 首字母为"@"的排在前面，为"#"的排在后面，其余按首字母排序

		if (infoA.initialLetter.equals(infoB.initialLetter)) {
			return 0;
		} else if (infoA.initialLetter.equals("@") || infoB.initialLetter.equals("#")) {
			return -1;
		} else if (infoA.initialLetter.equals("#") || infoB.initialLetter.equals("@")) {
			return 1;
		}
		return infoA.initialLetter.compareTo(infoB.initialLetter);
	}

	public static final Creator<CitySelectInfo> CREATOR = new Creator<CitySelectInfo>() {
		@Override
		public CitySelectInfo createFromParcel(Parcel in) {
			return new CitySelectInfo(in);
		}

		@Override
		public CitySelectInfo[] newArray(int size) {
			return new CitySelectInfo[size];
		}
	};
}
