package com.zentafen.customview.recyclerview.animator;

import android.support.v7.widget.RecyclerView;

import com.zentafen.customview.recyclerview.itemanimator.SlideInOutRightItemAnimator;

/**
 * Item animator of the new-order lists: rows slide in from and out to the right, moves animate as
 * in DefaultItemAnimator.
 */
public class RecyclerItemAnimator extends SlideInOutRightItemAnimator {

    public RecyclerItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
