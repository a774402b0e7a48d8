/*
 * Popup window holding a three-row wheel for choosing one BankInfo from a list. setData wraps the
 * list in a wheel adapter and preselects index 1. The choice kept in mChoiceBankInfo is refreshed
 * whenever wheel scrolling finishes. The set button hands that choice to the ISelectBank callback
 * and then dismisses, while cancel only dismisses.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.adapter.BankInfoWheelAdapter;
import com.zentafen.customview.wheel2.OnWheelScrollListener;
import com.zentafen.customview.wheel2.WheelView;
import com.zentafen.model.BankInfo;

import java.util.List;

/**
 * 选择开户行弹窗
 */
public class SelectBankPopWindow extends PopupWindow implements
		View.OnClickListener {

	private Context mContext;
	private Button btnCancle;
	private Button btnSet;
	private WheelView wlbank;
	private BankInfoWheelAdapter mAdatper;
	private ISelectBank mISelectBank;
	/**
	 * Null until setData runs, and the scroll listener reads it, so setData must be called before
	 * the wheel is used.
	 */
	private List<BankInfo> mBankInfos = null;
	private BankInfo mChoiceBankInfo = null;

	public SelectBankPopWindow(Context context, int width, int height,
			ISelectBank back) {
		super(width, height);
		mContext = context;
		mISelectBank = back;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_select_bank, null);
		this.setContentView(view);
		this.setOutsideTouchable(true); // 设置弹窗外可点击
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.PopupAnimation_Down);
		initView(view);
		bindEvent();
	}

	private void initView(View view) {
		btnCancle = (Button) view.findViewById(R.id.button_cancel);
		btnSet = (Button) view.findViewById(R.id.button_set);
		wlbank = (WheelView) view.findViewById(R.id.wl_bank);
		wlbank.setDrawShadows(false);
		wlbank.setVisibleItems(3);
	}

	private void bindEvent() {
		btnCancle.setOnClickListener(this);
		btnSet.setOnClickListener(this);
		wlbank.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the motion stops, the chosen entry is taken from the list at the wheel's
				// current index.
				mChoiceBankInfo = mBankInfos.get(wheel.getCurrentItem());
			}
		});
	}

	public void setData(List<BankInfo> bankInfos) {
		mBankInfos = bankInfos;
		buildData(bankInfos);
	}

	public List<BankInfo> getData() {
		return mBankInfos;
	}

	/**
	 * Moves the wheel only; mChoiceBankInfo is not updated here, so set reports the earlier choice
	 * unless a scroll finishes afterwards.
	 */
	public void setCurrentItem(int index) {
		wlbank.setCurrentItem(index);
	}

	/**
	 * The list needs at least two entries because index 1 is read directly; with a single entry,
	 * get(1) throws IndexOutOfBoundsException.
	 */
	private void buildData(List<BankInfo> bankInfos) {
		mAdatper = new BankInfoWheelAdapter(mContext, bankInfos);
		wlbank.setViewAdapter(mAdatper);
		wlbank.setCurrentItem(1);
		mChoiceBankInfo = mBankInfos.get(1);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.button_cancel:
			dismiss();
			break;

		case R.id.button_set:
			// Passes either the preselected entry from buildData or the entry from the last
			// finished scroll.
			mISelectBank.onSelectBankDone(mChoiceBankInfo);
			dismiss();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 选择完成后回调接口
	 */
	public interface ISelectBank {
		void onSelectBankDone(BankInfo bankInfo);
	}
}
