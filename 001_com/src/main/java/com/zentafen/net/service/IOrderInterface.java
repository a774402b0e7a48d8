package com.zentafen.net.service;

/**
 * An order screen or service that OrderTaskService reports its task results to.
 */
public interface IOrderInterface {

	/**
	 * Called once the implementation is registered with OrderTaskService.
	 */
	public void initTask();

	/**
	 * param[0] is the task id, param[1] the result code (null when the request could not be
	 * made), param[2] the raw response body.
	 */
	public void refresh(Object... param);
}
