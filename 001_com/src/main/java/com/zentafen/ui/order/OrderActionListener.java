package com.zentafen.ui.order;

/**
 * 订单操作事件
 */
public interface OrderActionListener {

	/**
	 * 选车
	 * 
	 * @param position
	 */
	public void onItemSelected(int position);

	/**
	 * 确定订单
	 * 
	 * @param position
	 */
	public void onItemConfirmed(int position);
}
