/*
 * Holds one notification as a plain record that can be saved to and read from a database row and
 * handed out as a ChatMessage2. Factory methods build entries from four JSON shapes: the legacy
 * notice, the push notice, the order award and the payment message. Each factory sets a fixed
 * type, cleans the text, chooses the spoken text and derives the creation time through
 * saveCreateTime. toContentValues and parseFromCursor are mirror images and use the same column
 * keys, so a stored entry comes back with the same field values, plus its row id.
 */
package com.zentafen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zentafen.audio.AudioSource;
import com.zentafen.data.NotificationColumn;
import com.zentafen.libs.module.TTs.ChatMessage2;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息实体类
 */
public class NotificationEntry implements ChatMessage2,Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = NotificationEntry.class.getSimpleName();

	/**
	 * These are the two values top_mark takes in practice; the field's default of 2 equals
	 * NOTIFICATION_STATUS_NORMAL.
	 */
	public static final int NOTIFICATION_STATUS_NORMAL = 2;
	public static final int NOTIFICATION_STATUS_TOP = 1;
	/**
	 * Only parseFromCursor fills this, from the "_id" column; toContentValues does not write it.
	 */
	private long id;
	/*** 消息类型 TODO 目前只有 0、1、8、9*/
	public int type;

	/*** 消息内容 */
	public String noti_abstract;

	/**
	 * getMessage returns this, so it is the text ChatMessage2 consumers receive; the factories
	 * build it from msg, m_desc or a fixed sentence.
	 */
	public String voice_content;

	public int noti_is_readed;

	/**
	 * The three push parsers stamp this with System.currentTimeMillis() at parse time; the legacy
	 * parser leaves it 0.
	 */
	public long receiver_time;

	public String noti_id;

	public String type_lang;

	public String detail_content;

	/*** 消息封面*/
	private String coverImg;

	public String img;

	public String link;

	public boolean isSelected() {
		return selected;
	}

	/**
	 * toContentValues does not write this and parseFromCursor does not read it, so it is false
	 * again after a database round trip; it is not transient, so Java serialization still carries
	 * it.
	 */
	private boolean selected; // 不需要入库

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/*** 消息标签：1 置顶，2 普通*/
	private int top_mark = 2;
	/***创建时间*/
	private	long createTime ;
	/**
	 * Milliseconds; only parseFromJSONObject fills this and topExpireTime, from values given in
	 * seconds.
	 */
	private long endTime;
	/*** 置顶消息过期时间*/
	private long topExpireTime;

	public int getTop_mark() {
		return top_mark;
	}

	public void setTop_mark(int top_mark) {
		this.top_mark = top_mark;
	}

	/**
	 * The ChatMessage2 methods return constants, apart from getMessage; getTime reports 0 whatever
	 * createTime holds.
	 */
	@Override
	public int getMessageType() {
		return 2;
	}

	@Override
	public String getMessage() {
		return getVoice_content();
	}

	@Override
	public String getMediaId() {
		return null;
	}

	@Override
	public AudioSource getMediaFile() {
		return null;
	}

	@Override
	public int getLevel() {
		// 播放优先级
		return 2;
	}

	@Override
	public long getTime() {
		// 消息时间
		return 0;
	}

	/**
	 * Keys mix literal names with NotificationColumn constants, and parseFromCursor reads the same
	 * keys, so a new persisted field must be added in both places. id and selected are left out.
	 */
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();

		cv.put("type", type);
		cv.put("noti_abstract",noti_abstract);
		cv.put("voice_content",voice_content);
		cv.put(NotificationColumn.NOTI_ID,noti_id);
		cv.put(NotificationColumn.NOTI_TYPE_LANG,type_lang);
		cv.put(NotificationColumn.NOTI_DETAIL_CONTENT,detail_content);
		cv.put(NotificationColumn.NOTI_RECEIVE_TIME,receiver_time);
		cv.put(NotificationColumn.NOTI_IMG,img);
		cv.put(NotificationColumn.NOTI_LINK,link);
		cv.put(NotificationColumn.TOP_MARK,top_mark);
		cv.put("noti_is_readed",noti_is_readed);
		cv.put(NotificationColumn.NOTI_COVER_IMG,coverImg);
		cv.put(NotificationColumn.NOTI_CREATE_TIME,createTime);
		cv.put(NotificationColumn.NOTI_END_TIME,endTime);
		cv.put(NotificationColumn.NOTI_TOP_EXPIRE_TIME,topExpireTime);
		return cv;
	}

	/**
	 * The cursor must already sit on a row that contains "_id" and every column written by
	 * toContentValues.
	 */
	public static NotificationEntry parseFromCursor(final Cursor cursor){
		NotificationEntry entity = new NotificationEntry();
		entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
		entity.setNoti_abstract(cursor.getString(cursor.getColumnIndex("noti_abstract")));
		entity.setVoice_content(cursor.getString(cursor.getColumnIndex("voice_content")));
		entity.setNoti_id(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_ID)));
		entity.setType_lang(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_TYPE_LANG)));
		entity.setDetail_content(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_DETAIL_CONTENT)));
		entity.setReceiver_time(cursor.getLong(cursor.getColumnIndex(NotificationColumn.NOTI_RECEIVE_TIME)));
		entity.setImg(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_IMG)));
		entity.setLink(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_LINK)));
		entity.setTop_mark(cursor.getInt(cursor.getColumnIndex(NotificationColumn.TOP_MARK)));
		entity.setNoti_is_readed(cursor.getInt(cursor.getColumnIndex("noti_is_readed")));
		entity.setCoverImg(cursor.getString(cursor.getColumnIndex(NotificationColumn.NOTI_COVER_IMG)));
		entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(NotificationColumn.NOTI_CREATE_TIME)));
		entity.setEndTime(cursor.getLong(cursor.getColumnIndex(NotificationColumn.NOTI_END_TIME)));
		entity.setTopExpireTime(cursor.getLong(cursor.getColumnIndex(NotificationColumn.NOTI_TOP_EXPIRE_TIME)));
		return entity;
	}

	/***
	 *
	 * 解析系统消息
	 * @param detailObj
	 * @param defaultCreateTime create_time 无效时使用的创建时间
	 */
	public static NotificationEntry parseOldNotiFromJSONObject(JSONObject detailObj,long defaultCreateTime) {
		// A "msg" that is absent or null becomes "". A "top_mark" that is present but not an int
		// makes getInt throw. The catch then returns the partly built entry: type, abstract and
		// detail are set, top_mark stays 2, voice_content stays null and createTime stays 0.
		NotificationEntry entity = new NotificationEntry();
		try {
			// 设置消息类型
			entity.setType(NotificationColumn.NOTI_TYPE_0_OLD);
			// 设置消息摘要

			String msg=detailObj.isNull("msg")? "": detailObj.getString("msg");
			entity.setNoti_abstract(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(msg)));
			entity.setDetail_content(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(msg)));
			// An absent or null top_mark counts as 2.
			int top_mark= detailObj.isNull("top_mark")? 2: detailObj.getInt("top_mark");
			entity.setTop_mark(top_mark);
			// top_mark 1 gets one prefix and any other value gets the other; both prefixes end in
			// a space before the cleaned msg.
			if (entity.getTop_mark() == 1) {
				entity.setVoice_content("重要公告 "+PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(msg)));
			}else {
				entity.setVoice_content("畅途公告 "+PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(msg)));
			}
			saveCreateTime(detailObj, entity, defaultCreateTime);

		} catch (JSONException e) {
			e.printStackTrace();
			Log2.warn(TAG, e.getMessage());
		}
		return entity;
	}




	/***
	 *
	 * 解析消息推送
	 * @param detailObj
	 * @param defaultCreateTime create_time 无效时使用的创建时间
	 */
	public static NotificationEntry parseFromJSONObject(JSONObject detailObj,long defaultCreateTime) {
		// Each string is read with optString and an "" default, so absent keys yield empty strings
		// rather than null. Each one then goes through toHalfWidth and then normalizePunctuation.
		NotificationEntry entity = new NotificationEntry();
		// 设置消息类型
		entity.setType(NotificationColumn.NOTI_TYPE_8_NOTIFICATION);
		entity.setNoti_id(detailObj.optString("m_id", ""));
		entity.setReceiver_time(System.currentTimeMillis());
		int top_mark =  detailObj.optInt("top_mark", 2) ;
		entity.setTop_mark(top_mark);
		entity.setType_lang(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_type_lang", ""))));
		entity.setNoti_abstract(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_desc", ""))));
		// Only top_mark 1 adds a prefix, joined without a space; otherwise the spoken text equals
		// noti_abstract.
		if (entity.getTop_mark() == 1) {
			entity.setVoice_content("重要公告" + PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_desc", ""))));
			} else {
			entity.setVoice_content(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_desc", ""))));
			}
		entity.setDetail_content(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_content", ""))));
		entity.setImg(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_img", ""))));
		entity.setLink(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_link", ""))));
		entity.setCoverImg(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_cover_img", ""))));
		saveCreateTime(detailObj, entity, defaultCreateTime);

		//秒数为单位
		entity.setEndTime(detailObj.optLong("end_time", 0)*1000 );
		entity.setTopExpireTime(detailObj.optLong("top_expire_time", 0)*1000);

		entity.setNoti_is_readed(0);
		return entity;
	}

	/***
	 *
	 * 解析订单奖励消息
	 * @param detailObj
	 * @param defaultCreateTime create_time 无效时使用的创建时间
	 */
	public static NotificationEntry parseFromOrderAwardJSONObject(JSONObject detailObj,long defaultCreateTime) {
		// Same cleaning as parseFromJSONObject, but the spoken text is always just the cleaned
		// m_desc. coverImg, endTime and topExpireTime stay null or 0.
		NotificationEntry entity = new NotificationEntry();
		// 设置消息类型
		entity.setType(NotificationColumn.NOTI_TYPE_9_NOTIFICATION);
		entity.setNoti_id(detailObj.optString("m_id", ""));
		entity.setReceiver_time(System.currentTimeMillis());
		entity.setType_lang(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_type_lang", ""))));
		entity.setNoti_abstract(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_desc", ""))));
		entity.setVoice_content(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_desc", ""))));
		entity.setDetail_content(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_content", ""))));
		entity.setImg(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_img", ""))));
		entity.setLink(PhoneUtils.normalizePunctuation(PhoneUtils.toHalfWidth(detailObj.optString("m_link", ""))));

	int top_mark =  detailObj.optInt("top_mark", 2) ;
	entity.setTop_mark(top_mark);

		entity.setNoti_is_readed(0);
		saveCreateTime(detailObj, entity, defaultCreateTime);
		return entity;
	}

	/***
	 *
	 * 解析支付消息
	 * @param detailObj
	 * @param defaultCreateTime create_time 无效时使用的创建时间
	 */
	public static NotificationEntry parsePayFromJSONObject(JSONObject detailObj,long defaultCreateTime) {
		// noti_id comes from "order_id". The content is copied without half-width or punctuation
		// cleaning, and type_lang and voice_content are fixed sentences whatever the content says.
		NotificationEntry entity = new NotificationEntry();
		// 设置消息类型
		entity.setType(NotificationColumn.NOTI_TYPE_1_PAY);
		entity.setNoti_id(detailObj.optString("order_id", ""));
		entity.setReceiver_time(System.currentTimeMillis());
		entity.setNoti_abstract(detailObj.optString("content", ""));
		entity.setDetail_content(detailObj.optString("content", ""));
		entity.setType_lang("支付消息");
		entity.setVoice_content("您有新的支付消息，请注意查收！");
		entity.setTop_mark(detailObj.optInt("top_mark", 2));
		entity.setNoti_is_readed(0);
		saveCreateTime(detailObj, entity, defaultCreateTime);
		return entity;
	}
	private static void saveCreateTime(JSONObject detailObj, NotificationEntry entity, long defaultCreateTime) {
		// create_time is in seconds and is scaled to milliseconds. Any result below
		// DateUtil2.getOneDayMillis() is replaced by defaultCreateTime. An absent create_time
		// gives 0 and falls back whenever that threshold is positive, while create_time 5000 gives
		// 5000000 ms, which is then compared with the threshold.
		long createTImeMillis = detailObj.optLong("create_time", 0) * 1000;
		if(createTImeMillis<DateUtil2.getOneDayMillis()){
			createTImeMillis = defaultCreateTime;
		}
		entity.setCreateTime(createTImeMillis);
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNoti_abstract() {
		return noti_abstract;
	}

	public void setNoti_abstract(String noti_abstract) {
		this.noti_abstract = noti_abstract;
	}

	public String getVoice_content() {
		return voice_content;
	}

	public void setVoice_content(String voice_content) {
		this.voice_content = voice_content;
	}

	public int getNoti_is_readed() {
		return noti_is_readed;
	}

	public void setNoti_is_readed(int noti_is_readed) {
		this.noti_is_readed = noti_is_readed;
	}

	public long getReceiver_time() {
		return receiver_time;
	}

	public void setReceiver_time(long receiver_time) {
		this.receiver_time = receiver_time;
	}

	public String getNoti_id() {
		return noti_id;
	}

	public void setNoti_id(String noti_id) {
		this.noti_id = noti_id;
	}

	public String getType_lang() {
		return type_lang;
	}

	public void setType_lang(String type_lang) {
		this.type_lang = type_lang;
	}

	public String getDetail_content() {
		return detail_content;
	}

	public void setDetail_content(String detail_content) {
		this.detail_content = detail_content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getTopExpireTime() {
		return topExpireTime;
	}

	public void setTopExpireTime(long topExpireTime) {
		this.topExpireTime = topExpireTime;
	}

	/**
	 * Omits selected, endTime and topExpireTime.
	 */
	@Override
	public String toString() {
		return "NotificationEntry{" +
				"id=" + id +
				", type=" + type +
				", top_mark=" + top_mark +
				", noti_abstract='" + noti_abstract + '\'' +
				", voice_content='" + voice_content + '\'' +
				", noti_is_readed=" + noti_is_readed +
				", receiver_time=" + receiver_time +
				", create_time=" + createTime +
				", noti_id='" + noti_id + '\'' +
				", type_lang='" + type_lang + '\'' +
				", detail_content='" + detail_content + '\'' +
				", coverImg='" + coverImg + '\'' +
				", img='" + img + '\'' +
				", link='" + link + '\'' +
				'}';
	}
}
