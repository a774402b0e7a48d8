/*
 * Steps a load task supplies: fetch a response string, parse it, validate the result, decide on
 * retry, and apply it to a view and to storage.
 */
package com.zentafen.asyncloader.loader.base;

import android.view.View;

public interface IOperate {
	String fromNet();
	void analysisResult(String result);
	void doSomeThingUI(View view);
	void doSomeThingIO();
	boolean checkDataValid();
	boolean needRetry();
}
