package com.zentafen.net.service;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A batch of requests running in the background; the parameters of getParams go with every
 * request of the batch, the progress is in percent.
 */
public abstract class GreencarBaseService extends AsyncTask<String, Integer, Object> {

	private final Map<String, Object> params = new HashMap<String, Object>();

	public Map<String, Object> getParams() {
		return params;
	}
}
