/*
 * Receives inserts, deletes and updates, each with any number of ids.
 */
package com.zentafen.observer;

/**
 * 数据变化的观察者：ObserverContainer 按变化类型回调
 */
public interface Observer {

	enum OType {
		INSERT, DELETE, UPDATE
	}

	void insert(long... id);

	void delete(long... id);

	void update(long... id);
}
