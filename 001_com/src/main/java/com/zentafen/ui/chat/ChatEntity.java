/*
 * Models one chat message and moves it between three forms: a SQLite row (toContentValues writes
 * it, parseCursor reads it back), a server push JSON (parseChatPush builds an incoming message)
 * and a debug string. The source code (from, to, system) and the chat type (text, audio, photo,
 * address) decide which columns and fields matter, so parseCursor reads only the columns for that
 * combination. The integer constants are the values stored in the chat_source, chat_type,
 * chat_send_state and chat_read_state columns, so changing them would stop earlier rows from
 * matching.
 */
package com.zentafen.ui.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.Base64;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import org.json.JSONObject;

public class ChatEntity extends ChatMessage2 {
	protected static final String TAG = ChatEntity.class.getSimpleName();
	/**
	 * Stored in chat_source. parseChatPush tags every pushed message as FROM, and only TO rows
	 * carry a stored send state.
	 */
	public static final int SOURCE_MESSAGE_FROM = 10000;
	public static final int SOURCE_MESSAGE_TO = 10001;
	//从系统发过来的消息
	public static final int SOURCE_MESSAGE_SYS = 10002;

	/*
	 * 文本
	 */
	public static final int TYPE_STR = 1000;
	/*
	 * 音频
	 */
	public static final int TYPE_AUDIO = 1001;
	/*
	 * 图片
	 */
	public static final int TYPE_PHOTO = 1002;
	/*
	 * 乘客位置
	 */
	public static final int TYPE_ADDR = 1003;

	/**
	 * Stored in chat_send_state. It only matters for SOURCE_MESSAGE_TO rows, because parseCursor
	 * forces SUCCEED for FROM rows.
	 */
	public static final int SEND_STATE_SUCCEED = 0;
	public static final int SEND_STATE_FAILED = 1;
	public static final int SEND_STATE_SENDING = 2;

	/**
	 * Stored in chat_read_state. Note that 1 means read and 0 means unread.
	 */
	public static final int READ_STATE_READ_YES = 1;
	public static final int READ_STATE_READ_NO = 0;

	/**
	 * There is no setter, so getWidth returns 480 for every instance.
	 */
	private int width = 480;

	/**
	 * The SQLite row id, filled by parseCursor. It stays 0 for pushed messages, and
	 * toContentValues does not write it.
	 */
	protected long _id;

	private String chat_id;
	private long order_id;
	private int source;
	private int chatType;
	/**
	 * Holds the push's "chat_type" field, which is separate from chatType, the local TYPE_* code.
	 */
	private int chat_object;
	private int send_state;
	private int isRead;
	private long date;
	private int media_time_length;

	private String content_str;

	private String media_id;
	private String head_id;
	private boolean isPlaying;
	private String imagePath;

	private String summary;
	private String msg;

	/**
	 * Has accessors but is neither persisted nor set by parseChatPush. The push's coord_type is
	 * used only to convert the coordinates.
	 */
	private int coord_type;

	private float passenger_lat;
	private float passenger_lng;
	private String passenger_addr;

	public int getCoord_type() {
		return coord_type;
	}

	public void setCoord_type(int coord_type) {
		this.coord_type = coord_type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getChat_object() {
		return chat_object;
	}

	public void setChat_object(int chat_object) {
		this.chat_object = chat_object;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public int getMedia_time_length() {
		return media_time_length;
	}

	public void setMedia_time_length(int media_time_length) {
		this.media_time_length = media_time_length;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public boolean getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getWidth() {
		return width;
	}

	public ChatEntity() {
	}

	/**
	 * Used for a message created on this device. It starts as sent successfully, already read and
	 * not playing, and head_id takes the path argument.
	 */
	public ChatEntity(int source, int chatType, String path_head_pic) {
		this.source = source;
		this.head_id = path_head_pic;
		this.chatType = chatType;
		this.send_state = SEND_STATE_SUCCEED;
		this.isRead = READ_STATE_READ_YES;
		this.isPlaying = false;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String gethead_id() {
		return head_id;
	}

	public void setHead_id(String head_id) {
		this.head_id = head_id;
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

	public void setContent_str(String content_str) {
		this.content_str = content_str;
	}

	public String getContent_str() {
		return content_str;
	}

	public long getId() {
		return _id;
	}

	public void setId(long _id) {
		this._id = _id;
	}

	/** The chat table stores this message under its row id. */
	@Override
	public long getLocalId() {
		return _id;
	}

	public float getPassenger_lat() {
		return passenger_lat;
	}

	public void setPassenger_lat(float passenger_lat) {
		this.passenger_lat = passenger_lat;
	}

	public float getPassenger_lng() {
		return passenger_lng;
	}

	public void setPassenger_lng(float passenger_lng) {
		this.passenger_lng = passenger_lng;
	}

	public String getPassenger_addr() {
		return passenger_addr;
	}

	public void setPassenger_addr(String passenger_addr) {
		this.passenger_addr = passenger_addr;
	}

	/**
	 * Maps fields onto chat table columns. _id, coord_type, msg, imagePath, isPlaying and width
	 * are not written, so they are lost on a round trip through the database.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("chat_id", chat_id);
		values.put("order_id", order_id);
		values.put("chat_media_id", media_id);
		values.put("chat_source", source);
		values.put("chat_type", chatType);
		values.put("chat_object", chat_object);
		values.put("chat_content", content_str);
		values.put("chat_send_state", send_state);
		values.put("chat_date", date);
		values.put("chat_media_time_length", media_time_length);
		values.put("chat_read_state", isRead);
		values.put("chat_header_id", head_id);
		values.put("summary", summary);
		values.put("passenger_lat", passenger_lat);
		values.put("passenger_lng", passenger_lng);
		values.put("passenger_addr", passenger_addr);
		return values;
	}

	/**
	 * Rebuilds a message from the cursor's current row, reading columns by source and then by
	 * type. For example, a FROM audio row gets the read flag, summary and media length, then the
	 * media id and length again from the type branch. A TO text row gets read=YES, its stored send
	 * state and its content. A SOURCE_MESSAGE_SYS row matches neither source branch, so isRead and
	 * send_state stay 0.
	 */
	public static ChatEntity parseCursor(Cursor cursor, int width) {
		ChatEntity entity = new ChatEntity();
		entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		entity.setChat_id(cursor.getString(cursor.getColumnIndex("chat_id")));
		entity.setOrder_id(cursor.getLong(cursor.getColumnIndex("order_id")));
		entity.setDate(cursor.getLong(cursor.getColumnIndex("chat_date")));
		entity.setSource(cursor.getInt(cursor.getColumnIndex("chat_source")));
		entity.setHead_id(cursor.getString(cursor.getColumnIndex("chat_header_id")));
		entity.setChat_object(cursor.getInt(cursor.getColumnIndex("chat_object")));
		// Received messages keep their stored read flag. Their send state is fixed to succeeded
		// because they were not sent from here.
		if (entity.getSource() == SOURCE_MESSAGE_FROM) {
			entity.setIsRead(cursor.getInt(cursor.getColumnIndex("chat_read_state")));
			entity.setMedia_time_length(cursor.getInt(cursor.getColumnIndex("chat_media_time_length")));
			entity.setSend_state(SEND_STATE_SUCCEED);
			entity.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
		} else if (entity.getSource() == SOURCE_MESSAGE_TO) {
			// Outgoing messages always count as read, and their stored send state is restored.
			entity.setIsRead(READ_STATE_READ_YES);
			entity.setSend_state(cursor.getInt(cursor.getColumnIndex("chat_send_state")));
		}

		// An unknown chat type leaves content, media and location fields empty.
		entity.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));

		if (entity.getChatType() == TYPE_AUDIO) {
			entity.setMedia_id(cursor.getString(cursor.getColumnIndex("chat_media_id")));
			entity.setMedia_time_length(cursor.getInt(cursor.getColumnIndex("chat_media_time_length")));
		} else if (entity.getChatType() == TYPE_STR) {
			entity.setContent_str(cursor.getString(cursor.getColumnIndex("chat_content")));
		} else if (entity.getChatType() == TYPE_PHOTO) {
			entity.setMedia_id(cursor.getString(cursor.getColumnIndex("chat_media_id")));
		} else if (entity.getChatType() == TYPE_ADDR) {
			entity.setPassenger_lat(cursor.getFloat(cursor.getColumnIndex("passenger_lat")));
			entity.setPassenger_lng(cursor.getFloat(cursor.getColumnIndex("passenger_lng")));
			entity.setPassenger_addr(cursor.getString(cursor.getColumnIndex("passenger_addr")));

		}
		return entity;

	}

	/**
	 * Builds an incoming, unread message from a push payload. Any exception in the try block is
	 * logged and swallowed: whatever was parsed before it is kept, the rest stays at "" or 0, and
	 * an entity is still returned. The chat type is chosen afterwards by which extracted string is
	 * non-empty, not directly from message_type.
	 */
	public static ChatEntity parseChatPush(JSONObject json) {
		String content = "", voice_id="", photoId = "";
		String chat_id = "", summary = "";

		long order_id = 0;
		int chat_object = 0;
		ChatEntity chat_en = new ChatEntity();
		int message_type;
		float passenger_lat,passenger_lng;
		passenger_lat=passenger_lng=0;
		String passenger_addr="";
		int coordType;
		JSONObject addrJSON;
		
		try {
			Logger.d(TAG, json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString());
			// pushtime is in seconds, so it is scaled to milliseconds, e.g. 60 becomes 60000.
			// Without pushtime, DateUtil.getSystemTime supplies the date.
			chat_en.setDate(json.isNull("pushtime") ? DateUtil.getSystemTime(ZentafenApplication.getApplication()) : json.getLong("pushtime") * 1000);
			chat_en.setSource(SOURCE_MESSAGE_FROM);
			// Text fields arrive Base64-encoded and are turned into strings with the platform
			// default charset. A missing summary gets a fixed "chat message" label.
			summary = json.isNull("summary") ? "聊天消息" : openFileToString(Base64.decode(json.getString("summary")));

			JSONObject jsonContent = json.getJSONObject("message");
			// A missing message_type counts as 1. Values 1 to 4 mean text (Base64), photo id,
			// voice id, and a nested location JSON.
			message_type = jsonContent.isNull("message_type") ? 1 : jsonContent.getInt("message_type");
			if (message_type == 1) {
				content = jsonContent.isNull("content") ? "" : openFileToString(Base64.decode(jsonContent.getString("content")));
			} else if (message_type == 2) {
				photoId = jsonContent.isNull("content")?"":jsonContent.getString("content");
			} else if (message_type == 3) {
				voice_id = jsonContent.isNull("content")?"":jsonContent.getString("content");	
				
			} else if (message_type == 4) {
				// Type 4 content is itself a JSON string holding lat, lng, location and
				// coord_type. A missing coord_type defaults to 10, which neither conversion branch
				// handles, so the coordinates are kept as given.
				addrJSON = NBSJSONObjectInstrumentation.init(jsonContent.getString("content"));
				passenger_lat = addrJSON.isNull("lat") ? 0 : (float)addrJSON.getDouble("lat");
				passenger_lng = addrJSON.isNull("lng") ? 0 : (float)addrJSON.getDouble("lng");
				passenger_addr = addrJSON.isNull("location") ? "" : addrJSON.getString("location");
				coordType = addrJSON.isNull("coord_type") ? 10 : addrJSON.getInt("coord_type");
				LatLng oldLatLng = new LatLng(passenger_lat, passenger_lng);
				LatLng temp = oldLatLng;
				// Only coord_type 11 and 12 go through LatLngChinaTool. The result is narrowed
				// back to float.
				if(coordType == 11){
					//世界坐标转百度坐标
					temp = LatLngChinaTool.World2Baidu(oldLatLng);
				}else if(coordType == 12){
					//火星坐标转百度坐标 
					temp = LatLngChinaTool.Mars2Baidu(oldLatLng);
				}
				passenger_lat = (float)temp.getLatitude();
				passenger_lng = (float)temp.getLongitude();
				
			}
			
			// The push's "chat_type" is stored in chat_object, not chatType.
			chat_object = jsonContent.isNull("chat_type") ? 0 : jsonContent.getInt("chat_type");
			chat_id = jsonContent.isNull("session_id") ? "" : jsonContent.getString("session_id");
			// topic carries the order id as a string. A non-numeric topic throws
			// NumberFormatException, which the catch below swallows, leaving order_id 0 while
			// chat_object and chat_id are already set.
			if (jsonContent.isNull("topic"))
				order_id = 0;
			else
				order_id = Long.parseLong(jsonContent.getString("topic"));
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}

		chat_en.setSummary(summary);
		chat_en.setChat_id(chat_id.trim());
		chat_en.setOrder_id(order_id);
		chat_en.setIsRead(READ_STATE_READ_NO);
		chat_en.setChat_object(chat_object);

		// Priority is voice, then text, then photo, else address. For example, a type 2 push with
		// empty content, or a payload that failed before "message" was read, leaves all three
		// strings empty and becomes TYPE_ADDR at 0,0. msg holds the display text: a fixed "voice
		// message" label, the text itself, or a fixed "passenger message" label. Photos leave msg
		// null.
		if (!"".equals(voice_id)) {
			chat_en.setChatType(TYPE_AUDIO);
			chat_en.setMedia_id(voice_id);
			chat_en.setMsg("您有一条语音");
		} else if(!"".equals(content)){
			chat_en.setChatType(TYPE_STR);
			chat_en.setContent_str(content.trim());
			chat_en.setMsg(chat_en.getContent_str());
		}else if (!TextUtils.isEmpty(photoId)){	
			chat_en.setChatType(TYPE_PHOTO);
			chat_en.setMedia_id(photoId);
		} else {
			chat_en.setChatType(TYPE_ADDR);
			chat_en.setPassenger_lat(passenger_lat);
			chat_en.setPassenger_lng(passenger_lng);
			chat_en.setPassenger_addr(passenger_addr);
			chat_en.setMsg("您有一条乘客留言");
		}

		return chat_en;
	}

	@Override
	public String toString() {
		// A readable dump for logging only; nothing parses it back.
		StringBuffer sb = new StringBuffer();
		sb.append("_id :").append(_id);
		sb.append(", chat_id :").append(chat_id);
		sb.append(", source :").append(source);
		sb.append("chat_object :").append(chat_object);
		sb.append(", chatType :").append(chatType);
		sb.append(", date :").append(date);
		sb.append(", send_state :").append(send_state);
		sb.append(", content_str :").append(content_str);
		sb.append(", head_id :").append(head_id);
		sb.append(", media_id :").append(media_id);
		sb.append(", width :").append(width);
		sb.append(", Summary :").append(summary);
		sb.append(", Passenger_lat:").append(passenger_lat);
		sb.append(", Passenger_lng:").append(passenger_lng);
		sb.append(", Passenger_addr:").append(passenger_addr);
		sb.append(", order_id:").append(order_id);
		sb.append(", content:").append(content_str);
		return sb.toString();
	}
/**
 * Converts decoded bytes with the platform default charset. Null input gives "".
 */
public static String openFileToString(byte[] _bytes)
{
	String file_string = "";
	if(_bytes != null)
	{
		String temp = new String(_bytes);
		return temp;
	}
	return file_string;
}

}
