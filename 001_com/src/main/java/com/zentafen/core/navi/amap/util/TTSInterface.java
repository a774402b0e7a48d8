/*
 * Speech output that TTSController calls with each prompt text through addTTS.
 */
package com.zentafen.core.navi.amap.util;

/**
 * 语音合成接口实现类，需调用setTTSInterface方法设置
 *
 */
public interface TTSInterface {
	void addTTS(String info);
}
