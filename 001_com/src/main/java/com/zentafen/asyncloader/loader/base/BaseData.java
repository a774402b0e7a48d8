package com.zentafen.asyncloader.loader.base;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request data of one load: a numbered request for uri whose result goes to view, held weakly so
 * a finished screen is not kept alive.
 */
public class BaseData implements IData {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final int id;
	private final WeakReference<View> view;
	private final LoadUri uri;
	private String data;
	private int errorCode;

	public BaseData(LoadUri uri, View view) {
		this.id = NEXT_ID.incrementAndGet();
		this.uri = uri;
		this.view = new WeakReference<View>(view);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public WeakReference<View> getView() {
		return view;
	}

	@Override
	public LoadUri getUri() {
		return uri;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(int code) {
		this.errorCode = code;
	}
}
