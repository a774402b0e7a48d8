/*
 * Models one chat message and converts it between three forms: a database row (toContentValues and
 * fromCursor), a pushed JSON payload (fromJson), and the entity passed around the chat UI.
 * chatType decides which payload fields matter: mediaId and mediaTimeLength for voice, content for
 * text, mediaId for a photo, and the passenger coordinates and address for a location. fromCursor
 * reads back the columns that toContentValues writes, but copies only the payload columns that
 * match the row's type. fromJson always produces an incoming, unread message, and picks its type
 * from whichever payload field turned out non-empty.
 */
package com.zentafen.ui.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.log.Log2;

import org.json.JSONObject;

public class ChatMessage2 {
    protected static final String logTag = "";
    /**
     * Database row id, which fromCursor reads from "_id"; toContentValues does not write it.
     */
    protected long localId;
    private String chatId;
    /**
     * fromCursor compares this with ChatEntity.SOURCE_MESSAGE_FROM and SOURCE_MESSAGE_TO to decide
     * whether readState or sendState comes from the row.
     */
    private int source;
    private int chatType;
    /**
     * Milliseconds; fromJson multiplies the pushed seconds by 1000 before storing them here.
     */
    private long date;
    private int sendState;
    private String content;
    private String headId;
    private String mediaId;
    /**
     * Defaults to 480; nothing here changes it, and it is read only by getWidth and toString.
     */
    private int width = 480;
    private int mediaTimeLength;
    private String summary;
    /**
     * Stored as float; fromJson narrows the parsed doubles and may first convert them with
     * LatLngChinaTool.
     */
    private float passengerLat;
    private float passengerLng;
    private String passengerAddr;
    /**
     * Set only by fromJson and not among the columns in toContentValues, so it does not survive a
     * round trip through the database.
     */
    private String remark;
    private long orderId;
    /**
     * Like remark and width, this field is not written by toContentValues.
     */
    private boolean pending;
    private int readState;
    private int chatObject;

    public int getChatObject() {
        return chatObject;
    }

    public void setChatObject(int chatObject) {
        this.chatObject = chatObject;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getMediaTimeLength() {
        return mediaTimeLength;
    }

    public void setMediaTimeLength(int mediaTimeLength) {
        this.mediaTimeLength = mediaTimeLength;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getWidth() {
        return width;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setHeadId(String head_id) {
        this.headId = head_id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setContent(String contentStr) {
        this.content = contentStr;
    }

    public String getContent() {
        return content;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public float getPassengerLat() {
        return passengerLat;
    }

    public void setPassengerLat(float passengerLat) {
        this.passengerLat = passengerLat;
    }

    public float getPassengerLng() {
        return passengerLng;
    }

    public void setPassengerLng(float passengerLng) {
        this.passengerLng = passengerLng;
    }

    public String getPassengerAddr() {
        return passengerAddr;
    }

    public void setPassengerAddr(String passengerAddr) {
        this.passengerAddr = passengerAddr;
    }

    /**
     * Writes every persisted field whatever the chatType, so columns for other payload kinds hold
     * null or 0; e.g. a text message stores a null chat_media_id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("order_id", orderId);
        values.put("chat_media_id", mediaId);
        values.put("chat_source", source);
        values.put("chat_type", chatType);
        values.put("chat_object", chatObject);
        values.put("chat_content", content);
        values.put("chat_send_state", sendState);
        values.put("chat_date", date);
        values.put("chat_media_time_length", mediaTimeLength);
        values.put("chat_read_state", readState);
        values.put("chat_header_id", headId);
        values.put("summary", summary);
        values.put("passenger_lat", passengerLat);
        values.put("passenger_lng", passengerLng);
        values.put("passenger_addr", passengerAddr);
        return values;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor there
     * before calling.
     */
    public static ChatMessage2 fromCursor(Cursor cursor, int position) {
        ChatMessage2 item = new ChatMessage2();
        item.setLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
        item.setOrderId(cursor.getLong(cursor.getColumnIndex("order_id")));
        item.setDate(cursor.getLong(cursor.getColumnIndex("chat_date")));
        item.setSource(cursor.getInt(cursor.getColumnIndex("chat_source")));
        item.setHeadId(cursor.getString(cursor.getColumnIndex("chat_header_id")));
        item.setChatObject(cursor.getInt(cursor.getColumnIndex("chat_object")));
        // Rows whose source matches neither constant keep readState and sendState at their default
        // of 0.
        if (item.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {
            //only is set for item from service
            item.setReadState(cursor.getInt(cursor.getColumnIndex("chat_read_state")));
            // For incoming rows this is read whatever the type, and read again below for voice
            // rows.
            item.setMediaTimeLength(cursor.getInt(cursor.getColumnIndex("chat_media_time_length")));
            // Incoming rows are always treated as delivered; the stored chat_send_state is ignored
            // for them.
            item.setSendState(ChatEntity.SEND_STATE_SUCCEED);
            item.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        } else if (item.getSource() == ChatEntity.SOURCE_MESSAGE_TO) {
            //only set for item from client
            item.setReadState(ChatEntity.READ_STATE_READ_YES);//默认为 已读
            item.setSendState(cursor.getInt(cursor.getColumnIndex("chat_send_state")));
        }
        //from service or client
        item.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
        // Only the columns for this row's type are copied, and the others stay null or 0; e.g. a
        // photo row leaves content null.
        if (item.getChatType() == ChatEntity.TYPE_AUDIO) {
            //voice
            item.setMediaId(cursor.getString(cursor.getColumnIndex("chat_media_id")));
            item.setMediaTimeLength(cursor.getInt(cursor.getColumnIndex("chat_media_time_length")));
        } else if (item.getChatType() == ChatEntity.TYPE_STR) {
            //text
            item.setContent(cursor.getString(cursor.getColumnIndex("chat_content")));
        } else if (item.getChatType() == ChatEntity.TYPE_PHOTO) {
            item.setMediaId(cursor.getString(cursor.getColumnIndex("chat_media_id")));
        } else if (item.getChatType() == ChatEntity.TYPE_ADDR) {
            item.setPassengerLat(cursor.getFloat(cursor.getColumnIndex("passenger_lat")));
            item.setPassengerLng(cursor.getFloat(cursor.getColumnIndex("passenger_lng")));
            item.setPassengerAddr(cursor.getString(cursor.getColumnIndex("passenger_addr")));
        }
        return item;
    }

    /**
     * Expects a top-level pushtime in seconds, an encoded summary, and a "message" object holding
     * message_type, content, chat_type, session_id and topic. Any exception inside the try is
     * logged and stops parsing there, keeping whatever locals were already filled and zeroing
     * orderId, and a message is still returned.
     */
    public static ChatMessage2 fromJson(org.json.JSONObject obj) {
        ChatMessage2 message = new ChatMessage2();
        // These stay empty or 0 until parsed, because the type choice after the try tests which of
        // them were filled.
        String mediaId = "";
        String content = "";
        String imageId = "";
        String chatId = "";
        String summary = "";
        String addr = "";
        float lat = 0.0f;
        float lng = 0.0f;
        int chatObject = 0;
        long orderId;
        try {
            Log2.debug(logTag, obj.toString());
            long datetime;
            if (!obj.isNull("pushtime")){
                // Seconds become milliseconds, so a pushtime of 1234 becomes 1234000.
                datetime = obj.getLong("pushtime") * 1000;
            } else {
                // A missing or null pushtime falls back to the current server time.
                datetime = DateUtil2.getServerTime();
            }
            message.setDate(datetime);
            message.setSource(ChatEntity.SOURCE_MESSAGE_FROM);

            if (!obj.isNull("summary"))
                summary = bytesToString(com.zentafen.libs.definition.StringDecoder.decode(obj.getString("summary")));
            // getJSONObject throws when "message" is absent; all payload locals are still empty
            // then, so the result becomes a location message at 0,0 with an empty address.
            org.json.JSONObject messageObj = obj.getJSONObject("message");
            // A missing message_type is treated as 1, decoded text.
            int messageType = 1;
            if (!messageObj.isNull("message_type")) {
                messageType = messageObj.getInt("message_type");
            }

            // Type 1 is decoded through StringDecoder and bytesToString, types 2 and 3 keep the
            // raw id, and type 4 holds nested location JSON. Any other type fills no payload and
            // so ends up as a location message.
            if (messageType == 1) {
                if (!messageObj.isNull("content"))
                    content = bytesToString(com.zentafen.libs.definition.StringDecoder.decode(messageObj.getString("content")));
            } else if (messageType == 2) {
                if (!messageObj.isNull("content"))
                    imageId = messageObj.getString("content");
            } else if (messageType == 3) {
                if (!messageObj.isNull("content"))
                    mediaId = messageObj.getString("content");
            } else if (messageType == 4) {
                // Here content is itself a JSON string and is parsed a second time.
                JSONObject locationObj = new JSONObject(messageObj.getString("content"));
                if (!locationObj.isNull("lat"))
                    lat = (float) locationObj.getDouble("lat");
                if (!locationObj.isNull("lng"))
                    lng = (float) locationObj.getDouble("lng");
                if (!locationObj.isNull("location"))
                    addr = locationObj.getString("location");
                // The default of 10 leaves the coordinates as sent; 11 passes them through
                // World2Baidu and 12 through Mars2Baidu.
                int coordType = 10;
                if (!locationObj.isNull("coord_type"))
                    coordType = locationObj.getInt("coord_type");
                LatLng latLng = new LatLng(lat, lng);
                if (coordType == 11) {
                    latLng = LatLngChinaTool.World2Baidu(latLng);
                } else if (coordType == 12) {
                    latLng = LatLngChinaTool.Mars2Baidu(latLng);
                }
                // The converted doubles are narrowed back to float for storage.
                lat = (float) latLng.getLatitude();
                lng = (float) latLng.getLongitude();
            }

            // The JSON "chat_type" fills chatObject, not chatType; chatType is derived below from
            // which payload is non-empty.
            if (!messageObj.isNull("chat_type"))
                chatObject = messageObj.getInt("chat_type");

            if (!messageObj.isNull("session_id"))
                chatId = messageObj.getString("session_id");
            // topic is parsed as the order id; a non-numeric topic throws NumberFormatException,
            // which ends up with orderId 0 while keeping the session id already read.
            if (!messageObj.isNull("topic")) {
                String orderIdStr = messageObj.getString("topic");
                orderId = Long.parseLong(orderIdStr);
            } else
                orderId = 0;
        } catch (Exception e) {
            // orderId has no initializer, so every path has to assign it; this one does so after a
            // failure.
            orderId = 0;
            Log2.warn(logTag, e.toString());
        }
        message.setSummary(summary);
        // chatId is still empty when session_id is missing, so trimming is safe here.
        message.setChatId(chatId.trim());
        message.setOrderId(orderId);
        // pushed messages start unread
        message.setReadState(ChatEntity.READ_STATE_READ_NO);
        message.setChatObject(chatObject);
        // Priority is voice, then text, then image, and location is the fallback. Content is
        // tested before trimming, so content made only of spaces still gives a text message whose
        // content is empty.
        if (!"".equals(mediaId)) {
            //voice
            message.setChatType(ChatEntity.TYPE_AUDIO);
            message.setMediaId(mediaId);
            // Voice and location messages get a fixed remark, text reuses its trimmed content, and
            // images get none.
            message.setRemark("您有一条语音");
        } else if (!"".equals(content)) {
            //text
            message.setChatType(ChatEntity.TYPE_STR);
            message.setContent(content.trim());
            message.setRemark(message.getContent());
        } else if (!TextUtils.isEmpty(imageId)) {
            //image
            message.setChatType(ChatEntity.TYPE_PHOTO);
            message.setMediaId(imageId);
        } else {
            //location
            message.setChatType(ChatEntity.TYPE_ADDR);
            message.setPassengerLat(lat);
            message.setPassengerLng(lng);
            message.setPassengerAddr(addr);
            message.setRemark("您有一条乘客留言");
        }
        return message;
    }

    public String toString() {
        return "" + this.localId + ", chat_id :" + chatId
                + ", source :" + source + "chat_object :" + chatObject + ", chatType :" + chatType
                + ", date :" + date + ", send_state :" + sendState
                + ", content_str :" + content + ", head_id :" + headId
                + ", media_id :" + mediaId + ", width :" + width +
                ", Summary :" + summary + ", Passenger_lat:" + passengerLat + ", Passenger_lng:" + passengerLng +
                ", Passenger_addr:" + passengerAddr
                + ", order_id:" + orderId
                + ", content:" + content;
    }

    /**
     * Null gives an empty string; otherwise the bytes are decoded with the platform default
     * charset.
     */
    public static String bytesToString(byte[] sourceBytes) {
        String sourceString = "";
        if (sourceBytes != null)
            sourceString = new String(sourceBytes);
        return sourceString;
    }

}
