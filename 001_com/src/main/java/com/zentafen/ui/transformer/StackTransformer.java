/*
 * Page transformer: pages at positive positions are shifted left by their own offset and dimmed to
 * 0.8 alpha, while the page in [-1,0] gets a running animated arrow on its left.
 */
package com.zentafen.ui.transformer;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;

public class StackTransformer extends ABaseTransformer {


    @Override
    public void onTransform(View view, float position) {
        // Example: width 400 at position 0.25 gives translationX -100; negative positions get 0.
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
        if(position < -1){
            // off-screen to the left: nothing to do
        }else if(position <= 0){ // [-1,0]
            Drawable draw = ContextCompat.getDrawable(view.getContext(), R.drawable.arrow_right);
            // setCompoundDrawables uses the drawable's own bounds, so these are set first; the
            // casts need a TextView page and an AnimationDrawable resource.
            draw.setBounds(0,0,draw.getMinimumWidth(),draw.getMinimumHeight());
            ((TextView)view).setCompoundDrawables(draw,null,null,null);
            AnimationDrawable animDrawable = (AnimationDrawable)draw;
            animDrawable.start();
        }else if(position <= 1){ // (0,1]
            view.setAlpha(0.8f);
        }
    }




}
