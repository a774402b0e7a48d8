/*
 * Maps each order type among a numeric code, a lowercase name and a Chinese display label, and
 * builds the label shown for an order. Every constant overrides getValue for its code and toString
 * for its label. orderType(int) and getOrderType(String) turn a code or a name back into a
 * constant, and both fall back to NORMAL. getOrderType(OrderEntry, ...) starts from
 * getTypeString's label and, for the two transfer types, narrows it by looking for airport or
 * railway-station text in the address. Two static checks each test one flag bit of an order
 * version number.
 */
package com.zentafen.model;

import android.text.TextUtils;

/**
 * 订单类型常量
 * 
 */
public enum OrderType {

	NORMAL() { // 普通时租、包行程
		public int getValue() {
			return 0;
		}

		public String toString() {
			return "时租-包行程";
		}
	},
	FROM_AIRPORT() { // 接机/接站
		public int getValue() {
			return 1;
		}

		public String toString() {
			return "接机/接站";
		}
	},
	AIRPORT() { // 送机/送站
		public int getValue() {
			return 2;
		}

		public String toString() {
			return "送机/送站";
		}
	},
	ONE_DAY() { // 预约
		public int getValue() {
			return 3;
		}

		public String toString() {
			return "预约";
		}
	},
	EVERY_DAY() { // 天天用车
		public int getValue() {
			return 4;
		}

		public String toString() {
			return "天天用";
		}
	},
	HALF_DAY() { // 半日租
		public int getValue() {
			return 5;
		}

		public String toString() {
			return "半日租";
		}
	},
	FULL_DAY() { // 日租
		public int getValue() {
			return 6;
		}

		public String toString() {
			return "日租";
		}
	},
	DAY() { // 整租按日
		public int getValue() {
			return 7;
		}

		public String toString() {
			return "整租-按日";
		}
	},
	WEEK() { // 整租按周
		public int getValue() {
			return 8;
		}

		public String toString() {
			return "整租-按周";
		}
	},
	MONTH() { // 整租按月
		public int getValue() {
			return 9;
		}

		public String toString() {
			return "整租-按月";
		}
	},
	YEAR() { // 整租按年
		public int getValue() {
			return 10;
		}

		public String toString() {
			return "整租-按年";
		}
	},
	GENERAL() { // 通用议价单
		@Override
		public int getValue() {
			return 11;
		}

		@Override
		public String toString() {
			return "议价-通用";
		}
	},
	DRUNKDRIVING() { // 酒后代驾
		@Override
		public int getValue() {
			return 12;
		}

		@Override
		public String toString() {
			return "议价-酒后代驾";
		}
	},
	HOTLINE() { // 热门线路
		@Override
		public int getValue() {
			return 13;
		}

		@Override
		public String toString() {
			return "热门线路单程";
		}
	},
	HOTLINE_ROUND() { // 热门线路往返
		@Override
		public int getValue() {
			return 14;
		}

		@Override
		public String toString() {
			return "热门线路往返";
		}
	},
	TRY_DRIVE(){//试乘试驾
		@Override
		public int getValue() {
			return 15;
		}
		
		@Override
		public String toString() {
			return "试乘试驾";
		}
	};

	/**
	 * Codes run 0 to 15 in declaration order, so each one equals the constant's ordinal;
	 * orderType(int) must be kept in step when a constant is added.
	 */
	public abstract int getValue();

	/**
	 * Returns the label from the constant's own toString. type must not be null, because switching
	 * on a null enum throws NullPointerException.
	 */
	public static String getTypeString(OrderType type) {
		String orderTypeString = "未知";
		switch (type) {
		case NORMAL:
			orderTypeString = OrderType.NORMAL.toString();
			break;
		case FROM_AIRPORT:
			orderTypeString = OrderType.FROM_AIRPORT.toString();
			break;
		case AIRPORT:
			orderTypeString = OrderType.AIRPORT.toString();
			break;
		case ONE_DAY:
			orderTypeString = OrderType.ONE_DAY.toString();
			break;
		case EVERY_DAY:
			orderTypeString = OrderType.EVERY_DAY.toString();
			break;

		case HALF_DAY:
			orderTypeString = OrderType.HALF_DAY.toString();
			break;

		case FULL_DAY:
			orderTypeString = OrderType.FULL_DAY.toString();
			break;

		case DAY:
			orderTypeString = OrderType.DAY.toString();
			break;

		case WEEK:
			orderTypeString = OrderType.WEEK.toString();
			break;

		case MONTH:
			orderTypeString = OrderType.MONTH.toString();
			break;

		case YEAR:
			orderTypeString = OrderType.YEAR.toString();
			break;
		case GENERAL:
			orderTypeString = OrderType.GENERAL.toString();
			break;
		case DRUNKDRIVING:
			orderTypeString = OrderType.DRUNKDRIVING.toString();
			break;
		case HOTLINE:
			orderTypeString = OrderType.HOTLINE.toString();
			break;
		case HOTLINE_ROUND:
			orderTypeString = OrderType.HOTLINE_ROUND.toString();
			break;
			
		case TRY_DRIVE:
			orderTypeString = OrderType.TRY_DRIVE.toString();
			break;
		default:
			break;
		}

		return orderTypeString;
	}

	/**
	 * Same as the four-argument form with hasReal true, so an order whose asap flag is 1 is
	 * labelled 随叫随到.
	 */
	public static String getOrderType(OrderEntry entry, String startAddr, String endAddr) {
		return getOrderType(entry, startAddr, endAddr, true);
	}

	/**
	 * Builds a display label for an order. When hasReal is true and asap is 1, that label is used
	 * as is. Otherwise the type label is taken and refined for transfers: a FROM_AIRPORT order
	 * whose start address contains 机场 becomes 接机, while a start with neither 机场 nor 火车站 keeps
	 * 接机/接站.
	 */
	public static String getOrderType(OrderEntry entry, String startAddr, String endAddr, boolean hasReal) {
		String orderTypeString;

		if (hasReal && entry.getAsap() == 1) {
			orderTypeString = "随叫随到";
		} else {
			orderTypeString = getTypeString(entry.getType());

			if (orderTypeString.equals(OrderType.FROM_AIRPORT.toString())) {

				// The airport test runs first, so an address containing both 机场 and 火车站 gives 接机;
				// a null or empty address keeps the combined label.
				if (!TextUtils.isEmpty(startAddr) && startAddr.contains("机场")) {
					orderTypeString = "接机";
				}else if (!TextUtils.isEmpty(startAddr) && startAddr.contains("火车站")) {
					orderTypeString = "接站";
				}
			} else if (orderTypeString.equals(OrderType.AIRPORT.toString())) {
				// Drop-off orders check the end address instead, testing for the airport before
				// the station in the same way.
				if (!TextUtils.isEmpty(endAddr) && endAddr.contains("机场")) {
					orderTypeString = "送机";
				}else if (!TextUtils.isEmpty(endAddr) && endAddr.contains("火车站")) {
					orderTypeString = "送站";
				}
			}
		}
		return orderTypeString;
	}

	/**
	 * Inverse of getValue: codes 0 to 15 give the matching constant, and any other code, such as
	 * -1 or 16, keeps the NORMAL set before the switch.
	 */
	public static OrderType orderType(int order_type) {
		OrderType type = OrderType.NORMAL;
		switch (order_type) {
		case 0:
			type = NORMAL;
			break;
		case 1:
			type = FROM_AIRPORT;
			break;

		case 2:
			type = AIRPORT;
			break;

		case 3:
			type = ONE_DAY;
			break;

		case 4:
			type = EVERY_DAY;
			break;

		case 5:
			type = HALF_DAY;
			break;

		case 6:
			type = FULL_DAY;
			break;
		case 7:
			type = DAY;
			break;
		case 8:
			type = WEEK;
			break;
		case 9:
			type = MONTH;
			break;
		case 10:
			type = YEAR;
			break;
		case 11:
			type = GENERAL;
			break;
		case 12:
			type = DRUNKDRIVING;
			break;
		case 13:
			type = HOTLINE;
			break;
		case 14:
			type = HOTLINE_ROUND;
			break;
		case 15:
			type = TRY_DRIVE;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Matches the constant name without regard to case by lowercasing the input, so FROM_AIRPORT
	 * and from_airport both give FROM_AIRPORT. Null, empty or unknown text gives NORMAL, and
	 * toString labels are not accepted.
	 */
	public static OrderType getOrderType(String strOrderType) {
		OrderType type = NORMAL;
		if (!TextUtils.isEmpty(strOrderType)) {
			strOrderType = strOrderType.toLowerCase();
			if (strOrderType.equals("normal")) {
				type = NORMAL;
			} else if (strOrderType.equals("from_airport")) {
				type = FROM_AIRPORT;
			} else if (strOrderType.equals("airport")) {
				type = AIRPORT;
			} else if (strOrderType.equals("one_day")) {
				type = ONE_DAY;
			} else if (strOrderType.equals("every_day")) {
				type = EVERY_DAY;
			} else if (strOrderType.equals("half_day")) {
				type = HALF_DAY;
			} else if (strOrderType.equals("full_day")) {
				type = FULL_DAY;
			} else if (strOrderType.equals("day")) {
				type = DAY;
			} else if (strOrderType.equals("week")) {
				type = WEEK;
			} else if (strOrderType.equals("month")) {
				type = MONTH;
			} else if (strOrderType.equals("year")) {
				type = YEAR;
			} else if (strOrderType.equals("general")) {
				type = GENERAL;
			} else if (strOrderType.equals("drunkdriving")) {
				type = DRUNKDRIVING;
			} else if (strOrderType.equals("hotline")) {
				type = HOTLINE;
			} else if (strOrderType.equals("hotline_round")) {
				type = HOTLINE_ROUND;
			} else if (strOrderType.equals("try_drive")) {
				type = TRY_DRIVE;
			}
		}
		return type;
	}


	/**
	 * True only when this mask's single bit is set in orderVersion; no other bit affects the
	 * result.
	 */
	public static boolean isBargainOrder(long orderVersion){
		return (orderVersion & 0x1000000000000L) == 0x1000000000000L;
	}

	/**
	 * Same test on a different single bit, so one version value can report both flags at once.
	 */
	public static boolean isTaxiMeterOrder(long orderVersion){
		return (orderVersion & 0x800000000000L) == 0x800000000000L;
	}

}
