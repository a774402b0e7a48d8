/*
 * Caches one evaluation row's child views, stored as the row's tag for reuse.
 */
package com.zentafen.ui.evaluate.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

import com.zentafen.customview.FlowLayout;

class ViewHolder {
    TextView dateView;
    RatingBar ratingBar;
    FlowLayout tagsLayout;
    TextView contentView;
}
