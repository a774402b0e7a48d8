/*
 * Pins pages right of the current one at its spot by cancelling their offset and shows them at 0.8
 * alpha; pages up to one width left stay opaque, and farther pages are hidden.
 */
package com.zentafen.ui.transformer;

import android.view.View;

public class StackPageTransformer extends ABaseTransformer {
	private final static String TAG = "c";

	@Override
	public void onTransform(View view, float position) {
		int pageWidth = view.getWidth();

		view.setTranslationX(position < 0 ? 0f : -pageWidth * position);

		if (position < -1) {
			if (view.getAlpha() != 0) {
				view.setAlpha(0);
			}
		} else if (position <= 0) {
			if (view.getAlpha() != 1) {
				view.setAlpha(1);
			}
		} else if (position <= 1) {
			if (view.getAlpha() != 0.8) {
				view.setAlpha(0.8f);
			}
		} else {
			if (view.getAlpha() != 0) {
				view.setAlpha(0);
			}
		}
	}

}
