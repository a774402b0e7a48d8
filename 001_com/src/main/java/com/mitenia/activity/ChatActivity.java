package com.mitenia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.mitenia.adapter.ChatMsgAdapter;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.UserInfo;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.ListService;
import com.mitenia.xnbase.XNSendMsg;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xndb.XNDbhelper;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service chat screen. The conversation (user, setting, seller) comes from the
 * extras "userid", "settingid", "sellerid", "username" and "appkey"; the screen logs in to the chat
 * servers, shows the stored messages of the setting and sends what the driver writes. Its state is
 * static, because the SDK's threads and views reach it from outside; getInstance gives the screen
 * in front, or a holder that can still send.
 */
public class ChatActivity extends Activity {

	public static String userid;
	public static String settingid;
	public static String sellerid = "";
	public static String group;
	public static String thisAppFileDir;
	public static boolean ealuated = false;
	public static int evaluateflagnum = 0;
	public static int evaluateflagnum2 = 0;
	public static boolean fcSendSuccess = false;
	public static boolean getnetsuccess = true;
	public static int histroyMsgNumcount = 0;
	public static XNDbhelper ndb;
	public static List<ChatMsgEntity> mDataList = new ArrayList<ChatMsgEntity>();
	public static ChatMsgAdapter mAdapter;
	public static ListView mListView;
	public static InputMethodManager mInputMethodManager;

	private static ChatActivity instance;
	private static Handler uiHandler;

	public SPHelper sp;

	public static synchronized ChatActivity getInstance() {
		if (instance == null) {
			instance = new ChatActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		uiHandler = new Handler();
		sp = SPHelper.instance(this, "servicelist");
		openDb(this);
		thisAppFileDir = getFilesDir().getAbsolutePath();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		userid = getIntent().getStringExtra("userid");
		settingid = getIntent().getStringExtra("settingid");
		String seller = getIntent().getStringExtra("sellerid");
		sellerid = seller == null ? "" : seller;
		String appkey = getIntent().getStringExtra("appkey");
		if (!TextUtils.isEmpty(appkey)) {
			UserInfo.setAppKey(appkey);
		}

		setContentView(R.layout.xn_chat_activity);
		mListView = (ListView) findViewById(R.id.xn_chat_list);
		mDataList.clear();
		mAdapter = new ChatMsgAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		Addchatinfo();

		UserInfo userInfo = new UserInfo(userid, userid, getIntent().getStringExtra("username"),
				XNUtils.getOnly(this), settingid);
		ListService.getInstance().getService(this, userid, userInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userid != null && settingid != null) {
			new ClearUnreadThread(this).start();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
			mAdapter = null;
			mListView = null;
		}
		super.onDestroy();
	}

	private static void openDb(Context context) {
		if (ndb == null) {
			ndb = new XNDbhelper(new ContrastedDbHelper(context.getApplicationContext()));
		}
	}

	/** Reloads the messages of the open setting from the database into the list. */
	public static void Addchatinfo() {
		if (mAdapter != null && uiHandler != null && ndb != null && settingid != null) {
			new ChatMsgSelectThread(uiHandler).start();
		}
	}

	/**
	 * Sends one message of the driver: it is shown at once (when the screen is open), stored and
	 * sent to the chat server.
	 */
	public void send(Context context, String msgtype, String isComMeg, String text, String sourceurl,
			String localfile, String url, String format, String length) {
		openDb(context);
		ChatMsgEntity msg = new ChatMsgEntity();
		msg.setDate(System.currentTimeMillis());
		msg.setMsgtype(msgtype);
		msg.setIsComMeg(isComMeg);
		msg.setText(text);
		msg.setSourceurl(sourceurl);
		msg.setLocalfile(localfile);
		msg.setUrl(url);
		msg.setFormat(format);
		msg.setLength(length);
		msg.setUserid(userid);
		msg.setSettingid(settingid);
		msg.setSellerid(sellerid);
		if (mAdapter != null) {
			mDataList.add(msg);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mDataList.size() - 1);
		}
		XNSendMsg.getInstance().sendMsg(context, msg, ndb);
	}
}
