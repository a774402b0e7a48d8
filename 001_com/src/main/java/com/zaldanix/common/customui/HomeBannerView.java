/*
 * Home-page banner that wraps a RollHeaderView found after XML inflation. setData hides the whole
 * view when there is no entry or no items; otherwise it shows the view, copies the show count and
 * hands the items to the carousel. A tapped item opens its pic_href in CarOwnersWebActivity, or
 * shows a data-error toast when the item or its link is missing.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zentafen.R;
import com.zentafen.customview.carousel.RollHeaderView;
import com.zentafen.model.DriverHomeBannerEntry;
import com.zentafen.model.DriverHomeBannerItemEntry;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.List;

/**
 * 在首页的轮播图控件
 */
public class HomeBannerView extends LinearLayout implements View.OnClickListener{

	private RollHeaderView rollHeaderView;
	/**
	 * Static, so it is shared by every instance and overwritten by the latest setData call. It
	 * stays 3 until then.
	 */
	public static int showTimes = 3;

	public HomeBannerView(Context context) {
		super(context);
	}

	public HomeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * startRoll and stopRoll have no null check, so they need onFinishInflate to have found the
	 * carousel first.
	 */
	public void startRoll() {
		rollHeaderView.startAutoRoll();
	}
	
	public void stopRoll() {
		rollHeaderView.stopAutoRoll();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rollHeaderView = (RollHeaderView) this.findViewById(R.id.lay_driver_home_header_view);
		rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderClickListener() {
			@Override
			public void onItemClick(DriverHomeBannerItemEntry entry) {

				if (entry == null) {
					ToastUtils.showShortRes(getContext(), R.string.txt_data_error);
					return;
				}
				String url = entry.getPic_href();
				if (TextUtils.isEmpty(url)) {
					ToastUtils.showShortRes(getContext(), R.string.txt_data_error);
				} else {
					CarOwnersWebActivity.start(getContext(), url);
				}
			}
		});
	}

	public void setData(DriverHomeBannerEntry bannerEntry) {
		if (bannerEntry == null) {
			setVisibility(View.GONE);
			return;
		}
		List<DriverHomeBannerItemEntry> entries = bannerEntry.getDriverHomeBannerItemEntries();
		if (entries == null || entries.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		this.setVisibility(View.VISIBLE);
		showTimes = bannerEntry.getShow_times();
		// Visibility and showTimes are already updated even when the carousel is absent.
		if (rollHeaderView != null) {
			rollHeaderView.setData(entries);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
