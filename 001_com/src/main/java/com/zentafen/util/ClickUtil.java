package com.zentafen.util;

/**
 * 
 * @className com.zentafen.util.ClickUtil.java
 * @Description 连续点击工具类，方式连续点击事件
 *
 */
public class ClickUtil {

	/** 在间隔之内点击，则判定为连续点击事件 */
	private static final int SPACE_TIME = 1000;
	/** 上次点击时间 */
	private static long lastClickTime;

	/**
	 * 判定是否为连续点击事件
	 * @return true表示连续点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// lastClickTime is shared by both overloads and all callers. It only moves on an accepted
		// click, so clicks at 0, 600 and 1100 ms give false, true, false.
		if (time - lastClickTime < SPACE_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 
	 * @Description 连续点击时间，可以自定义
	 * 
	 * @param space_time 自定义连续点击间隔
	 * @return
	 */
	public static boolean isFastDoubleClick(int space_time) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < space_time) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
