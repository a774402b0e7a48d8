// Stand-in for BaseRecyclerViewAdapterHelper 2.x AbstractExpandableItem: an item with sub-items that expand under it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public abstract class AbstractExpandableItem<T> {

    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> subItems) {
        mSubItems = subItems;
    }

    /** The depth of the item: 0 for a top-level row. */
    public abstract int getLevel();
}
