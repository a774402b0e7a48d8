/*
 * A click listener whose onClick does nothing, so every click it receives is ignored.
 */
package com.zentafen.ui.fragment;

import android.view.View;

class HomeFragment$1 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
