/*
 * Holds a list entry's display text and sort key, and orders entries by that key: "@" comes before
 * every other key, "#" after every other key, and the rest sort as plain strings.
 */
package com.zentafen.model;

import java.io.Serializable;
import java.util.Comparator;

/***
 * 根据拼音来排列ListView里面的数据类
 *
 */
public class PlateModel implements Serializable,Comparator<PlateModel>{
	private static final long serialVersionUID = 1L;
	public String name;   //显示的数据
	public String sortLetters;  //显示数据拼音的首字母
	public String popName; //正在弹的名字
	
	@Override
	public int compare(PlateModel lhs, PlateModel rhs) {//按照字母排序，@总是在最前，#总是在字母之后
	    
		// Checking equality first makes two "@" or two "#" keys tie instead of reaching the
		// special cases.
		if(lhs.sortLetters.equals(rhs.sortLetters)) {
		    return 0;
		}else if(lhs.sortLetters.equals("@") || rhs.sortLetters.equals("#")) {
			return -1;
		}else if(lhs.sortLetters.equals("#") || rhs.sortLetters.equals("@")) {
		    return 1;
		}else {
		    // For example, "A" against "B" returns a negative value.
		    return lhs.sortLetters.compareTo(rhs.sortLetters);
		}
	}
	
}
