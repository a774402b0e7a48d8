/*
 * Account data model built from one server JSON object by the static parse method. Every key is
 * read with an org.json opt* call, so a missing key falls back to a default instead of throwing.
 * Amounts given as numbers fall back to -1, integer flags to 0 and text fields to empty strings.
 * Details of the currently active card come from a nested card_info object and are only read when
 * that object exists. The is* methods turn integer flags into booleans by comparing them with 1,
 * and toString joins most fields into one text.
 */
package com.zentafen.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账户信息实体，由json解析
 * 
 */
public class MyAccountEntry implements Serializable
{
    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized before
     * the change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5516637841315643172L;

    // 总资金 金额
    private double            totalAmount;

    // 可结算 金额
    private double            settleAmount;

    // 提现 金额
    private double            withdrawAmount;

    // 可提现现金 金额
    private String            withdraw_amount;
    // 是否显示提现按钮
    private int               is_show_withdraw;
    // 是否能提现
    private int               is_withdraw_cash;

    // 补偿金额
    private double            compensatoryAmount;

    // 是否开启
    private int               is_Open;

    // 跳转url
    private String            compensatoryUrl;

    // 提现标志，1为允许提现
    private int               withdrawFlag;

    // 银行卡名称
    private String            bankName;

    // 银行卡号
    private String            bankCardNumber;

    // 银行卡持有人
    private String            bankCardOwner;

    // 银行code
    private String            bankCode;

    // 是否激活了银行卡，1为是
    private int               hasBankCardActive;
    
    // 是否显示银行卡申请，1为是
    private int               isBankCardApplyShown;

    // 当前激活银行卡的银行名称
    private String            activeBankName;

    // 当前激活的银行的code
    private String            activeBankCode;

    // 当前激活银行卡持卡人姓名
    private String            activeCardOwner;

    // 当前激活银行卡号
    private String            activeCardNumber;

    // 当前激活银行卡图标
    private String            activeBankIcon;

    // 当前激活银行卡的手机号
    private String            phone;

    // 银行推广营销文案
    private String            bankPromotionMessage;

    // 银行图标
    private String            bankIcon;

    // 默认银行图标
    private String            defaultBankIcon;

    // 支持的银行列表文案
    private String            bankListMessage;

    // 绑卡营销语句
    private String            bindBankPromotionMsg;

    // 提现文案(私家车)
    private String            withdrawNotes;

    // 提现文案(出租车)
    private String            withdrawNotesTaxi;
    
    /**
     * Kept as raw text from the quick_amount key; parse stores an empty string when the key is
     * absent.
     */
    private String quick_amount;

    public String getCompensatoryUrl() {
		return compensatoryUrl;
	}


	public void setCompensatoryUrl(String compensatoryUrl) {
		this.compensatoryUrl = compensatoryUrl;
	}


	/**
	 * Raw is_open value, 0 when parse found no such key; unlike the other flags it has no boolean
	 * helper.
	 */
	public int getIs_Open() {
		return is_Open;
	}


	public void setIs_Open(int is_Open) {
		this.is_Open = is_Open;
	}


	/**
	 * Returns -1 when parse found no n_amount key or its value was not numeric.
	 */
	public double getCompensatoryAmount() {
		return compensatoryAmount;
	}


	public void setCompensatoryAmount(double compensatoryAmount) {
		this.compensatoryAmount = compensatoryAmount;
	}


	public String getQuick_amount() {
		return quick_amount;
	}


	public void setQuick_amount(String quick_amount) {
		this.quick_amount = quick_amount;
	}


	/**
	 * Builds a new entry in one pass with no validation; each value goes through an opt* call, so
	 * a missing or mistyped key only yields its fallback. The json argument itself must not be
	 * null. Example: {"amount": 12.5} gives totalAmount 12.5, settleAmount -1, withdrawFlag 0,
	 * bankName "" and null in all six active card fields.
	 */
	public static MyAccountEntry parse(JSONObject json)
    {
        MyAccountEntry entry = new MyAccountEntry();

        // -1 marks a missing amount here and for balance_amount and total_withdraw_amount, so an
        // absent value can be told apart from a real zero sent by the server.
        entry.setTotalAmount(json.optDouble("amount", -1));
        entry.setSettleAmount(json.optDouble("balance_amount", -1));
        entry.setWithdrawAmount(json.optDouble("total_withdraw_amount", -1));
        // withdraw_flag falls back to 0, so isAllowWithDraw reports false unless the server sends
        // exactly 1.
        entry.setWithdrawFlag(json.optInt("withdraw_flag", 0));

        // Explicit empty-string fallbacks; the one-argument optString calls further down also
        // yield an empty string for a missing key.
        entry.setBankName(json.optString("bank", ""));
        entry.setBankCardNumber(json.optString("bank_card", ""));
        entry.setBankCardOwner(json.optString("name", ""));

        entry.setBankCode(json.optString("bank_code"));
        // is_activate goes through setCiticCardActive, which writes the same hasBankCardActive
        // field as setHasBankCardActive; isBankCardActive reads it back.
        entry.setCiticCardActive(json.optInt("is_activate", 0));

        entry.setIsBankCardApplyShown(json.optInt("is_show",0));

        entry.setBankPromotionMessage(json.optString("citic_copywriting"));
        // optJSONObject returns null when card_info is absent or not an object. The six active
        // card fields then keep their null initial values instead of empty strings, so readers
        // must handle null.
        JSONObject currentActivatedBank = json.optJSONObject("card_info");
        if (currentActivatedBank != null)
        {
            entry.setActiveBankName(currentActivatedBank.optString("bank"));
            entry.setActiveCardNumber(currentActivatedBank.optString("bank_card"));
            // The nested object names the holder user_name and the phone cellphone, unlike the
            // top-level name key used for bankCardOwner.
            entry.setActiveCardOwner(currentActivatedBank.optString("user_name"));
            entry.setPhone(currentActivatedBank.optString("cellphone"));
            entry.setActiveBankIcon(currentActivatedBank.optString("bank_icon"));
            entry.setActiveBankCode(currentActivatedBank.optString("bank_code"));
        }

        entry.setBankIcon(json.optString("bank_icon"));
        entry.setDefaultBankIcon(json.optString("default_bank_icon"));
        entry.setBankListMessage(json.optString("support_bank_list"));
        entry.setBindBankPromotionMsg(json.optString("card_copywriting"));

        entry.setWithdrawNotes(json.optString("withdraw_notes"));
        entry.setWithdrawNotesTaxi(json.optString("withdraw_notes_taxi"));
        entry.setQuick_amount(json.optString("quick_amount"));
        // Stored as text and kept separate from withdrawAmount, which holds the number read from
        // total_withdraw_amount.
        entry.setWithdraw_amount(json.optString("withdraw_amount"));
        // Both flags use optInt with no fallback, which gives 0 when the key is absent; they are
        // exposed only as raw ints.
        entry.setIs_withdraw_cash(json.optInt("is_withdraw_cash"));
        entry.setIs_show_withdraw(json.optInt("is_show_withdraw"));
        
        entry.setCompensatoryAmount(json.optDouble("n_amount", -1));
        
        // When to_url is missing, a fixed default address string is stored instead of an empty
        // string.
        entry.setCompensatoryUrl(json.optString("to_url", "www.baidu.com"));
        
        entry.setIs_Open(json.optInt("is_open", 0));
        return entry;
    }


    public double getTotalAmount()
    {
        return totalAmount;
    }


    public void setTotalAmount(double totalAmount)
    {
        this.totalAmount = totalAmount;
    }


    public double getSettleAmount()
    {
        return settleAmount;
    }


    public void setSettleAmount(double settleAmount)
    {
        this.settleAmount = settleAmount;
    }


    public double getWithdrawAmount()
    {
        return withdrawAmount;
    }


    public void setWithdrawAmount(double withdrawAmount)
    {
        this.withdrawAmount = withdrawAmount;
    }


    public int getWithdrawFlag()
    {
        return withdrawFlag;
    }


    public void setWithdrawFlag(int withdrawFlag)
    {
        this.withdrawFlag = withdrawFlag;
    }


    public String getBankName()
    {
        return bankName;
    }


    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }


    public String getBankCardNumber()
    {
        return bankCardNumber;
    }


    public void setBankCardNumber(String bankCardNumber)
    {
        this.bankCardNumber = bankCardNumber;
    }


    public String getBankCardOwner()
    {
        return bankCardOwner;
    }


    public void setBankCardOwner(String bankCardOwner)
    {
        this.bankCardOwner = bankCardOwner;
    }


    public String getBankCode()
    {
        return bankCode;
    }


    public void setBankCode(String bankCode)
    {
        this.bankCode = bankCode;
    }


    /**
     * Writes hasBankCardActive, the same field setHasBankCardActive writes; parse uses this setter
     * for the is_activate key.
     */
    public void setCiticCardActive(int citicCardActive)
    {
        this.hasBankCardActive = citicCardActive;
    }


    public void setHasBankCardActive(int hasBankCardActive)
    {
        this.hasBankCardActive = hasBankCardActive;
    }

    public void setIsBankCardApplyShown(int isBankCardApplyShown)
    {
        this.isBankCardApplyShown = isBankCardApplyShown;
    }
    
    public String getActiveCardOwner()
    {
        return activeCardOwner;
    }


    public void setActiveCardOwner(String activeCardOwner)
    {
        this.activeCardOwner = activeCardOwner;
    }


    public String getActiveCardNumber()
    {
        return activeCardNumber;
    }


    public void setActiveCardNumber(String activeCardNumber)
    {
        this.activeCardNumber = activeCardNumber;
    }


    public String getPhone()
    {
        return phone;
    }


    public void setPhone(String phone)
    {
        this.phone = phone;
    }


    public String getActiveBankName()
    {
        return activeBankName;
    }


    public void setActiveBankName(String activeBankName)
    {
        this.activeBankName = activeBankName;
    }


    public String getBankPromotionMessage()
    {
        return bankPromotionMessage;
    }


    public void setBankPromotionMessage(String bankPromotionMessage)
    {
        this.bankPromotionMessage = bankPromotionMessage;
    }


    public String getBankIcon()
    {
        return bankIcon;
    }


    public void setBankIcon(String bankIcon)
    {
        this.bankIcon = bankIcon;
    }


    public String getDefaultBankIcon()
    {
        return defaultBankIcon;
    }


    public void setDefaultBankIcon(String defaultBankIcon)
    {
        this.defaultBankIcon = defaultBankIcon;
    }


    public String getBankListMessage()
    {
        return bankListMessage;
    }


    public void setBankListMessage(String bankListMessage)
    {
        this.bankListMessage = bankListMessage;
    }


    public String getBindBankPromotionMsg()
    {
        return bindBankPromotionMsg;
    }


    public void setBindBankPromotionMsg(String bindBankPromotionMsg)
    {
        this.bindBankPromotionMsg = bindBankPromotionMsg;
    }


    public String getActiveBankIcon()
    {
        return activeBankIcon;
    }


    public void setActiveBankIcon(String activeBankIcon)
    {
        this.activeBankIcon = activeBankIcon;
    }


    public String getActiveBankCode()
    {
        return activeBankCode;
    }


    public void setActiveBankCode(String activeBankCode)
    {
        this.activeBankCode = activeBankCode;
    }


    public String getWithdrawNotes()
    {
        return withdrawNotes;
    }


    public void setWithdrawNotes(String withdrawNotes)
    {
        this.withdrawNotes = withdrawNotes;
    }


    public String getWithdrawNotesTaxi()
    {
        return withdrawNotesTaxi;
    }


    public void setWithdrawNotesTaxi(String withdrawNotesTaxi)
    {
        this.withdrawNotesTaxi = withdrawNotesTaxi;
    }

    /**
     * True only when withdrawFlag is exactly 1. The parse default 0, and values such as 2 or -1,
     * all give false.
     */
    public boolean isAllowWithDraw()
    {
        if (withdrawFlag == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Same 1-only rule, applied to the is_activate value kept in hasBankCardActive.
     */
    public boolean isBankCardActive()
    {
        if (hasBankCardActive == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Same 1-only rule, applied to the is_show value.
     */
    public boolean isBankCardApplyShown()
    {
        if (isBankCardApplyShown == 1)
        {
            return true;
        }
        return false;
    }


	public String getWithdraw_amount() {
		return withdraw_amount;
	}


	public void setWithdraw_amount(String withdraw_amount) {
		this.withdraw_amount = withdraw_amount;
	}


	public int getIs_withdraw_cash() {
		return is_withdraw_cash;
	}


	public void setIs_withdraw_cash(int is_withdraw_cash) {
		this.is_withdraw_cash = is_withdraw_cash;
	}


	public int getIs_show_withdraw() {
		return is_show_withdraw;
	}


	public void setIs_show_withdraw(int is_show_withdraw) {
		this.is_show_withdraw = is_show_withdraw;
	}


    @Override
    public String toString()
    {
        // Includes the bank, card and withdraw fields. compensatoryAmount, compensatoryUrl,
        // is_Open and quick_amount are not part of the output, and the two int withdraw flags are
        // quoted like the strings.
        return "MyAccountEntry{" + "totalAmount=" + totalAmount + ", settleAmount=" + settleAmount
               + ", withdrawAmount=" + withdrawAmount + ", withdrawFlag=" + withdrawFlag + ", bankName='"
               + bankName + '\'' + ", bankCardNumber='" + bankCardNumber + '\'' + ", bankCardOwner='" + bankCardOwner
               + '\'' + ", bankCode='" + bankCode + '\'' + ", hasBankCardActive=" + hasBankCardActive
               + ", isBankCardApplyShown=" + isBankCardApplyShown + ", activeBankName='" + activeBankName + '\''
               + ", activeBankCode='" + activeBankCode + '\'' + ", activeCardOwner='" + activeCardOwner + '\''
               + ", activeCardNumber='" + activeCardNumber + '\'' + ", activeBankIcon='" + activeBankIcon + '\''
               + ", phone='" + phone + '\'' + ", bankPromotionMessage='" + bankPromotionMessage + '\'' + ", bankIcon='"
               + bankIcon + '\'' + ", defaultBankIcon='" + defaultBankIcon + '\'' + ", bankListMessage='"
               + bankListMessage + '\'' + ", bindBankPromotionMsg='" + bindBankPromotionMsg + '\''
               + ", withdrawNotes='" + withdrawNotes + '\'' + ", withdrawNotesTaxi='" + withdrawNotesTaxi + '\''
               + ", withdraw_amount='" + withdraw_amount + '\''+ ", is_withdraw_cash='" + is_withdraw_cash + '\''
               + ", is_show_withdraw='" + is_show_withdraw + '\''+ '}';
    }
}
