/*
 * Holds shared constants, namely satisfaction labels, request result codes and network type codes,
 * plus one mutable static flag that starts true.
 */
package com.mitenia.utils;

public class XNData {
	public static final String SATISFIED = "满意";//满意度
	public static final String VERY_SATISFIED = "非常满意";
	public static final String NOT_SATISFIED = "不满意";
	public static final String BAD = "很不满意";
	public static final String GENERAL = "一般";
	/**
	 * The three request codes are distinct: 10, 30 and 20 in decimal.
	 */
	public static final int REQUEST_SUCCESSED = 0x0a;
	public static final int REQUEST_DELAY = 0x1e;
	public static final int REQUEST_FAILED = 0x14;
	public static final int NETTYPE_NULL = 0;
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_MOBILE = 2;
	public static Boolean isLoginT2D=true;
	
}
