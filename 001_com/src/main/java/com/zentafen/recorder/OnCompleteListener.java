/*
 * Callback that receives a finished recording's file path and estimated duration.
 */
package com.zentafen.recorder;

public interface OnCompleteListener {
	public abstract void recordComplete(String path, long duration);
}
