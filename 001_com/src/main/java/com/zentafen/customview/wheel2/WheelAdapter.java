package com.zentafen.customview.wheel2;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * Return the item's text by index.
	 * 
	 * @param index the item index
	 * @return the item's text or null
	 */
	String getItem(int index);
	
	/**
	 * Get items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Get maximum text length. It is used to measure edit text width.
	 * 
	 * @return the max length of item text
	 */
	int getMaximumLength();
}
