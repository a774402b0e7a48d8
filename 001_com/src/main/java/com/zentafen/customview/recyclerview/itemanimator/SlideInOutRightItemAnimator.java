/*
 * Replaces DefaultItemAnimator's add and remove animations with horizontal slides by the list's
 * width. They are started at once in animateAdd and animateRemove rather than queued for
 * runPendingAnimations. Each slide reports its start and finish, and RecyclerView waits for the
 * finish before it treats the row as done. Moves and changes still go through DefaultItemAnimator.
 */
package com.zentafen.customview.recyclerview.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animator whose new rows slide in from the right edge of the list and whose removed rows slide
 * out to it; moves and changes animate as in DefaultItemAnimator.
 */
public class SlideInOutRightItemAnimator extends DefaultItemAnimator {

    private final RecyclerView recyclerView;

    public SlideInOutRightItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        view.setTranslationX(recyclerView.getWidth());
        dispatchAddStarting(holder);
        view.animate().translationX(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's property animator is reused by later animations. Clearing the
                // listener keeps this end handler from running for them.
                view.animate().setListener(null);
                view.setTranslationX(0);
                dispatchAddFinished(holder);
            }
        }).start();
        // Returning false tells RecyclerView that nothing is left pending for
        // runPendingAnimations.
        return false;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        dispatchRemoveStarting(holder);
        view.animate().translationX(recyclerView.getWidth()).setDuration(getRemoveDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                // A removed view is put back in its place so that it shows correctly when its
                // holder is reused.
                view.setTranslationX(0);
                dispatchRemoveFinished(holder);
            }
        }).start();
        return false;
    }
}
