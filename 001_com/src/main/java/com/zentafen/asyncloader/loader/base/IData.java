/*
 * Contract for a load request's inputs (id, weakly held target view, uri) and its mutable result
 * string and error code.
 */
package com.zentafen.asyncloader.loader.base;

import android.view.View;

import java.lang.ref.WeakReference;

public interface IData {
	int getID();
	WeakReference<View> getView();
	LoadUri getUri();
	String getData();
	void setData(String data);
	int getErrorCode();
	void setErrorCode(int code);
}
