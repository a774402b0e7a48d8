package com.zentafen.customview.SwipeMenuListView;

/**
 * Callback given a menu instance for the implementation to fill.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
