/*
 * Builds a red rounded single-line text page with an animated arrow on its left, then binds a
 * string by setting the text, shrinking long strings and restarting the arrow animation. The view
 * is kept in a field, so bindData writes into whichever view this binder created last; one binder
 * per view, as LoopPagerAdapter arranges, keeps them paired.
 */
package com.zentafen.ui.transformer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ui.transformer.factory.ItemViewFactory;

public class TextItemBinder implements ItemViewFactory<String> {
    private TextView textView;

    private Drawable arrowDrawable;
    private AnimationDrawable animationDrawable;

    private final static String TAG = "b";

    @Override
    public View createView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.btn_red_round_selector);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        textView.setSingleLine();
        // Loaded once per binder and shared by its views; the resource must be an animation list,
        // since it is cast to AnimationDrawable.
        if (arrowDrawable == null) {
            arrowDrawable = ContextCompat.getDrawable(context, R.drawable.arrow_right);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            animationDrawable = (AnimationDrawable) arrowDrawable;
        }
        textView.setCompoundDrawables(arrowDrawable, null, null, null);
        textView.setPadding(80, 0, 120, 0);
        return textView;
    }

    @Override
    public void bindData(Context context, int position, String data) {
        // Strings over eight characters, e.g. a nine-character label, use 17dip; others keep the
        // 21dip set in createView.
        if (data.length() > 8) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        }

        textView.setText(data);
        // Stopping first makes start replay the animation from its first frame on every bind.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
        Log.e(TAG, "UpdateUI: " + data + " - position : " + position);
    }
}
