/*
 * Base adapter over a list it shares with the caller. Count and item lookups read that list, and
 * clearData and appendData change it in place, so the caller's list changes too until replaceData
 * swaps in a private copy. Every mutator calls notifyDataSetChanged, and a null list counts as
 * empty.
 */
package com.zentafen.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类，持有调用方传入的列表（不复制）
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final String tag = getClass().getSimpleName();
    protected Context context;
    protected Context mContext;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when the list shifts.
        return position;
    }

    public List<T> getData() {
        return list;
    }

    public void clearData() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        // Creates a list when none was given, so appending works after a null start; a null data
        // still triggers a notify.
        if (list == null) {
            list = new ArrayList<T>();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 换成 data 的内容（复制一份，之后的 clearData/appendData 不改动 data）
     */
    public void replaceData(List<T> data) {
        list = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }
}
