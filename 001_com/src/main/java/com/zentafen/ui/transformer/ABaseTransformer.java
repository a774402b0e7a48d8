package com.zentafen.ui.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer whose subclasses set each page's look in onTransform; position is the page's
 * place relative to the current page (0 current, -1 one page left, 1 one page right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View page, float position) {
		onTransform(page, position);
	}
}
