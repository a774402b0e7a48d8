package com.zentafen.net.service;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * An upload running in the background: the url or key comes in as the argument, the parameters
 * in params, the progress in percent, the server's answer as the result.
 */
public abstract class BaseService extends AsyncTask<String, Integer, String> {

	protected Map<String, Object> params = new HashMap<String, Object>();
}
