/*
 * Receives an upload's parsed JSON reply or its failure.
 */
package com.zentafen.net.uploadservice;

import org.json.JSONObject;

public interface IUploadCallback {
	void onSuccess(JSONObject data);

	void onFail(JSONObject result, Exception e);
}
