/*
 * Base for tasks that keep no request state of their own. Identity, target view, URI, result text
 * and error code are all read from and written to the wrapped IData, so setData and setErrorCode
 * change that shared data object rather than a copy held by the task.
 */
package com.zentafen.asyncloader.loader.base;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A task over its request data: the data members are the wrapped IData's; subclasses supply the
 * operations.
 */
public abstract class BaseTask implements ITask {
	/**
	 * Fixed at construction. A null here makes every accessor except getDataSource throw
	 * NullPointerException.
	 */
	private final IData dataSource;

	public BaseTask(IData dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public IData getDataSource() {
		return dataSource;
	}

	@Override
	public int getID() {
		return dataSource.getID();
	}

	@Override
	public WeakReference<View> getView() {
		return dataSource.getView();
	}

	@Override
	public LoadUri getUri() {
		return dataSource.getUri();
	}

	@Override
	public String getData() {
		return dataSource.getData();
	}

	@Override
	public void setData(String data) {
		dataSource.setData(data);
	}

	@Override
	public int getErrorCode() {
		return dataSource.getErrorCode();
	}

	@Override
	public void setErrorCode(int code) {
		dataSource.setErrorCode(code);
	}
}
