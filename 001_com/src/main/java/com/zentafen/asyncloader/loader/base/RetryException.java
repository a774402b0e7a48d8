/*
 * Checked exception that carries only a detail message and adds no fields.
 */
package com.zentafen.asyncloader.loader.base;

public class RetryException extends Exception{

	public RetryException(String detailMessage) {
		super(detailMessage);
	}
}
