/*
 * Serializable aggregate of one order's details: fee items, fee totals, the order itself, comment
 * tags and score. All are public fields with no accessors or defaults, so unset lists stay null
 * and score stays 0.
 */
package com.zentafen.ui.order.bean;

import com.zentafen.model.CommentTagEntry;
import com.zentafen.model.OrderEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailsBean implements Serializable {

	private static final long serialVersionUID = 7192127123611275132L;

	/**
	 * 账单项目
	 */
	public List<OrderFeeItems> orderFeeItemsList;

	/**
	 * 订单费用
	 */
	public OrderFeeEntry orderFeeEntry;

	/**
	 * 订单
	 */
	public OrderEntry orderEntry;

	/**
	 * 评价标签
	 */
	public ArrayList<CommentTagEntry> commentTags;
	
	/**
	 * 评分
	 */
	public int score;

}
