/*
 * Lets a fragment set the title text of its hosting order activity.
 */
package com.zentafen.ui.order;

public interface MyOrderActivityInterface {

	void setTitle(String title);
	
}
