/*
 * Connects NavigationSettingActivity's view fields to views found under the given root view and
 * routes clicks on the navigator row to its onViewClicked. unbind undoes this and can run only
 * once.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.ui.view.YCSingleSelectionLayout;

public class NavigationSettingActivity_ViewBinding implements Unbinder {
	private NavigationSettingActivity target;

	/**
	 * Kept only so unbind can remove the click listener it set.
	 */
	private View viewSettingNavi;

	@UiThread
	public NavigationSettingActivity_ViewBinding(final NavigationSettingActivity target, View source) {
		this.target = target;

		View view;
		target.tvSettingNavi = Utils.findRequiredViewAsType(source, R.id.tv_setting_navi, "field 'tvSettingNavi'", TextView.class);
		target.sslFollowMode = Utils.findRequiredViewAsType(source, R.id.ssl_follow_mode, "field 'sslFollowMode'", YCSingleSelectionLayout.class);
		target.sslDayNightMode = Utils.findRequiredViewAsType(source, R.id.ssl_day_night_mode, "field 'sslDayNightMode'", YCSingleSelectionLayout.class);
		view = Utils.findRequiredView(source, R.id.rl_setting_navi, "method 'onViewClicked'");
		viewSettingNavi = view;
		// The debouncing listener drops rapid repeated taps, so a double tap does not open the
		// chooser dialog twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NavigationSettingActivity target = this.target;
		// A second unbind throws instead of passing silently, because the first call clears
		// target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields and removing the listener leaves the views with no reference back to
		// the activity.
		target.tvSettingNavi = null;
		target.sslFollowMode = null;
		target.sslDayNightMode = null;

		viewSettingNavi.setOnClickListener(null);
		viewSettingNavi = null;
	}
}
