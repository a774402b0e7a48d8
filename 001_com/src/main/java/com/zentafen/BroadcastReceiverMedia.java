/*
 * Forwards broadcasts that carry the media envelope action to a registered callback, passing the
 * "method" and "params" string extras. Other actions are ignored, and so is a broadcast that
 * arrives while no callback is set.
 */
package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.libs.utils.log.Log2;

/**
 * 媒体安全影像外挂广播
 */
public class BroadcastReceiverMedia extends BroadcastReceiver {

	/**
	 * Stays null until setCallback is called; until then, matching broadcasts are logged and
	 * dropped.
	 */
	private MethodCallback callback;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log2.debug("BroadcastReceiverMedia", "[Broadcast]" + action);
		// The constant is the receiver of equals, so a null action is rejected without throwing.
		if (DriverConstants.mediaEnvelopeAction.equals(action)) {
			String params = intent.getStringExtra("params");
			String method = intent.getStringExtra("method");

			if (this.callback != null) {
				this.callback.onCall(method, params);
			}
		}

	}

	/**
	 * 设置方法回调
	 * 
	 * @param callback
	 */
	public void setCallback(MethodCallback callback) {
		this.callback = callback;
	}

	public static interface MethodCallback {
		/**
		 * 外挂传递参数调用
		 * 
		 * @param method
		 * @param params
		 */
		void onCall(String method, String params);
	}

}
