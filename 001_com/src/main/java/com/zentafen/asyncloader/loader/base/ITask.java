/*
 * A task is both its data and its operations, and it also exposes the underlying data source.
 */
package com.zentafen.asyncloader.loader.base;

public interface ITask extends IData, IOperate{
	IData getDataSource();
}
