/*
 * Turns any object into a JSON string with fastjson.
 */
package com.zentafen.appsupport.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}
}
