/*
 * Lists the four balance states of an order, each with its fixed numeric code from 0 to 3, in
 * declared order, and a display label returned by toString.
 */
package com.zentafen.model;

public enum  OrderBalanceStatus {
	
UNCONFIRMBILL{
		@Override
		public int getValue(){
			return 0;
		}
		
		@Override
		public String toString(){
			 return "待确认账单";
		} 
		
		 
	},
	CONFIRMBILL
	{
		@Override
		public int getValue(){
			return 1;
		}
		
		@Override
		public String toString(){
			 return "确认账单";
		} 
		
		
	},
	SETTLEMENT
	{
		@Override
		public int getValue(){
			return 2;
		}
		
		@Override
		public String toString(){
			 return "结算中";
		} 
		
		
	},
	SETTLEMENTED
	{
		@Override
		public int getValue(){
			return 3;
		}
		
		@Override
		public String toString(){
			 return "已结算";
		} 
	};
	
	/**
	 * Codes come from this method, not from ordinal(), so reordering the constants does not change
	 * them.
	 */
	public abstract int getValue();

}
