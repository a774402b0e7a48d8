/*
 * Builds one label/value row. The constructors inflate the row layout and store a label plus an
 * optional text value, drawable and click listener. build shows or hides the value text, image and
 * arrow according to which of these are set. The newInstance overloads pass null for the listener,
 * or leave the value empty, when these are not given. build returns the same inflated view on
 * every call.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.util.CommonUtil;

public class InformationItem {

    private View view;
    private TextView tvDes, tvValue, tvArrowIcon;
    private ImageView ivValue;
    /**
     * These defaults mean that a row created without a value or drawable shows only its label.
     */
    private String describe = "";
    private String value = "";
    private Drawable drawable = null;
    private View.OnClickListener listener = null;

    public static InformationItem newInstance(Context context, String describe, String value, View.OnClickListener listener) {
        return new InformationItem(context, describe, value, listener);
    }

    public static InformationItem newInstance(Context context, String describe, View.OnClickListener listener) {
        return new InformationItem(context, describe, listener);
    }

    public static InformationItem newInstance(Context context, String describe, Drawable drawable, View.OnClickListener listener) {
        return new InformationItem(context, describe, drawable, listener);
    }

    public static InformationItem newInstance(Context context, String describe, String value) {
        return new InformationItem(context, describe, value, null);
    }

    public static InformationItem newInstance(Context context, String describe)  {
        // Calls the three-argument constructor, so value stays "" and the row has no listener.
        return new InformationItem(context, describe, null);
    }

    public static InformationItem newInstance(Context context, String describe, Drawable drawable)  {
        return new InformationItem(context, describe, drawable, null);
    }

    public InformationItem(Context context) {
        // Inflated with a null parent; the holding block supplies the layout params when it adds
        // the row.
        view = LayoutInflater.from(context).inflate(R.layout.item_information, null);
        tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        tvArrowIcon = (TextView) view.findViewById(R.id.tv_arrow_icon);
        ivValue = (ImageView) view.findViewById(R.id.iv_value);
    }

    public InformationItem(Context context, String describe, View.OnClickListener listener) {
        this(context);
        this.describe = describe;
        this.listener = listener;
    }

    public InformationItem(Context context, String describe, String value, View.OnClickListener listener) {
        this(context);
        this.describe = describe;
        this.listener = listener;
        this.value = value;
    }

    public InformationItem(Context context, String describe, Drawable drawable, View.OnClickListener listener) {
        this(context);
        this.describe = describe;
        this.listener = listener;
        this.drawable = drawable;
    }

    public View build() {
        View ret = null;
        tvDes.setText(describe);
        // value:
        if (!CommonUtil.isEmpty(value)) {
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(value);
        }else{
            tvValue.setVisibility(View.INVISIBLE);
        }
        // drawable:
        if (drawable != null) {
            ivValue.setVisibility(View.VISIBLE);
            // The drawable is set as the view's background, so it is stretched to the image view's
            // bounds.
            ivValue.setBackgroundDrawable(drawable);
        }else {
            ivValue.setVisibility(View.INVISIBLE);
        }
        // A listener makes the whole row clickable and shows the arrow; without one the arrow is
        // hidden.
        if (listener != null) {
            tvArrowIcon.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }else {
            tvArrowIcon.setVisibility(View.INVISIBLE);
        }
        ret = view;
        return ret;
    }
}
