/*
 * Single-method callback that receives a SwipeMenu for implementations to populate.
 */
package com.zentafen.customview.SwipeMenuListView;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
