package com.zentafen.net.service;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A background request that carries its parameters in params.
 */
public abstract class ParamsAsyncTask extends AsyncTask<Object, Object, Object> {

	protected Context context;

	protected Map<String, Object> params = new HashMap<String, Object>();

	public ParamsAsyncTask() {
		super();
	}
}
