package com.zentafen.net.service;

import java.util.Map;

/**
 * An order operation for OrderTaskService: the task id names the operation, the params are
 * sent with it.
 */
public class Task {
	private int id;

	private Map params;

	public Task(int id, Map params) {
		this.id = id;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public Map getParams() {
		return params;
	}
}
