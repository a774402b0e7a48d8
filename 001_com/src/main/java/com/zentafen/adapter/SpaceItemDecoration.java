/*
 * Adds the same spacing on all four sides of every RecyclerView item, so neighbouring items end up
 * two spaces apart.
 */
package com.zentafen.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // space is applied as given, in pixels, with no per-position exceptions.
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
        outRect.left = space;
    }
}
