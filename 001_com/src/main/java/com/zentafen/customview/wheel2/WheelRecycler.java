package com.zentafen.customview.wheel2;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds detached item views in two pools, real items and empty filler items, so they can be handed
 * back for reuse.
 */
public class WheelRecycler {
    private WheelView wheel;
    private List<View> recycledItems;
    private List<View> emptyItems;      //空项目列表

    /**
     * 释放旧项目的构造函数
     * @param wheel 滚轮视图
     *
     */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * 回收项
     * @param layout 包含项目的父布局
     * @param firstItem 第一个项目号
     * @param range 项目范围
     * @return 新的第一项编号
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemRange range) {
        // firstItem advances on every pass, so it always holds the item index of the child now at
        // position index.
        int index = 0;
        int newFirstItem = firstItem;
        while (index < layout.getChildCount()) {
            // Only removals at the head move the first index. Example: children 3..7, range 5..6:
            // removing 3 and 4 gives 5, and removing 7 later leaves it at 5.
            if (!range.contains(firstItem)) {
                recycleView(layout.getChildAt(index), firstItem);
                layout.removeViewAt(index);
                if (index == 0) { // 移除的是第一个子视图时，新的第一项编号加一
                    newFirstItem++;
                }
            } else {
                index++; // 继续检查
            }
            firstItem++;
        }
        return newFirstItem;
    }

    /**
     * 获取第一个项目对象
     *
     * @return 项视图或空值（如果没有可用的）
     */
    public View getItem() {
        return pollFirstView(recycledItems);
    }

    /**
     * 获取第一个空项目视图
     *
     * @return 项视图或空值（如果没有可用的）
     */
    public View getEmptyItem() {
        return pollFirstView(emptyItems);
    }

    /**
     * 清除所有的收藏的项目
     */
    public void clearAll() {
        if (recycledItems != null) {
            recycledItems.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    /**
     * 将视图添加到给定的列表
     *
     * @param view added view
     * @param list 目标列表
     * @return 目标列表
     */
    private List<View> addToList(View view, List<View> list) {
        // Pools are created on first use, so callers must store the returned list.
        if (list == null) {
            list = new LinkedList<View>();
        }
        list.add(view);
        return list;
    }

    /**
     * Adds view to list of available views
     * If range of indexes is outside the items range then views queue "empty views" list
     * is using. Empty views are all the same and they are stored as the only one view.
     * 将视图添加到可用视图列表
     * 如果索引超出项目范围且滚轮不循环，则视图放入空视图列表。
     * @param view view to be recycled
     * @param index index of view
     */
    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        // Indexes outside 0..count-1 only go to the empty pool on a non-cyclic wheel; a cyclic
        // wheel treats them as real items.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // 将视图添加到空视图列表
            emptyItems = addToList(view, emptyItems);
        } else {
            // Wraps negative indexes into range, e.g. count 10, index -3 becomes 7.
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            recycledItems = addToList(view, recycledItems);
        }
    }

    /**
     * Removes and returns the oldest pooled view; returns null when the pool is missing or empty.
     */
    private View pollFirstView(List<View> list) {
        if (list != null && list.size() > 0) {
            View view = list.get(0);
            list.remove(0);
            return view;
        }
        return null;
    }
}
