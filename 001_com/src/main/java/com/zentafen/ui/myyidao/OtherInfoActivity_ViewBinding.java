/*
 * Connects OtherInfoActivity's two text fields to views under the given root and routes clicks on
 * its four rows to onViewClicked. Each row is kept so that unbind can detach its listener, and
 * unbind can run only once.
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

public class OtherInfoActivity_ViewBinding implements Unbinder {
	private OtherInfoActivity target;

	/**
	 * These four rows are held only so unbind can clear their listeners.
	 */
	private View viewCustomTag;
	private View viewActivityRange;
	private View viewIdCardImage;
	private View viewStarByPassenger;

	@UiThread
	public OtherInfoActivity_ViewBinding(final OtherInfoActivity target, View source) {
		this.target = target;

		View view;
		target.tvDriverCustomTag = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_custom_tag, "field 'tvDriverCustomTag'", TextView.class);
		target.tvDriverActivityRange = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_activity_range, "field 'tvDriverActivityRange'", TextView.class);
		view = Utils.findRequiredView(source, R.id.rl_driver_info_custom_tag, "method 'onViewClicked'");
		viewCustomTag = view;
		// Debouncing listeners drop rapid repeated taps, so a double tap does not start the target
		// screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_driver_info_activity_range, "method 'onViewClicked'");
		viewActivityRange = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_driver_info_id_card_image, "method 'onViewClicked'");
		viewIdCardImage = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_driver_info_star_by_passenger, "method 'onViewClicked'");
		viewStarByPassenger = view;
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
		OtherInfoActivity target = this.target;
		// A second unbind throws, because the first call clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// The fields are nulled and the listeners removed, so the views no longer point back at
		// the activity after unbind.
		target.tvDriverCustomTag = null;
		target.tvDriverActivityRange = null;

		viewCustomTag.setOnClickListener(null);
		viewCustomTag = null;
		viewActivityRange.setOnClickListener(null);
		viewActivityRange = null;
		viewIdCardImage.setOnClickListener(null);
		viewIdCardImage = null;
		viewStarByPassenger.setOnClickListener(null);
		viewStarByPassenger = null;
	}
}
