package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list that reports a tap on a row with the row's item, its position and the number of rows.
 * The view set with setView is the panel the list lives in: taps count only while it is shown.
 */
public class ZentafenListView extends ListView {

    public interface OnZentafenItemClickListener {
        boolean onZentafenSingleTapUp(Object obj, int position, int count);
    }

    private OnZentafenItemClickListener listener;
    private View panel;

    public ZentafenListView(Context context) {
        this(context, null);
    }

    public ZentafenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && (panel == null || panel.isShown())) {
                    listener.onZentafenSingleTapUp(parent.getItemAtPosition(position), position, parent.getCount());
                }
            }
        });
    }

    public void setOnZentafenItemClickListener(OnZentafenItemClickListener listener) {
        this.listener = listener;
    }

    public void setView(View panel) {
        this.panel = panel;
    }
}
