package com.zentafen.customview.wheel2;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views by index, plus filler views for positions outside the item range on a
 * non-cyclic wheel.
 */
public interface WheelViewAdapter {

    /*
     * 获取项目视图
     * @param index 从可用列表中获取的项目视图
     * @param cachedView 一个旧视图可以重用
     * @param parent 产生视图的父类
     * @return 相应的视图
     * @see #getEmptyItemView(android.view.View, android.view.ViewGroup)
     */
    View getItemView(int index, View cachedView, ViewGroup parent);

    /**
     * Used as the modulus when wrapping cyclic indexes, so a cyclic wheel needs at least one item.
     */
    int getItemsCount();

    /*
      获取空项目视图
      @param cachedView 一个旧视图可以重用
      @param parent 父类
      @return 相应的视图
     */
    View getEmptyItemView(View cachedView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);   //注册观察者

    void unregisterDataSetObserver(DataSetObserver observer);   //注销观察者
}
