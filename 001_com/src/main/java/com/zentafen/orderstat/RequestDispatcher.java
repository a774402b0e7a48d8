/*
 * Passes statistics parameters straight on to StatRequest.send.
 */
package com.zentafen.orderstat;

import android.content.Context;

public class RequestDispatcher {

	public static void dispatch(Context context,StatParams statParams){
		StatRequest.send(context, statParams);
	}
}
