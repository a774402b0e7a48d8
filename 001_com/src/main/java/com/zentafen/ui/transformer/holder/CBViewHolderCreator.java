/*
 * Factory that produces a new Holder on each createHolder call.
 */
package com.zentafen.ui.transformer.holder;

public interface CBViewHolderCreator<Holder> {

	Holder createHolder();
}
