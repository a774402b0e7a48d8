/*
 * Reports statistics events: report wraps the name and parameters in StatParams and passes them
 * through RequestDispatcher to StatRequest.
 */
package com.zentafen.orderstat;

import android.content.Context;

import java.util.HashMap;

public class StatFacade  {

	public static void report(Context context,String eventName,HashMap<String, Object> params){
		dispatch(context, new StatParams(context, eventName, params));
	}
	
	public static void dispatch(Context context,StatParams statParams){
		RequestDispatcher.dispatch(context, statParams);
	}
}
