/*
 * Mutable holder of one conversation row. All sixteen fields are strings, even total, price and
 * stock, so callers do any numeric parsing themselves. The eight-argument constructor fills the
 * conversation part: site, seller, user, message type, setting, url, group and total. It leaves
 * the goods part (id, imageurl, currency, price, stock, category and name) and username null for
 * the setters.
 */
package com.mitenia.bean;

/**
 * One conversation of the customer-service chat as stored in the listGroup table, with the goods it is about.
 */
public class ChatGroupList {
	private String siteid;
	private String sellerid;
	private String userid;
	private String msgtype;
	private String settingid;
	private String url;
	private String mgroup;
	/**
	 * A string, so it must be parsed before any arithmetic, and it is null until set.
	 */
	private String total;
	/**
	 * Belongs to the goods fields filled by setters, not to the constructor's conversation fields.
	 */
	private String id;
	private String imageurl;
	private String currency;
	/**
	 * Kept as text, so the price keeps whatever format it was given, apart from its currency.
	 */
	private String price;
	private String stock;
	private String category;
	private String name;
	private String username;

	/**
	 * Leaves all sixteen fields null.
	 */
	public ChatGroupList() {
	}

	/**
	 * Takes the arguments in field order. Since all eight are strings, swapping two still compiles
	 * and silently stores them in the wrong fields.
	 */
	public ChatGroupList(String siteid, String sellerid, String userid, String msgtype, String settingid, String url, String mgroup, String total) {
		this.siteid = siteid;
		this.sellerid = sellerid;
		this.userid = userid;
		this.msgtype = msgtype;
		this.settingid = settingid;
		this.url = url;
		this.mgroup = mgroup;
		this.total = total;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getSellerid() {
		return sellerid;
	}

	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getSettingid() {
		return settingid;
	}

	public void setSettingid(String settingid) {
		this.settingid = settingid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMgroup() {
		return mgroup;
	}

	public void setMgroup(String mgroup) {
		this.mgroup = mgroup;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
