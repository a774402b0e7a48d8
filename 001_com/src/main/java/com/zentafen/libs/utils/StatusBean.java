/*
 * Serializable holder pairing an int status code with a StatusMessage, which declares no fields.
 */
package com.zentafen.libs.utils;

import java.io.Serializable;

public class StatusBean implements Serializable {

	private int code;
	private StatusMessage msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public StatusMessage getMsg() {
		return msg;
	}

	public void setMsg(StatusMessage msg) {
		this.msg = msg;
	}

	public static class StatusMessage implements Serializable {
	}
}
