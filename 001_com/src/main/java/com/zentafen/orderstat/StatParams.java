/*
 * Holds an event name and a parameter map. The context passed in is not kept, and only the map can
 * be read back.
 */
package com.zentafen.orderstat;

import android.content.Context;

import java.util.HashMap;

public class StatParams {

	private String eventName;
	private HashMap<String, Object> params;
	
	public StatParams(Context context,String eventName,HashMap<String, Object> params) {
		this.eventName = eventName;
		this.params = params;
	}
	
	public HashMap<String, Object> getParams(){
		return params;
	}
	
	
}
