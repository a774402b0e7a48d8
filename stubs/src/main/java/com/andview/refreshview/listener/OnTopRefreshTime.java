// Stand-in for XRefreshView's OnTopRefreshTime: tells whether the content is scrolled to its top.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
