/*
 * A horizontal row of equal-width items, each inflated from item_single_selection with a text view
 * tv, where one item at a time is shown as selected. addItem appends an item whose click, if its
 * filter allows it, resets every child to the unselected look and then highlights the clicked one.
 * setCurItem does the same by index. clearSelection works on every child, so each child must
 * contain tv.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class YCSingleSelectionLayout extends LinearLayout {



    /**
     * Decides per click whether the selection changes; returning false leaves every item as it
     * was.
     */
    public interface SelectionFilter {
        boolean canSelect(View v);
    }

    public YCSingleSelectionLayout(Context context) {
        this(context, null);
    }

    public YCSingleSelectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCSingleSelectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurItem(int position){
        // An index out of range gives null, so nothing changes.
        View itemView = getChildAt(position);
        if(itemView != null){
            clearSelection();
            // Applies the same weighted params as addItem: zero width, weight 1 and a right
            // margin.
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.dp_15);
            itemView.setLayoutParams(lp);
            itemView.setBackgroundResource(R.drawable.bg_btn_single_selection_selected);
            ((TextView)itemView.findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.white));
        }
    }

    public YCSingleSelectionLayout addItem(String itemName, final SelectionFilter filter) {
        // Inflated without a parent, so the layout params are set explicitly before addView.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_selection, null);
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.dp_15);
        itemView.setLayoutParams(lp);
        final TextView textView = (TextView) itemView.findViewById(R.id.tv);
        textView.setText(itemName);
        textView.setTextColor(getResources().getColor(R.color.common_text_grey_5));
        itemView.setBackgroundResource(R.drawable.bg_btn_single_selection_unselect);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter is called on every click, so passing null makes each click throw.
                if (filter.canSelect(v)){
                    clearSelection();
                    itemView.setBackgroundResource(R.drawable.bg_btn_single_selection_selected);
                    textView.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });
        addView(itemView);
        return this;
    }

    private void clearSelection() {
        for(int i = 0; i < getChildCount(); i ++){
            View itemView = getChildAt(i);
            // Each child must contain a tv text view or this call throws.
            TextView textView=((TextView) itemView.findViewById(R.id.tv));
            textView.setTextColor(getResources().getColor(R.color.common_text_grey_5));
            itemView.setBackgroundResource(R.drawable.bg_btn_single_selection_unselect);
        }
    }
}
