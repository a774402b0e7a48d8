/*
 * Wraps a list of InformationItem rows in one inflated card view and draws a divider between
 * consecutive rows. The constructor inflates the card layout, and build fills its inner container
 * from the items on each call.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentafen.R;

import java.util.List;

public class InformationBlock {

    private Context context;
    private View view;
    private LinearLayout container;
    private List<InformationItem> items;


    public static InformationBlock newInstance(Context context, List<InformationItem> items) {
        return new InformationBlock(context, items);
    }

    /**
     * Inflated with a null parent, so the layout's root params are dropped and the caller supplies
     * params when adding the view.
     */
    private InformationBlock(Context context) {
        super();
        view = LayoutInflater.from(context).inflate(R.layout.item_information_block, null);
        container = (LinearLayout) view.findViewById(R.id.container);
    }

    public InformationBlock(Context context, List<InformationItem> items) {
        this(context);
        this.context = context;
        this.items = items;
    }

    public View build() {
        View ret = null;
        // A null list gives a null view; an empty list gives the card with no rows.
        if (items == null) {
            return null;
        }
        // Clearing the container first lets a second build replace the rows instead of adding
        // more.
        container.removeAllViews();
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        for (InformationItem item : items) {
            container.addView(item.build(), containerParams);
            // Dividers are added after every row except the last: three items get one after the
            // first row and one after the second.
            int index = items.indexOf(item);
            if (index != items.size() - 1) {
                // 非最后元素,分割线
                View line = new View(context);
                ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.divider_line_size)
                );
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(context.getResources().getColor(R.color.movement_area_line));
                container.addView(line);
            }
        }
        ret = view;
        return ret;
    }
}
