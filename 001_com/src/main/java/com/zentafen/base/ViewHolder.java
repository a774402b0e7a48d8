package com.zentafen.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的通用 ViewHolder：第一次用时加载行布局并作为 tag 存在行上，之后复用，子控件按 id 缓存
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View rootView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.rootView.setTag(this);
    }

    /**
     * 取行的 ViewHolder，convertView 为空（或不是本类建的行）时新建
     */
    public static ViewHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 按 id 找子控件，找到的存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findViewCached(int viewId) {
        return getView(viewId);
    }

    public View getRootView() {
        return rootView;
    }
}
