/*
 * Edit-text preference whose summary shows the XML summary followed by a "当前" line with the
 * current text, refreshed when the initial value loads and whenever the text changes. For two
 * specific keys it also limits the dialog's input to numbers.
 */
package com.zentafen.ui.dev;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;

import com.zentafen.R;

public class ShowValueEditTextPreference extends EditTextPreference{
	
	/**
	 * Field initializers run after the superclass constructor, so this captures the summary
	 * already set from XML attributes; it is the fixed prefix that every refresh builds on.
	 */
	private CharSequence originalSummary = super.getSummary();
	
	public ShowValueEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInputType(context);
	}
	
	public ShowValueEditTextPreference(Context context, AttributeSet attrs,
									   int defStyle) {
		super(context, attrs, defStyle);
		initInputType(context);
	}

	/**
	 * The key is compared against two string resources; any other key keeps the default input
	 * type.
	 */
	private void initInputType(Context context) {
		String key = getKey();
		if (context.getString(R.string.debug_order_default_value_time).equals(key)
				|| context.getString(R.string.debug_order_default_value_distance).equals(key)) {
			getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		updateSummary();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		updateSummary();
	}

	private void updateSummary() {
		if (originalSummary == null) {
			originalSummary = "";
		}

		// With null text only the base summary is shown; e.g. base "Timeout" and text "30" give
		// "Timeout\n当前: 30".
		if (super.getText() != null) {
			super.setSummary(originalSummary + "\n当前: " + super.getText());
		} else {
			super.setSummary(originalSummary);
		}
	}
	
}
