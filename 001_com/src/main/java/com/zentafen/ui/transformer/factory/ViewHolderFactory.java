/*
 * Creates a fresh holder per page; LoopPagerAdapter casts it to ItemViewFactory.
 */
package com.zentafen.ui.transformer.factory;

public interface ViewHolderFactory<Holder> {
	public Holder create();
}
