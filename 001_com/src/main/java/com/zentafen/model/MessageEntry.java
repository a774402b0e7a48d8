/*
 * Carries one message between three forms: server JSON pushes, SQLite rows, and the text-to-speech
 * queue. Each static parser builds a fresh entry from one payload shape and passes its text
 * through the PhoneUtils half-width and punctuation normalizers. toContentValues writes a subset
 * of fields, and parseFromCursor reads the same column names back. operationCode, lost_drivers,
 * get_scores and sharing_amount are set by parsers or setters but are never written to a row, so
 * they are lost on a database round trip. The ChatMessage2 methods return fixed values, and
 * voice_content is the text handed over for speech.
 */
package com.zentafen.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zentafen.data.MessageColumn;
import com.zentafen.audio.AudioSource;
import com.zentafen.DriverConstants;
import com.zentafen.libs.module.TTs.ChatMessage2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntry implements ChatMessage2, Serializable {
    private static final String TAG = MessageEntry.class.getSimpleName();
    /**
     * The serialized form stays readable under this fixed id only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private long msgId;
    /**
     * Defaults to 1, so entries from parseFromJSONObject and parseFromJSONObject_decision keep
     * type 1. parseDriverMsgFromJSONObject overwrites it from m_type.
     */
    private int type = 1;
    private String content;
    /**
     * Stays 0 unless a decision payload carries a state. A value of 1 is the only case that fills
     * voice_content in the decision parser.
     */
    private int state_decision = 0;
    private int msg_order_operation;
    /**
     * Only toString reads this field. It is neither persisted nor restored from a cursor.
     */
    private long operationCode;
    private String media_id;
    private String media_path;
    private long receiver_date;
    /**
     * Holds an integer rendered as text, "0" when the decision payload lacks the key. Not
     * persisted.
     */
    private String lost_drivers;
    private String get_scores;
    private String voice_content;//语音播报
    private int readed = 0;//0未读 1已读
    private int syscancel = 0;//0非系统取消 1系统取消
    private String message_id;//消息ID
    private String type_lang;//消息标题
    private String detail_content;//消息内容文本
    private String img;//消息关联图片
    private String link;//消息图片链接
    /**
     * Boxed, so it stays null unless parseFromJSONObject_decision reaches its sharing_amount step.
     * toString then prints "null".
     */
    private Double sharing_amount;//分成金额

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public int getSyscancel() {
        return syscancel;
    }

    public void setSyscancel(int syscancel) {
        this.syscancel = syscancel;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getVoice_content() {
        return voice_content;
    }

    public void setVoice_content(String voice_content) {
        this.voice_content = voice_content;
    }

    public void setMsg_order_operation(int msg_order_operation) {
        this.msg_order_operation = msg_order_operation;
    }

    public int getState_decision() {
        return state_decision;
    }

    public void setState_decision(int state_decision) {
        this.state_decision = state_decision;
    }

    public void setOperationCode(long operationCode) {
        this.operationCode = operationCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLost_drivers(String lost_drivers) {
        this.lost_drivers = lost_drivers;
    }

    public void setGet_scores(String get_scores) {
        this.get_scores = get_scores;
    }

    public MessageEntry() {
        super();
    }

    /**
     * Keys mix literal names and MessageColumn constants, and parseFromCursor must read exactly
     * the same names. id is not put, so the row key comes from the database on insert. Null
     * strings are stored as nulls.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put(MessageColumn.MSG_MESSAGE_ID, message_id);
        values.put("type", type);
        values.put("content", content);
        values.put("state_decision", state_decision);
        values.put("msg_order_operation", msg_order_operation);
        values.put("voice_content", voice_content);
        values.put("media_id", media_id);
        values.put("media_path", media_path);
        values.put(MessageColumn.MSG_RECEIVE_TIME, receiver_date);
        values.put("msg_is_readed", readed);
        values.put("syscancel", syscancel);
        values.put(MessageColumn.MSG_TYPE_LANG, type_lang);
        values.put(MessageColumn.MSG_DETAIL_CONTENT, detail_content);
        values.put(MessageColumn.MSG_IMG, img);
        values.put(MessageColumn.MSG_LINK, link);
        return values;
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller moves the cursor first.
     * Every column read here, including _id, must be in the query projection, because
     * getColumnIndex returns -1 for an absent column.
     */
    public static MessageEntry parseFromCursor(Cursor cursor) {

        MessageEntry entry = new MessageEntry();

        entry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entry.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        entry.setMessage_id(cursor.getString(cursor.getColumnIndex(MessageColumn.MSG_MESSAGE_ID)));
        entry.setType(cursor.getInt(cursor.getColumnIndex("type")));

        entry.setContent(cursor.getString(cursor.getColumnIndex("content")));

        entry.setState_decision(cursor.getInt(cursor.getColumnIndex("state_decision")));
        entry.setMsg_order_operation(cursor.getInt(cursor.getColumnIndex("msg_order_operation")));
        entry.setVoice_content(cursor.getString(cursor.getColumnIndex("voice_content")));
        entry.setMedia_id(cursor.getString(cursor.getColumnIndex("media_id")));
        entry.setMedia_path(cursor.getString(cursor.getColumnIndex("media_path")));
        entry.setReceiver_date(cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_RECEIVE_TIME)));
        entry.setReaded(cursor.getInt(cursor.getColumnIndex("msg_is_readed")));
        entry.setSyscancel(cursor.getInt(cursor.getColumnIndex("syscancel")));
        entry.setType_lang(cursor.getString(cursor.getColumnIndex(MessageColumn.MSG_TYPE_LANG)));
        entry.setDetail_conent(cursor.getString(cursor.getColumnIndex(MessageColumn.MSG_DETAIL_CONTENT)));
        entry.setImg(cursor.getString(cursor.getColumnIndex(MessageColumn.MSG_IMG)));
        entry.setLink(cursor.getString(cursor.getColumnIndex(MessageColumn.MSG_LINK)));


        return entry;

    }

    /**
     * Covers only part of the fields: message_id, type_lang, detail_content, img and link are left
     * out.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ID:");
        buffer.append(id);
        buffer.append(",msgId:");
        buffer.append(msgId);
        buffer.append(",content:");
        buffer.append(content);
        buffer.append(",operationcode:");
        buffer.append(operationCode);
        buffer.append(",type:");
        buffer.append(type);
        buffer.append(",state_decision:");
        buffer.append(state_decision);
        buffer.append(",msg_order_operation:");
        buffer.append(msg_order_operation);
        buffer.append(",voice_content:");
        buffer.append(voice_content);
        buffer.append(",media_path:");
        buffer.append(media_path);
        buffer.append(",receiver_date:");
        buffer.append(receiver_date);
        buffer.append(",readed:");
        buffer.append(readed);
        buffer.append(",syscancel:");
        buffer.append(syscancel);
        buffer.append(",media_id:");
        buffer.append(media_id);
        buffer.append(",sharing_amount:");
        buffer.append(sharing_amount);
        // Logs as a side effect every time the entry is turned into a string, including implicit
        // concatenation.
        Log2.debug(TAG, buffer.toString());
        return buffer.toString();
    }

    /**
     * Reads only "msg" and puts the same normalized text in both content and voice_content. On a
     * JSONException the entry comes back unfilled rather than null.
     */
    public static MessageEntry parseFromJSONObject(JSONObject paramsJson) {
        MessageEntry entry = new MessageEntry();
        try {
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // sends the empty string through the normalizers.
            entry.setContent(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("msg") ? "" : paramsJson.getString("msg"))));
            entry.setVoice_content(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("msg") ? "" : paramsJson.getString("msg"))));
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.warn(TAG, e.getMessage());
        }
        return entry;
    }

    /**
     * Reads the driver notice shape. m_desc feeds both the list text and the spoken text, and
     * m_content feeds the detail text.
     */
    public static MessageEntry parseDriverMsgFromJSONObject(JSONObject paramsJson) {
        MessageEntry entry = new MessageEntry();
        try {
            // optInt gives 0 when m_type is missing or not numeric, and getStrMsgType maps 0 to
            // msgKey.
            entry.setType(paramsJson.optInt("m_type", 0));//消息type
            entry.setMessage_id(paramsJson.optString("m_id", ""));//消息id
            entry.setType_lang(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_type_lang") ? "" : paramsJson.getString("m_type_lang"))));//消息标题
            entry.setContent(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_desc") ? "" : paramsJson.getString("m_desc"))));//列表显示消息内容
            entry.setVoice_content(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_desc") ? "" : paramsJson.getString("m_desc"))));//语音播报内容
            entry.setDetail_conent(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_content") ? "" : paramsJson.getString("m_content"))));//详细消息内容
            // The image path and link also go through the text normalizers, so any full-width
            // characters in a URL are converted as well.
            entry.setImg(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_img") ? "" : paramsJson.getString("m_img"))));//关联图片路径
            entry.setLink(PhoneUtils
                    .normalizePunctuation(PhoneUtils.toHalfWidth(paramsJson
                            .isNull("m_link") ? "" : paramsJson.getString("m_link"))));//图片的跳转链接
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.warn(TAG, e.getMessage());
        }
        return entry;
    }

    /**
     * Builds a result entry for an order decision. Example:
     * {"order_id":42,"state":1,"content":"ok"} gives msgId 42, state_decision 1 and the default
     * voice text. content becomes a JSON string with result 1, fault_detail "" and content "ok".
     * lost_drivers and get_scores become "0", and sharing_amount becomes 0.0.
     */
    public static MessageEntry parseFromJSONObject_decision(JSONObject paramsJson) {
        Log2.debug(TAG, "paramsJson : " + paramsJson.toString());
        MessageEntry entry = new MessageEntry();
        try {
            entry.setMsgId(paramsJson.isNull("order_id") ? 0 : paramsJson
                    .getLong("order_id"));
            entry.setState_decision(paramsJson.isNull("state") ? 0 : paramsJson.getInt("state"));
            // With any other state, voice_content stays null, so getMessage returns null for this
            // entry.
            if (entry.getState_decision() == 1) {
                entry.setVoice_content(paramsJson.isNull("voice_content") ? "恭喜,接单,成功！" : paramsJson.getString("voice_content"));
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", entry.getState_decision());
            // A present fault_detail must be a JSON array. Otherwise getJSONArray throws, and
            // content, lost_drivers, get_scores and sharing_amount are left unset.
            jsonObject.put("fault_detail", paramsJson.isNull("fault_detail") ? "" : paramsJson.getJSONArray("fault_detail"));
            jsonObject.put("content", paramsJson.isNull("content") ? "" : paramsJson.getString("content"));
            entry.setContent(jsonObject.toString());
            // Appending "" turns the integer into text, for example 3 becomes "3". A non-integer
            // value throws JSONException.
            entry.setLost_drivers(paramsJson.isNull("lost_drivers") ? "0" : paramsJson.getInt("lost_drivers") + "");
            entry.setGet_scores(paramsJson.isNull("score") ? "0" : paramsJson.getInt("score") + "");
            // Parsed as text through BigDecimal, for example "12.50" becomes 12.5. Non-numeric
            // text throws NumberFormatException, which is caught below.
            entry.setSharing_amount(paramsJson.isNull("sharing_amount") ? 0 : new BigDecimal(paramsJson.getString("sharing_amount")).doubleValue());//分成金额

            // content is always non-null here because it was assigned a few steps earlier.
            Log2.debug(TAG, entry.getContent().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.warn(TAG, e.getMessage());
        } catch (NumberFormatException e) {
            // Only the BigDecimal parse raises this. sharing_amount stays null, while the fields
            // set before it are kept.
            e.printStackTrace();
            Log2.warn(TAG, e.getMessage());
        }

        // Returned even when parsing stopped part way, so callers get a partly filled entry, never
        // null.
        return entry;
    }

    /**
     * Works on the argument, not on this entry's type field. 0, 1 and 2 map to DriverConstants
     * keys, and any other value gives the empty string.
     */
    public String getStrMsgType(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = DriverConstants.msgKey;
                break;
            case 1:
                result = DriverConstants.orderAddPush;

                break;
            case 2:
                result = DriverConstants.orderDeletePush;

                break;
            default:
                break;
        }
        return result;
    }

    public int getMsg_order_operation() {
        return msg_order_operation;
    }

    public String getLost_drivers() {
        return lost_drivers;
    }

    public String getGet_scores() {
        return get_scores;
    }

    public long getReceiver_date() {
        return receiver_date;
    }

    public void setReceiver_date(long receiver_date) {
        this.receiver_date = receiver_date;
    }

    /**
     * Reports 0 instead of receiver_date.
     */
    @Override
    public long getTime() {
        return 0;
    }

    /**
     * A constant level of 2 for every message of this class.
     */
    @Override
    public int getLevel() {
        return 2;
    }

    /**
     * Speech uses voice_content, not content. For decision entries this is the state-1 text, or
     * null otherwise.
     */
    @Override
    public String getMessage() {
        return this.getVoice_content();
    }

    /**
     * Returns null whatever media_path holds.
     */
    @Override
    public AudioSource getMediaFile() {
        return null;
    }

    /**
     * Returns null even when the media_id field is set.
     */
    @Override
    public String getMediaId() {
        return null;
    }

    /**
     * A constant type of 2, unrelated to the type field.
     */
    @Override
    public int getMessageType() {
        return 2;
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

    public void setDetail_conent(String detail_content) {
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

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public Double getSharing_amount() {
        return sharing_amount;
    }

    public void setSharing_amount(Double sharing_amount) {
        this.sharing_amount = sharing_amount;
    }
}
