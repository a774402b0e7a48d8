/*
 * Mutable holder for one chat message with twenty-seven fields. The date is a long and every other
 * field is a string, including numeric codes such as msgtype, isComMeg, sendstatus, length and
 * size. The message is built either by the twenty-one-argument constructor, which fills date
 * through extension, or field by field, as ChatActivity.send does with the clock time. The six
 * later fields (localfile, usericon, customername, emotion, size and pcid) are set only through
 * setters.
 */
package com.mitenia.bean;

/**
 * One message of the customer-service chat as stored in the listChat table: who sent it to whom, its type
 * (1 text, 2 picture, 6 file...), content and send status (1 sent, 2 failed).
 */
public class ChatMsgEntity {
	/**
	 * ChatActivity.send sets this to System.currentTimeMillis(), which is epoch milliseconds. As a
	 * primitive, it is 0 when never set.
	 */
	private long date;
	private String text;
	/**
	 * A string code; the camera and gallery screens pass "3" for a picture they send.
	 */
	private String isComMeg;
	private String siteid;
	private String sellerid;
	private String userid;
	private String csid;
	/**
	 * Compared as text, so code must use equals. For example, the picture screens pass
	 * String.valueOf(2), which is "2".
	 */
	private String msgtype;
	private String settingid;
	private String url;
	/**
	 * The picture screens pass an empty string here, with the file path going to localfile
	 * instead.
	 */
	private String sourceurl;
	/**
	 * The picture screens always pass "jpg", even for a gallery file in another format.
	 */
	private String format;
	private String voiceurl;
	/**
	 * Text as well; the picture screens pass an empty string rather than a number.
	 */
	private String length;
	private String remark;
	private String msgid;
	/**
	 * Stored as text, so checks must use equals and not ==, and it is null until a sender sets it.
	 */
	private String sendstatus;
	private String username;
	private String group;
	private String total;
	private String extension;
	/**
	 * Holds an absolute device path for pictures taken or picked locally. It is not covered by the
	 * constructor.
	 */
	private String localfile;
	private String usericon;
	private String customername;
	private String emotion;
	/**
	 * A string like length, so any numeric use needs parsing.
	 */
	private String size;
	private String pcid;

	/**
	 * Leaves every string null and date 0, ready for setters.
	 */
	public ChatMsgEntity() {
	}

	/**
	 * Takes twenty strings after date, in field order. Swapping two of them compiles silently. The
	 * six fields after extension stay null.
	 */
	public ChatMsgEntity(long date, String text, String isComMeg, String siteid, String sellerid, String userid, String csid, String msgtype, String settingid, String url, String sourceurl, String format, String voiceurl, String length, String remark, String msgid, String sendstatus, String username, String group, String total, String extension) {
		this.date = date;
		this.text = text;
		this.isComMeg = isComMeg;
		this.siteid = siteid;
		this.sellerid = sellerid;
		this.userid = userid;
		this.csid = csid;
		this.msgtype = msgtype;
		this.settingid = settingid;
		this.url = url;
		this.sourceurl = sourceurl;
		this.format = format;
		this.voiceurl = voiceurl;
		this.length = length;
		this.remark = remark;
		this.msgid = msgid;
		this.sendstatus = sendstatus;
		this.username = username;
		this.group = group;
		this.total = total;
		this.extension = extension;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIsComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(String isComMeg) {
		this.isComMeg = isComMeg;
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

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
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

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getSendstatus() {
		return sendstatus;
	}

	public void setSendstatus(String sendstatus) {
		this.sendstatus = sendstatus;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getLocalfile() {
		return localfile;
	}

	public void setLocalfile(String localfile) {
		this.localfile = localfile;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

}
