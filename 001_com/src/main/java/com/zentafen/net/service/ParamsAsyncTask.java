package com.zentafen.net.service;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A background request that carries its parameters in params; progress is reported in percent.
 */
public abstract class ParamsAsyncTask extends AsyncTask<Object, Integer, Object> {

	protected Map<String, Object> params = new HashMap<String, Object>();

	public ParamsAsyncTask() {
		super();
	}
}
