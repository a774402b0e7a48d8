package com.zentafen.customview.wheel2;

/**
 * Fired with both the previous and the new selection, so listeners can compare them.
 */
public interface OnWheelChangedListener {
	
	/**
	 * 当选定的项目改变时调用
	 * @param wheel 选择发生改变的滚轮
	 * @param oldValue 旧的选择
	 * @param newValue 新选择项目
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
