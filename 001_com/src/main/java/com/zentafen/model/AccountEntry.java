/*
 * Holds one account history record decoded from JSON by fastjson. Each JSONField annotation binds
 * a snake_case JSON key to a differently named field, so a field can be renamed freely but
 * changing an annotation name breaks decoding. Identity rests on the account history id alone:
 * equals and hashCode both read only id, so entries with the same id collapse in hash-based
 * collections.
 */
package com.zentafen.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountEntry {

	@JSONField(name = "order_id")
	private String orderId;

	@JSONField(name = "account_history_id")
	private String id;

	/**
	 * The field keeps the JSON key as its own name, and its getter and setter follow that
	 * underscore spelling.
	 */
	@JSONField(name = "recharge_transaction_id")
	private String recharge_transaction_id;

	@JSONField(name = "extra_id")
	private String extraId;

	@JSONField(name = "extra_desc")
	private String extraDesc;

	@JSONField(name = "rcs_amount_title")
	private String amountTitle;

	@JSONField(name = "rcs_desc_title")
	private String descTitle;

	@JSONField(name = "is_quick_account")
	private int isQuickAccount;

	@JSONField(name = "quick_account_icon")
	private String quickAccountIcon;

	@JSONField(name = "display_type")
	private int displayType;

	@JSONField(name = "jl_desc_title")
	private String firstOrderAwardTitle;

	@JSONField(name = "jl_amount_title")
	private String firstOrderAwardAmount;

	@JSONField(name = "user_pay_method")
	private int userPayMethod;

	@JSONField(name = "user_pay_method_icon")
	private String userPayMethodIcon;

	@JSONField(name = "has_withdraw_compensation")
	private int hasWithdrawCompensation;

	/**
	 * This is the only field with no JSONField key, so no snake_case JSON key is mapped onto it,
	 * and callers fill it through setDetailAcountName.
	 */
	private String detailAcountName;

	@JSONField(name = "extra")
	private String detailAcount;

	@JSONField(name = "create_time")
	private long dateAcount;

	@JSONField(name = "amount")
	private double acountAmount;

	@JSONField(name = "reason")
	private int type;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDetailAcountName() {
		return detailAcountName;
	}

	public String getDetailAcount() {
		return detailAcount;
	}

	public long getDateAcount() {
		return dateAcount;
	}

	public double getAcountAmount() {
		return acountAmount;
	}

	/**
	 * Despite the parameter name, this writes detailAcountName and leaves detailAcount unchanged.
	 */
	public void setDetailAcountName(String detailAcount) {
		this.detailAcountName = detailAcount;
	}

	public void setDetailAcount(String detailAcount) {
		this.detailAcount = detailAcount;
	}

	public void setDateAcount(long dateAcount) {
		this.dateAcount = dateAcount;
	}

	public void setAcountAmount(double acountAmount) {
		this.acountAmount = acountAmount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecharge_transaction_id() {
		return recharge_transaction_id;
	}

	public void setRecharge_transaction_id(String recharge_transaction_id) {
		this.recharge_transaction_id = recharge_transaction_id;
	}

	public String getExtraDesc() {
		return extraDesc;
	}

	public void setExtraDesc(String extraDesc) {
		this.extraDesc = extraDesc;
	}

	public String getExtraId() {
		return extraId;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	public void setDescTitle(String descTitle) {
		this.descTitle = descTitle;
	}

	public void setAmountTitle(String amountTitle) {
		this.amountTitle = amountTitle;
	}

	public String getDescTitle() {
		return descTitle;
	}

	public String getAmountTitle() {
		return amountTitle;
	}

	public String getFirstOrderAwardTitle() {
		return firstOrderAwardTitle;
	}

	public void setFirstOrderAwardTitle(String firstOrderAwardTitle) {
		this.firstOrderAwardTitle = firstOrderAwardTitle;
	}

	public String getFirstOrderAwardAmount() {
		return firstOrderAwardAmount;
	}

	public void setFirstOrderAwardAmount(String firstOrderAwardAmount) {
		this.firstOrderAwardAmount = firstOrderAwardAmount;
	}

	public int getIsQuickAccount() {
		return isQuickAccount;
	}

	public void setIsQuickAccount(int isQuickAccount) {
		this.isQuickAccount = isQuickAccount;
	}

	public String getQuickAccountIcon() {
		return quickAccountIcon;
	}

	public void setQuickAccountIcon(String quickAccountIcon) {
		this.quickAccountIcon = quickAccountIcon;
	}

	public int getUserPayMethod() {
		return userPayMethod;
	}

	public void setUserPayMethod(int userPayMethod) {
		this.userPayMethod = userPayMethod;
	}

	public String getUserPayMethodIcon() {
		return userPayMethodIcon;
	}

	public void setUserPayMethodIcon(String userPayMethodIcon) {
		this.userPayMethodIcon = userPayMethodIcon;
	}

	/**
	 * Equality depends on the account history id only, so two entries with different amounts or
	 * times still count as equal when their ids match.
	 */
	@Override
	public boolean equals(Object o) {

		// A null argument returns false before any cast or id lookup runs.
		if (o == null) {
			return false;
		}

		// The other entry's id is the receiver of equals, so that id must be non-null. A null id
		// on this entry simply yields false. For example, ids "7" and "7" match, while "7" and "8"
		// do not.
		if (((AccountEntry) o).getId().equals(this.id)) {

			return true;
		}

		else {

			return false;
		}

	}

	/**
	 * Hashes id alone to stay consistent with equals. A null id hashes to 0, so all entries
	 * without an id share one bucket.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public int getHasWithdrawCompensation() {
		return hasWithdrawCompensation;
	}

	public void setHasWithdrawCompensation(int hasWithdrawCompensation) {
		this.hasWithdrawCompensation = hasWithdrawCompensation;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

}
