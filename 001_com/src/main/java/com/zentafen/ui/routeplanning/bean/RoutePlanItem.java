/*
 * Route preference item that only exposes whether it is selected.
 */
package com.zentafen.ui.routeplanning.bean;

/**
 * 路线偏好对象
 *
 */
public class RoutePlanItem {

	private static final String TAG = "a";
	
	private boolean selected;
	
	public boolean isSelected() {
		return selected;
	}

	
}
