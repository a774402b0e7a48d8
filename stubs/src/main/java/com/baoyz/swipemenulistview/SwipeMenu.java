// Stand-in for SwipeMenuListView's SwipeMenu: the buttons shown when a row is swiped open.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    /** addMenuItem */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
