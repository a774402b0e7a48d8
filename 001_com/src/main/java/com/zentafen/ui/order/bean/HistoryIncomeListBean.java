package com.zentafen.ui.order.bean;

import java.util.List;

/**
 * Response of the historical income request: the code and the income rows in msg.
 */
public class HistoryIncomeListBean {
	private int code;
	private List<HistoryIncomeBean> msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<HistoryIncomeBean> getMsg() {
		return msg;
	}
	public void setMsg(List<HistoryIncomeBean> msg) {
		this.msg = msg;
	}
}
