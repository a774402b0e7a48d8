/*
 * List preference that appends the selected entry's display label to its summary. After the first
 * value assignment on an instance, each new value also shows a long toast saying a restart is
 * needed.
 */
package com.zentafen.ui.dev;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.zentafen.utils.ToastUtils;

public class ShowValueListPreference extends ListPreference{

	/**
	 * Stays true until setValue runs once, so the first assignment on an instance shows no toast.
	 */
	private boolean firstSet = true;

	private CharSequence originalSummary = super.getSummary() == null ? null : super.getSummary().toString();

	public ShowValueListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		updateSummary();
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		updateSummary();
		if (!firstSet) {
			ToastUtils.showLong(getContext(), "修改成功，需重启生效！");
		}
		firstSet = false;
	}

	private void updateSummary() {
		if (originalSummary == null) {
			originalSummary = "";
		}

		// findIndexOfValue returns -1 for a null or unknown value, which leaves only the base
		// summary.
		int index = super.findIndexOfValue(super.getValue());
		if (index >= 0) {
			super.setSummary(originalSummary + "\n当前: " + super.getEntries()[index]);
		} else {
			super.setSummary(originalSummary);
		}
	}
}
