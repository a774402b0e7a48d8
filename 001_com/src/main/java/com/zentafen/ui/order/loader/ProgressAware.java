/*
 * Contract for a ProgressBar wrapper with an id, a collected flag and a progress setter.
 */
package com.zentafen.ui.order.loader;

import android.widget.ProgressBar;

public interface ProgressAware {

	ProgressBar getWrappedView();

	int getId();

	boolean isCollected();
	
	void setProgress(int progress);

}
