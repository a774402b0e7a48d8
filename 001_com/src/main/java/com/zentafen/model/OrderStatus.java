/*
 * Maps the integer order status codes 2 through 8 to constants. Each constant supplies its own
 * code through getValue and a Chinese display label through toString. orderStatus turns a code
 * back into a constant, and each is* predicate checks a raw int against the code of exactly one
 * constant.
 */
package com.zentafen.model;

public enum OrderStatus
{
	/**
	 * Because toString returns the display label, use name() to get the constant identifier;
	 * valueOf(toString()) does not find the constant.
	 */
	DECLINE
	{
		@Override
		public int getValue()
		{
			return 2;
		}
		
		@Override
		public String toString()
		{
			return "拒绝订单";
		}
	},
	NEWCOMMING
	{
		@Override
		public int getValue()
		{
			return 3;
		}
		
		@Override
		public String toString()
		{
			return "等待司机确认";
		}
	},
	NOTSTARTED
	{
		@Override
		public int getValue()
		{
			return 4;
		}
		
		@Override
		public String toString()
		{
			return "去接乘客";
		}
	},
	READY
	{
		@Override
		public int getValue()
		{
			return 5;
		}
		
		@Override
		public String toString()
		{
			return "等待乘客上车";
		}
	},
	STARTED
	{
		@Override
		public int getValue()
		{
			return 6;
		}
		
		@Override
		public String toString()
		{
			return "服务中";
		}
	},
	COMPLETED
	{
		@Override
		public int getValue()
		{
			return 7;
		}
		
		@Override
		public String toString()
		{
			return "服务已完成";
		}
	},
	CANCELLED
	{
		@Override
		public int getValue()
		{
			return 8;
		}
		
		@Override
		public String toString()
		{
			return "订单已取消";
		}
	};
	
	/**
	 * The codes are distinct, running from 2 (DECLINE) to 8 (CANCELLED), and the switch in
	 * orderStatus inverts them.
	 */
	public abstract int getValue();
	
	public static OrderStatus orderStatus(int value)
	{
		// Any unknown value maps to NOTSTARTED.
		OrderStatus type = NOTSTARTED;
		switch(value)
		{
			case 2:
				type = DECLINE;
				break;
			case 3:
				type = NEWCOMMING;
				break;
			case 4:
				type = NOTSTARTED;
				break;
			case 5:
				type = READY;
				break;
			case 6:
				type = STARTED;
				break;
			case 7:
				type = COMPLETED;
				break;
			case 8:
				type = CANCELLED;
				break;
			default:
				break;
		}
		return type;
	}

	public static boolean isWaitConfirm(int value)
	{
		if (value == NEWCOMMING.getValue())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * isReady tests code 4 (NOTSTARTED) and isArrived tests code 5 (READY), so the predicate names
	 * do not match the constant names; go by the codes.
	 */
	public static boolean isReady(int value)
	{
		if (value == NOTSTARTED.getValue())
		{
			return true;
		}
		return false;
	}
	
	public static boolean isArrived(int value)
	{
		if (value == READY.getValue())
		{
			return true;
		}
		return false;
	}
	
	public static boolean isServiceStart(int value)
	{
		if (value == STARTED.getValue())
		{
			return true;
		}
		return false;
	}
	
	public static boolean isServiceEnd(int value)
	{
		if (value == COMPLETED.getValue())
		{
			return true;
		}
		return false;
	}
	
	public static boolean isCancelled(int value)
	{
		if (value == CANCELLED.getValue())
		{
			return true;
		}
		return false;
	}
}
