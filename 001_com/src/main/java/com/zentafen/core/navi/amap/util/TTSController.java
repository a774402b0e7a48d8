/*
 * Turns navigation callbacks into spoken prompts: route failure, the two kinds of reroute and
 * navigation text each become a string passed to the one registered TTSInterface. Nothing is
 * spoken until setTTSEnable(true) sets canPlay; every other callback does nothing. onDestroy
 * clears the singleton so getInstance builds a new controller.
 */
package com.zentafen.core.navi.amap.util;

import android.location.Location;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.zentafen.navi.NavigationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音合成播报类
 *
 */
public class TTSController implements NavigationListener {

	private static TTSController instance;
	private List<TTSInterface> mTTSList = new ArrayList<>();
	/**
	 * False at construction, so prompts are dropped until setTTSEnable(true) is called.
	 */
	private boolean canPlay = false;

	public static TTSController getInstance() {
		if (instance == null) {
			synchronized (TTSController.class) {
				if (instance == null) {
					instance = new TTSController();
				}
			}
		}
		return instance;
	}
	
	private TTSController() {

	}

	public List<TTSInterface> getTTSList() {
		return this.mTTSList;
	}

	// 添加语音合成接口
	public void setTTSInterface(TTSInterface ttsi) {
		// Clears the list before adding, so it holds at most one TTSInterface and a new one
		// replaces the old; passing the current one again changes nothing.
		if (mTTSList != null && !mTTSList.contains(ttsi)) {
			mTTSList.clear();
			mTTSList.add(ttsi);
		}
	}

	// 开始播报tts
	private void playTTS(String info) {
		// After onDestroy the list is null, so any later callback returns here without speaking.
		if (mTTSList == null || !canPlay)
			return;

		for (TTSInterface ttsi : mTTSList) {
			ttsi.addTTS(info);
		}
	}

	@Override
	public void onCalculateRouteFailure(long arg1, int arg2) {
		playTTS( "路线规划失败");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playTTS("前方路线拥堵，路线重新规划");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playTTS("路线重新规划");
	}

	@Override
	public void onNavigationTextCallback(int soudType, String info) {
		playTTS(info);
	}

    public void setTTSEnable(boolean enable) {
		canPlay = enable;
    }

	public boolean getTTSEnable() {
		return canPlay;
	}

	/**
	 * After this the old controller's list is null, so its setTTSInterface and playTTS do nothing
	 * and getTTSList returns null; getInstance creates a new controller.
	 */
	public void onDestroy(){
		mTTSList.clear();
		mTTSList = null;
		instance = null;
	}

	@Override
	public void onCalculateRouteSuccess(long routeId) {
		
	}

	@Override
	public void onArriveDestination() {
		
	}

	@Override
	public void onMMLocationChange(Location location) {
		
	}

	@Override
	public void onReachedMaxYawCount() {
		
	}

	@Override
	public void onStartNavi(long arg0) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {
		
	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}

	@Override
	public void onShowCross(AMapNaviCross aMapNaviCross) {
		
	}

	@Override
	public void onHideCross() {
		
	}

	@Override
	public void onShowModeCross(AMapModelCross aMapModelCross) {
		
	}

	@Override
	public void onHideModeCross() {
		
	}
}
