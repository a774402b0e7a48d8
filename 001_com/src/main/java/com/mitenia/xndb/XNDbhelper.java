package com.mitenia.xndb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mitenia.bean.ChatGroupList;
import com.mitenia.bean.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the listChat and listGroup tables. Writes obtain the database with openDatabase
 * and reads with readDatabase.
 */
public class XNDbhelper {

	public XNDbhelper(ContrastedDbHelper ContrastedDbHelper) {
		 // Every method reaches the database through DatabaseManager.getInstance(), so this must
		 // run before any of them.
		 DatabaseManager.initializeInstance(ContrastedDbHelper);
	}	
	
	//add chat
	public void add(ChatMsgEntity user) { 
		// Values are bound by position, so each getter must stay at the same index as its column.
		// getUserid fills customerid, getEmotion fills sessionid, getUsername fills csname and
		// getGroup fills csgroup.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase(); 
		db
				.execSQL(
						"insert into listChat(siteid,sellerid,customerid,csid,msgtype,settingid,sessionid,url,sourceurl,format,voiceurl,length,remark,msgid,sendstatus,csname,csgroup,mdate,text,isComMeg,localfile,total,extension,customername, usericon)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { user.getSiteid(), user.getSellerid(), user.getUserid(),
								user.getCsid() , user.getMsgtype() , user.getSettingid(), user.getEmotion() ,
								user.getUrl() , user.getSourceurl() ,user.getFormat(),user.getVoiceurl(),user.getLength() ,user.getRemark()
								,user.getMsgid(),user.getSendstatus(),user.getUsername(),user.getGroup(),user.getDate(),user.getText(),user.getIsComMeg(),
								user.getLocalfile(),user.getTotal(),user.getExtension(),user.getCustomername(), user.getUsericon() }
				); 
	}

	public List<ChatMsgEntity> select(String setid) { 
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase(); 
		// Rows come back oldest first. Ties on mdate are broken by msgid, compared as stored.
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
		db,"select * from listChat where settingid=? order by mdate,msgid asc", new String[] { setid }); 
		List<ChatMsgEntity> persons = new ArrayList<ChatMsgEntity>(); 
		while (cursor.moveToNext()) { 
			String siteid = cursor.getString(cursor.getColumnIndex("siteid"));	
			String sellerid = cursor.getString(cursor.getColumnIndex("sellerid"));
			String userid = cursor.getString(cursor.getColumnIndex("customerid"));
			String csid = cursor.getString(cursor.getColumnIndex("csid"));
			String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
			String settingid = cursor.getString(cursor.getColumnIndex("settingid"));
			String emotion = cursor.getString(cursor.getColumnIndex("sessionid")); // the sessionid column stores the emotion
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String sourceurl = cursor.getString(cursor.getColumnIndex("sourceurl"));
			String format = cursor.getString(cursor.getColumnIndex("format"));
			String voiceurl = cursor.getString(cursor.getColumnIndex("voiceurl"));
			String length = cursor.getString(cursor.getColumnIndex("length"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
			String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
			String sendstatus = cursor.getString(cursor.getColumnIndex("sendstatus"));
			String username = cursor.getString(cursor.getColumnIndex("csname"));
			String group = cursor.getString(cursor.getColumnIndex("csgroup"));
			String date = cursor.getString(cursor.getColumnIndex("mdate")); 
			String text = cursor.getString(cursor.getColumnIndex("text")); 
			String isComMeg = cursor.getString(cursor.getColumnIndex("isComMeg")); 
			String localFile = cursor.getString(cursor.getColumnIndex("localfile"));
			String total = cursor.getString(cursor.getColumnIndex("total"));
			String extension = cursor.getString(cursor.getColumnIndex("extension"));
			String customername = cursor.getString(cursor.getColumnIndex("customername"));
			String usericon = cursor.getString(cursor.getColumnIndex("usericon"));
			// mdate is parsed as a long, so a row whose mdate is null or not numeric makes
			// Long.parseLong throw out of this method before the cursor is closed.
			ChatMsgEntity person = new ChatMsgEntity(Long.parseLong(date), text,
					isComMeg,siteid,sellerid,userid,csid,msgtype,settingid,url,sourceurl,format,voiceurl,
					length,remark,msgid,sendstatus,username,group,total,extension);
			
			person.setLocalfile(localFile);
			person.setUsericon(usericon);
			person.setCustomername(customername);
			person.setEmotion(emotion);
			persons.add(person); 
		} 
		cursor.close(); 
		return persons; 
	}

	public boolean checkedChatG(String setid, String userid) {
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listGroup where settingid=? and customerid=?",
				new String[] { setid, userid }); 
		boolean result;
		// A row can only match when settingid equals setid, so it is never null here. In practice
		// this returns false whenever a row exists and true only when none does.
		if (cursor.moveToNext()) { 
			String text = cursor.getString(cursor
					.getColumnIndex("settingid"));
			if (text != null) {
				result = false;
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		cursor.close();
		return result;
	}

	// 更改发送状态
	public void updateC(String msgid, String sendstatus,String uid) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("sendstatus", sendstatus);
		// The send status is changed only for the row matching both the message id and the
		// customer.
		NBSSQLiteInstrumentation.update(
				db,
				"listChat",values,
				"msgid=? and customerid=?" ,
				new String[] { msgid,uid });
	}

	// group
	public void updateG(String userid, String stingid,String q) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("total", q);
		// The arguments arrive as (userid, stingid), but the where clause wants settingid first,
		// so the bind array is reordered to match.
		NBSSQLiteInstrumentation.update(
				db,
				"listGroup",values,
				"settingid=? and customerid=?" ,
				new String[] { stingid,userid });
	}
	
	//消息未读
	public int selectChat(String setid){
		
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();

		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listChat where settingid=?",new String[]{setid});

		int unreadNumber = 0;
		String count="";
		while (cursor.moveToNext()) {
			count = cursor.getString(cursor.getColumnIndex("total"));
			// Sums total over every listChat row of the setting; totals 2, 0 and 3 give 5. Nothing
			// here catches a null or non-numeric total, so Integer.parseInt throws to the caller.
			unreadNumber= unreadNumber + Integer.parseInt(count);
		}
		cursor.close();
		return unreadNumber;
	}
	public int selectChat() {
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase(); 
		int unreadNumber=0; 
		try {
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listGroup",null);

		// 获取没读数量
		String count = "";
		while (cursor.moveToNext()) { 
			count = cursor.getString(cursor.getColumnIndex("total"));
			// Any exception, including a null or non-numeric total, is caught below, and the
			// method then returns 0.
			unreadNumber = unreadNumber + Integer.parseInt(count); 
		}  
		cursor.close();
		return unreadNumber;
		
	} catch (Exception e) {
		unreadNumber = 0;
	}
	
	return unreadNumber;
	
	}
	
	public boolean checkNewIcon(String iscomeg, String csid,String usericon) {
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listChat where isComMeg=? and csid=?",
				new String[] { iscomeg, csid });
		Cursor iconCursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listChat where isComMeg=? and csid=? and usericon=?",
				new String[] { iscomeg, csid,usericon });
		boolean result=false;

		// A row whose usericon is NULL never matches "usericon=?", so it also counts as different.
		// When no rows match at all, both counts are 0 and the result is false.
		if (iconCursor.getCount() !=  cursor.getCount()) { // some stored messages carry a different icon
			result=true;
		}
		cursor.close();
		iconCursor.close();
		return result;
	}

	public void updateCS(String csid, String isComMsg,String usericon) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("usericon", usericon);
		// Every message from this csid with the given isComMeg value gets the new icon, not just
		// the latest one.
		NBSSQLiteInstrumentation.update(db,
				"listChat",values,
				"csid=? and isComMeg=?" ,
				new String[] { csid, isComMsg });
	}

	
	//cs list 消息  是否新 
public boolean checkedNewList(String setid, String msgid) {
		
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();

		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listChat where settingid=? and msgid=? ",
				new String[] { setid, msgid }); 
		boolean result;
		// Returns true only when no listChat row has this settingid and msgid; a matched msgid is
		// never null.
		if (cursor.moveToLast()) {
			String text = cursor.getString(cursor.getColumnIndex("msgid"));
			if (text != null) {
				result = false;
				// 无新消息
			} else {
				result = true;
			}
		} else {
			result = true;
		}
		cursor.close();
		return result;

	}
	
	//cs group 消息  是否新 
	public boolean checkedNewGroup(String setid, String id) {
				
				SQLiteDatabase db = DatabaseManager.getInstance().readDatabase();

				Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
						db,"select * from listGroup where settingid=? and csid=? ",
						new String[] { setid, id }); 
				boolean result;
				// Same test against listGroup, where the id is matched on the csid column.
				if (cursor.moveToLast()) {
					String text = cursor.getString(cursor.getColumnIndex("csid"));
					if (text != null) {
						result = false;
						// 无新消息
					} else {
						result = true;
					}
				} else {
					result = true;
				}
				cursor.close();
				return result;

			}

	//add list group
	public void add(ChatGroupList nlistmsg) { 
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Column order is fixed by position. getUserid goes to csid, getId to customerid,
		// getMgroup to csgroup and getUsername to csname; selectChatGroup reads them back the same
		// way.
		db
				.execSQL(
						"insert into listGroup(siteid,sellerid,csid,msgtype,settingid,url,csgroup,customerid,imageurl,currency,price,stock,category,name,csname,total)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { nlistmsg.getSiteid(),nlistmsg.getSellerid(), 
								nlistmsg.getUserid(), nlistmsg.getMsgtype(), nlistmsg.getSettingid(),
								nlistmsg.getUrl(), nlistmsg.getMgroup(),nlistmsg.getId(),
								nlistmsg.getImageurl() , nlistmsg.getCurrency() , nlistmsg.getPrice(),
								nlistmsg.getStock(),nlistmsg.getCategory(),nlistmsg.getName(),
								nlistmsg.getUsername(),nlistmsg.getTotal() }
				); 
	}

	public List<ChatGroupList> selectChatGroup() {  
		SQLiteDatabase db = DatabaseManager.getInstance().readDatabase(); 
		Cursor cursor = NBSSQLiteInstrumentation.rawQuery(
				db,"select * from listGroup",null); 		
		List<ChatGroupList> user = new ArrayList<ChatGroupList>(); 
		while (cursor.moveToNext()) { 
			String siteid = cursor.getString(cursor.getColumnIndex("siteid"));
			String sellerid = cursor.getString(cursor.getColumnIndex("sellerid"));
			// The csid column holds the value that add stored from getUserid, and customerid holds
			// getId.
			String userid = cursor.getString(cursor.getColumnIndex("csid"));
			String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
			String settingid = cursor.getString(cursor.getColumnIndex("settingid")); 
			String url = cursor.getString(cursor.getColumnIndex("url"));
			String mgroup = cursor.getString(cursor.getColumnIndex("csgroup"));
			String id = cursor.getString(cursor.getColumnIndex("customerid")); 
			String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
			String currency = cursor.getString(cursor.getColumnIndex("currency"));
			String price = cursor.getString(cursor.getColumnIndex("price"));
			String stock = cursor.getString(cursor.getColumnIndex("stock"));
			String category = cursor.getString(cursor.getColumnIndex("category"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String username = cursor.getString(cursor.getColumnIndex("csname"));
			String total = cursor.getString(cursor.getColumnIndex("total"));
			
			ChatGroupList users = new ChatGroupList(siteid,sellerid,userid,msgtype,settingid,url,mgroup,total);
			users.setId(id);
			users.setImageurl(imageurl);
			users.setPrice(price);
			users.setCategory(category);
			users.setCurrency(currency);
			users.setStock(stock);
			users.setName(name);
			users.setUsername(username);			
			user.add(users); 
		}
		cursor.close(); 
		return user; 
	}

}
