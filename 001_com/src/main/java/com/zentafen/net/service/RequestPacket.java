/*
 * Holds a request type number and its parameter map; OrderSyncManager enqueues type 3 for cache
 * uploads.
 */
package com.zentafen.net.service;

import java.util.Map;

/**
 * 网络请求实体，用于存储请求ID和参数
 *
 */
public class RequestPacket {
	private int type;
	
	private Map params;
	
	
	public RequestPacket(int type, Map params) {
		super();
		this.type = type;
		this.params = params;
	}

	public int getType() {
		return type;
	}
	
	public Map getParams() {
		return params;
	}
}
