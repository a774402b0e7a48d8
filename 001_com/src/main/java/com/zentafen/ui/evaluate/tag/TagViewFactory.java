/*
 * Builds one inflated tag view per call, styled as positive or negative. The constructor keeps the
 * context and a fixed width and reads both text colours from resources once. createTagView then
 * inflates the tag layout, applies either that width or wrap-content layout params, picks the
 * matching background drawable and text colour, and sets the text.
 */
package com.zentafen.ui.evaluate.tag;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;

public class TagViewFactory {

    private Context context;
    private int tagWidth;
    private int positiveTextColor;
    private int negativeTextColor;

    public TagViewFactory(Context context, int tagWidth) {
        this.context = context;
        this.tagWidth = tagWidth;
        final Resources res = this.context.getResources();
        positiveTextColor = res.getColor(R.color.evaluation_tag_positive_text);
        negativeTextColor = res.getColor(R.color.evaluation_tag_negative_text);
    }

    public View createTagView(String content, boolean isPositive) {
        final View view = View.inflate(context, R.layout.view_evaluation_detail_list_tag, null);
        final TextView textView = (TextView) view.findViewById(R.id.tv_evaluation_tag);

        // A width of zero or less means no fixed width, so the text view wraps its content
        // instead.
        if (this.tagWidth > 0) {
            textView.setWidth(this.tagWidth);
        } else {
            ViewGroup.LayoutParams lvp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lvp);
        }

        if (isPositive) {
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evaluation_tag_positive_bg));
            textView.setTextColor(positiveTextColor);
        }else {
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.evaluation_tag_negative_bg));
            textView.setTextColor(negativeTextColor);
        }
        textView.setText(content);

        // Returns the inflated root rather than the inner TextView, so callers add the whole tag
        // layout.
        return view;
    }
}
