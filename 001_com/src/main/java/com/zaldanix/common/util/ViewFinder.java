/*
 * Looks up child views of a list row and caches them in a SparseArray kept in the row's tag, so
 * repeated lookups skip findViewById.
 */
package com.zaldanix.common.util;

import android.util.SparseArray;
import android.view.View;

/**
 * view 绑定
 */

public class ViewFinder {
    public static <T extends View> T findView(View convertView, int id) {
        // The row's tag must be unset or one of these caches; any other tag type makes this cast
        // throw ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A miss searches the row once and stores the result under its id.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
