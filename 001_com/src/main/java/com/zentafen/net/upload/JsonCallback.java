/*
 * Receives parsed JSON on success, or a failure with an optional exception.
 */
package com.zentafen.net.upload;

import org.json.JSONObject;

public interface JsonCallback
{
	public void onSuccess(JSONObject json);
	
	public void onFailure(JSONObject json, Exception e);
}
