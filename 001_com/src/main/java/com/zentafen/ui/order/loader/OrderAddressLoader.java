/*
 * Shows the loaded rule text in the wrapped view, which must be a TextView, making it visible
 * first.
 */
package com.zentafen.ui.order.loader;

import android.view.View;
import android.widget.TextView;

public class OrderAddressLoader extends TextLoader {

	@Override
	public void displayRun(LoadRule rule,ViewAware textAware) {
		textAware.getWrappedView().setVisibility(View.VISIBLE);
		((TextView)textAware.getWrappedView()).setText(rule.txt);
	}

	

}
