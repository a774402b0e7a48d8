/*
 * Serializable country record whose compare orders by sortLetters. It places "@" before all
 * letters and "#" after them, the same scheme as BrandEntry.
 */
package com.zentafen.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class Country implements Serializable, Comparator<Country> {

	private static final long serialVersionUID = 1L;// 实现序列化
	public String area_code = null;
	public String countryName = null;
	public String service_phone = null;
	public String sortLetters;
	public List<PlateModel> plateModel = null;

	/**
	 * Both arguments need non-null sortLetters, since equals is called on them.
	 */
	@Override
	public int compare(Country arg0, Country arg1) {
		if (arg0.sortLetters.equals(arg1.sortLetters)) {
			return 0;
		}
		if (!(arg0.sortLetters.equals("@")) && !(arg1.sortLetters
				.equals("#"))) {
			if (!(arg0.sortLetters.equals("#")) && !(arg1.sortLetters
					.equals("@"))) {
				return (arg0.sortLetters.compareTo(arg1.sortLetters));
			}
			return 1;
		}
		return -1;
	}

}
