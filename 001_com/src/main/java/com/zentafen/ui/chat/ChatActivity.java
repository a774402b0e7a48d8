/*
 * Runs one chat conversation tied to an order, either with the passenger (is_crm 0) or with
 * customer service (is_crm 1), and offers text, common phrases, hold-to-talk voice, photos from
 * the gallery or camera, and map locations. History is read from the chat content provider on a
 * worker thread and handed to mHandler, which appends it to chatEntitys and refreshes ChatAdapter
 * on the main thread. Each send path first shows the message as sending, then posts it and records
 * the final state through ChatProviderData. While resumed, incoming messages arrive through
 * onPushNewChat and are marked read as they are shown, and adapter callbacks route bubble taps
 * back here for replay, copy, zoom or resend.
 */
package com.zentafen.ui.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.BaseActivity;
import com.zentafen.CommonFiled;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.CircleRemoteImageView;
import com.zentafen.customview.ZoomImageShowActivity;
import com.zentafen.data.ChatProviderData;
import com.zentafen.mc.OnPushChatListener;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.RegionEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.uploadservice.CommonUpLoadService;
import com.zentafen.net.uploadservice.IUploadCallback;
import com.zentafen.recorder.OnCompleteListener;
import com.zentafen.recorder.Recorder;
import com.zentafen.ui.ShowBDMapActivity;
import com.zentafen.ui.chat.photo.PhotoAlbumActivity;
import com.zentafen.ui.chat.photo.UtilsPhoto;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileLogger;
import com.zentafen.util.FileManager;
import com.zentafen.util.FileUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天详情页面
 * 
 */

public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ChatAdapter.ChatAdapterListener, OnPushChatListener {

	protected final static String TAG = ChatActivity.class.getSimpleName();
	/**
	 * Upper bound compared against the duration passed to recordComplete; a longer take has its
	 * file deleted instead of being sent.
	 */
	private static double MAX_TIME = 60;// 最长录音时间60秒

	/**
	 * Lower bound checked against wall-clock time since recording started: a release after, say,
	 * 900 ms is under 1.2 × 1000 = 1200 ms, so the file is deleted and a too-short toast is shown.
	 */
	private static double MIN_TIME = 1.2;// 最短录音时间，1.2秒

	private LinearLayout layout_chat_mian;
	private ImageView layout_image_view;

	private TextView tv_passenger_name;
	private TextView tv_passenger_telephone;
	private LinearLayout linearLayout_telephone;
	private TextView tv_passengers_layout_tip;
	private LinearLayout passengers_layout;
	private LinearLayout passengers_layout_line;
	private LinearLayout other_layout;
	private CircleRemoteImageView image_head_pic_from;

	/**
	 * 0 selects the passenger chat (chat_id_passengers, passenger phrases, visible call button), 1
	 * the customer-service chat (chat_id_system, system phrases, hidden call button); any other
	 * value keeps the system chat id and skips both phrase loading and list seeding.
	 */
	private int is_crm = 0;// 是否是个人和客服对话 0代表个人

	/**
	 * Only the value "service_order" changes the layout: it shows the passenger name and phone
	 * block, hides other_layout and gives the passenger chat a different title.
	 */
	private String intent_source = "";

	private String passengers_telephone = "";
	private Button btn_back;
	private TextView tv_title;
	private Button btn_next;

	private ListView listViewChat;

	private Context mContext;
	private LinearLayout inputLayout;
	private ListView usefulMsgListview;
	private GridView chat_gridView;
	private ChatToolsAdapter chatToolsAdapter;
	private ChatAdapter adapterChat;
	private List<ChatEntity> chatEntitys;

	private Button chat_btn_type;
	private Button chat_btn_tools;
	private Button chat_btn_send;
	private ImageButton imgbtn_words;

	private EditText chat_text_editor;
	private View chat_btn_recording;

	private PopupWindow menuWindow = null; // 录音弹出窗口

	private YCMessageCenter messageCenter;

	/**
	 * Path of the most recent finished recording, set in recordComplete and read by the voice
	 * upload.
	 */
	private String path_recorder = "";
	/**
	 * Common-phrase texts for the current chat kind; MessageAdapter rewrites their %s placeholders
	 * in place and phrase clicks index into this array by position.
	 */
	private String[] str_message;
	/**
	 * Volume icon inside the recording popup; reassigned on each ACTION_DOWN and redrawn by
	 * setRecordingIcon.
	 */
	private ImageView background_image;

	private Recorder mRecorder;// 聊天语音录制Recorder

	/**
	 * Wall-clock start of the current recording in milliseconds, compared with MIN_TIME when the
	 * recorder reports completion.
	 */
	private long startRecordTime;

	/**
	 * Order this chat belongs to; used for per-order directory names, as the notification id and
	 * as the row updated by updateOrderSQL.
	 */
	private long order_id;
	/**
	 * Conversation key used as the selection argument of every chat provider query here; taken
	 * from the order's passenger or system chat id depending on is_crm.
	 */
	private String chat_id;
	private OrderEntry orderEntity;
	/**
	 * Most recently composed outgoing message; each compose path replaces it before calling its
	 * send method.
	 */
	private ChatEntity entity;

	/**
	 * True while the common-phrase list is showing; the back key and imgbtn_words check it so the
	 * list closes before anything else.
	 */
	private boolean isMessageList = false;

	/**
	 * Screen width in pixels, passed to ChatEntity.parseCursor for every row read from the
	 * provider.
	 */
	private int width;

	/**
	 * what codes for mHandler: STATE_SEND appends or refreshes the list, STATE_RECORDER animates
	 * the volume icon, STATE_UPDATE_STR marks the loaded history read.
	 */
	public static final int STATE_SEND = 10001;
	public static final int STATE_RECORDER = 10002;
	public static final int STATE_UPDATE_STR = 10003;
	public LayoutInflater inflater = null;
	/**
	 * true for text input, false for hold-to-talk; chat_btn_type flips it and btnChangeBg applies
	 * it to the views.
	 */
	private boolean inputState = true;

	/** 是否使用系统相册选择图片方式 */
	private final static boolean useSysAlbum = true;

	/**
	 * Target file handed to the camera intent, kept so the CAMERA result can read the photo back
	 * from it.
	 */
	File mCamera_Temp = null;

	/**
	 * When true, the back key hides layout_image_view and restores the chat layout instead of
	 * navigating away.
	 */
	private boolean isShowImage = false;

	/**
	 * Built without a Looper argument while the activity is created on the main thread, so it is
	 * bound to the main looper; worker threads and network callbacks post here so the adapter is
	 * refreshed on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_SEND:// 发送信息，收到信息之后，更新列表
				// A single ChatEntity appends one message and a List appends a batch such as the
				// history; an empty message has a null obj, matches neither branch and only
				// redraws, which is how send callbacks show a changed send state.
				Object obj = msg.obj;
				if (obj instanceof ChatEntity) {
					ChatEntity chatEntity = (ChatEntity) obj;
					chatEntitys.add(chatEntity);
				} else if (obj instanceof List) {
					List<ChatEntity> datas = (List<ChatEntity>) obj;
					if (datas != null && datas.size() > 0) {
						chatEntitys.addAll(datas);
					}
				}
				adapterChat.notifyDataSetChanged();
				break;
			case STATE_RECORDER:// 设置正在录音图片
				setRecordingIcon();
				// Re-posts itself every 200 ms to animate the volume icon. It stops only when
				// removeMessages(STATE_RECORDER) runs on ACTION_UP or ACTION_CANCEL or after a
				// failed start.
				mHandler.sendEmptyMessageDelayed(STATE_RECORDER, 200L);
				break;
			case STATE_UPDATE_STR:
				// Queued by queryChatSQL right after the history batch; both go through this
				// handler in order, so the history is already in chatEntitys when upDateAllSql
				// copies it.
				upDateAllSql();
				break;
			default:
				break;
			}
		};
	};

	/** 根据当前声音大小，设置Dialog显示音量图片 */
	private void setRecordingIcon() {
		// Converts the recorder amplitude to a decibel-like level and picks one of eleven icons by
		// band; e.g. 1000 gives 30 and mirc_3, 10000 gives 40 and mirc_7, and 0 gives negative
		// infinity, which lands in the first band with mirc_0. A NaN from a negative amplitude
		// fails every comparison and leaves the icon unchanged.
		double vol = 10 * Math.log10(mRecorder.getAmplitude()); // dB

			if (vol <= 20) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_0));
			} else if (vol > 20 && vol < 25) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_1));
			} else if (vol >= 25 && vol < 30) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_2));
			} else if (vol >= 30 && vol < 34) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_3));
			} else if (vol >= 34 && vol < 38) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_4));
			} else if (vol >= 38 && vol < 39) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_5));
			} else if (vol >= 39 && vol < 40) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_6));
			} else if (vol >= 40 && vol < 41) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_7));
			} else if (vol >= 41 && vol < 43) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_8));
			} else if (vol >= 43 && vol < 44) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_9));
			} else if (vol >= 44) {
				background_image.setImageBitmap(ImageLoadMessage.getImage(R.drawable.mirc_10));
			}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// must follow it, for R.layout.title to become the title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		mContext = this;
		// Shared message center; this activity registers as its push listener only between
		// onResume and onPause.
		messageCenter = YCMessageCenter.getYCMessageCenter(mContext);

		layout_chat_mian = (LinearLayout) findViewById(R.id.chat_main_layout);
		layout_image_view = (ImageView) findViewById(R.id.chat_image_view);
		// Any touch on the full-screen image view hides it and brings back the chat layout and
		// back button; returning true consumes the touch so it reaches nothing beneath.
		layout_image_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				layout_image_view.setVisibility(View.GONE);
				layout_chat_mian.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.VISIBLE);
				isShowImage = false;
				return true;
			}
		});

		tv_passenger_name = (TextView) findViewById(R.id.tv_passenger_name);
		tv_passenger_telephone = (TextView) findViewById(R.id.tv_passenger_telephone);

		tv_passengers_layout_tip = (TextView) findViewById(R.id.passengers_layout_tip);

		linearLayout_telephone = (LinearLayout) findViewById(R.id.linearlayout_telephone);

		passengers_layout_line = (LinearLayout) findViewById(R.id.passengers_layout_line);
		other_layout = (LinearLayout) findViewById(R.id.other_layout);

		passengers_layout = (LinearLayout) findViewById(R.id.passengers_layout);

		linearLayout_telephone.setOnClickListener(this);
		image_head_pic_from = (CircleRemoteImageView) findViewById(R.id.imageView1);
		// 数据初始化
		inflater = LayoutInflater.from(this);
		// A missing extras bundle and a missing order both finish the activity before any list or
		// adapter is built, because the later setup reads orderEntity without a null check.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent_source = bundle.getString("intent_source");

			orderEntity = (OrderEntry) bundle.getSerializable("order");
			is_crm = bundle.getInt("is_crm", 0);// 获取评论和聊天来源，默认为：0，评论
			if (orderEntity == null) {
				toastMsg("会话创建失败,无法找到您的会话对象", 3000);
				finish();
				return;
			} else {
				order_id = orderEntity.getId();
				// Passenger chat and customer-service chat of the same order use different
				// conversation ids, so the history query and the order row update both follow this
				// choice.
				if (is_crm == 0) {
					chat_id = orderEntity.getChat_id_passengers();
				} else {
					chat_id = orderEntity.getChat_id_system();
				}
				if (!TextUtils.isEmpty(intent_source)
						&& intent_source.equals("service_order")) {
					passengers_layout.setVisibility(View.VISIBLE);
					passengers_layout_line.setVisibility(View.VISIBLE);
					linearLayout_telephone.setVisibility(View.VISIBLE);
					tv_passengers_layout_tip.setVisibility(View.VISIBLE);

					tv_passenger_name.setText(orderEntity.getPassenger_name());
					tv_passenger_telephone.setText(orderEntity
							.getPassenger_contact());

					passengers_telephone = orderEntity.getPassenger_contact();

					other_layout.setVisibility(View.GONE);

				} else {

					passengers_layout.setVisibility(View.GONE);
					passengers_layout_line.setVisibility(View.GONE);
					linearLayout_telephone.setVisibility(View.GONE);
					tv_passengers_layout_tip.setVisibility(View.GONE);

					other_layout.setVisibility(View.VISIBLE);

				}

			}
			// Loads the sender's avatar, which getUserHeadPhoto does only for passenger chats that
			// carry a head image id.
			getUserHeadPhoto();// 显示头像
		} else {
			toastMsg("会话创建失败,无法找到您的会话对象", 3000);
			finish();
			return;
		}

		// Removes the pending notification for this order; the id is the order id narrowed to int,
		// so a value above Integer.MAX_VALUE keeps only its low 32 bits. Any failure here is only
		// printed.
		try {
			if (ChatNotifiaction.notificationManager != null) {
				ChatNotifiaction.notificationManager.cancel((int) order_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.d(TAG, "bbbb:" + chat_id);

		width = this.getWindowManager().getDefaultDisplay().getWidth();

		listViewChat = (ListView) findViewById(R.id.chatting_history_lv);
		listViewChat.setOnItemClickListener(this);

		// The list holds synthesized guest-book or remark entries first, then provider rows and
		// new messages appended after them; commentNum counts the synthesized ones so
		// checkoutSqlNum can compare against the provider.
		chatEntitys = new ArrayList<ChatEntity>();

		// Passenger chats seed the list from the order's guest book and voice note,
		// customer-service chats from the order's comment JSON; both raise commentNum for each
		// seeded entry.
		if (is_crm == 0) {
			str_message = getResources().getStringArray(
					R.array.chatting_useful_messages);

			getGuset_book(orderEntity);
		} else if (is_crm == 1) {
			str_message = getResources().getStringArray(
					R.array.chatting_messages_sys);

			getComment(orderEntity);
		}
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int currWidth = currDisplay.getWidth();

		// The adapter receives the same list object, so any later add to chatEntitys becomes
		// visible after notifyDataSetChanged.
		adapterChat = new ChatAdapter(currWidth, ChatActivity.this, chatEntitys,
				this, is_crm);

		if (!TextUtils.isEmpty(orderEntity.getHead_image())) {
			adapterChat.setFrom_head_id(orderEntity.getHead_image());
		}
		listViewChat.setAdapter(adapterChat);

		chat_gridView = (GridView) findViewById(R.id.chat_gridView);
		chat_gridView.setNumColumns(3);

		// Tools grid callback: -1 opens the common phrases, 0 the system image picker, 1 the
		// camera, 2 the map picker; each picker result returns through onActivityResult under its
		// request code.
		chatToolsAdapter = new ChatToolsAdapter(this, new ChatToolsAdapter.ToolsAdapterListener() {

			@Override
			public void gridItemSuccess(int position) {

				if (-1 == position) {// 常用语
					isMessageList = true;
					chat_gridView.setVisibility(View.GONE);
					usefulMsgListview.setVisibility(View.VISIBLE);
				} else if (position == 0) {// 选择相册
					// Resetting clickNum to the odd value 1 records that the tools grid is closed,
					// matching the parity test in the tools button and the back key.
					clickNum = 1;
					chat_gridView.setVisibility(View.GONE);
					if (useSysAlbum) {
						Intent i = new Intent(Intent.ACTION_GET_CONTENT);
						i.setType("image/*");
						startActivityForResult(i, CommonFiled.DCIM);
					}

				} else if (1 == position) {// 拍照
					clickNum = 1;
					chat_gridView.setVisibility(View.GONE);
					// The camera always writes to the same atemp.jpg at the storage root,
					// replacing the last shot. Request CAMERA reads it back through mCamera_Temp.
					mCamera_Temp = new File(Environment
							.getExternalStorageDirectory(), "atemp.jpg");
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 有SD卡
						Intent i = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(mCamera_Temp));
						startActivityForResult(i, CommonFiled.CAMERA);
					} else {
						toastMsg(getString(R.string.no_sdcard));
					}
				} else if (2 == position) {// 地图
					// Overseas regions only get a toast; otherwise GPS must be enabled, and when
					// it is not, a GPS dialog is shown and no map opens.
					if (RegionEntry.isOverSeas()) {
						toastMsg("海外城市暂不支持该功能。");
					}else{
						if (!CommonUtil.gpsProviderEnabled(ChatActivity.this)) {
							// 显示GPS信息
							CommonUtil.showGpsDialog(
									ChatActivity.this,
									getResources().getString(
											R.string.gps_arrive_and_start));
						} else {
							Intent locationConfirmIntent = new Intent();
							// Sends the close-map broadcast before starting ShowBDMapActivity in
							// chat mode; the picked point comes back under DRIVER_LOCATION with
							// latitude, longtitude and locationname extras.
							BDMapUtil.sendCloseMapBroadcast(ChatActivity.this);	

							locationConfirmIntent.setClass(ChatActivity.this,
									ShowBDMapActivity.class);
							locationConfirmIntent.putExtra(
									ZentafenConfig.COME_KEY,
									ZentafenConfig.FROMCHATTOLOCATION);
							startActivityForResult(locationConfirmIntent, CommonFiled.DRIVER_LOCATION);
						}
					}
				}

			}
		});
		chat_gridView.setAdapter(chatToolsAdapter);

		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		chat_btn_type = (Button) findViewById(R.id.chat_btn_type);
		chat_btn_tools = (Button) findViewById(R.id.chat_btn_tools);
		chat_btn_send = (Button) findViewById(R.id.chat_btn_send);
		imgbtn_words = (ImageButton) findViewById(R.id.imgbtn_words);
		chat_text_editor = (EditText) findViewById(R.id.chat_text_editor);

		// 标题部分
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setText("返回");
		tv_title = (TextView) findViewById(R.id.title);
		btn_next = (Button) findViewById(R.id.next);
		btn_next.setText("电话");
		if (is_crm == 0) {
			if (!TextUtils.isEmpty(intent_source)
					&& intent_source.equals("service_order")) {
				tv_title.setText("乘客信息");
			} else {
				tv_title.setText("与乘客聊天");
			}
			btn_next.setVisibility(View.VISIBLE);// 电话按钮
		} else if (is_crm == 1) {
			tv_title.setText("与客服聊天");
			btn_next.setVisibility(View.INVISIBLE);// 电话按钮
		}

		usefulMsgListview = (ListView) findViewById(R.id.messageList);// 常用语

		// The adapter constructor substitutes the passenger name into str_message, so it has to be
		// built after str_message is loaded above.
		usefulMsgListview.setAdapter(new MessageAdapter(orderEntity
				.getPassenger_name()));

		usefulMsgListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						clickNum = 1;
						String txt = str_message[position];
						usefulMsgListview.setVisibility(View.GONE);
						btnChangeBg(true);
						chat_text_editor.setText(txt);
					}
				});

		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		chat_btn_type.setOnClickListener(this);
		chat_btn_tools.setOnClickListener(this);
		chat_btn_send.setOnClickListener(this);
		chat_text_editor.setOnClickListener(this);
		imgbtn_words.setOnClickListener(this);
		// Swaps the tools button for the send button whenever the editor holds any text, including
		// whitespace only; the send handler still rejects text that is blank after filtering.
		chat_text_editor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					chat_btn_send.setVisibility(View.VISIBLE);
					chat_btn_tools.setVisibility(View.GONE);
				} else {
					chat_btn_send.setVisibility(View.GONE);
					chat_btn_tools.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		chat_btn_recording = findViewById(R.id.chat_btn_recording);

		// The completion callback gets the file path and duration; a take is kept only if at least
		// MIN_TIME passed by wall clock and the reported duration is no more than MAX_TIME,
		// otherwise its file is deleted. Exceptions are swallowed, so a failed take produces no
		// message.
		mRecorder = Recorder.getInstance(this, new OnCompleteListener() {
			@Override
			public void recordComplete(String files, long duration) {
				try {
					path_recorder = files;
					Logger.d(TAG, path_recorder);
					Logger.d(TAG, path_recorder.substring(
							path_recorder.lastIndexOf("/") + 1,
							path_recorder.length()));
					if (System.currentTimeMillis() - startRecordTime < MIN_TIME * 1000) {
						toastMsg("录音过短！", 3000);
						FileManager.deleteFile(path_recorder);
					} else if (duration > MAX_TIME) {
						toastMsg("录音过长！不要超过" + (int) MAX_TIME + "秒",
								3000);
						FileManager.deleteFile(path_recorder);
					} else {
						entity = new ChatEntity();
						entity.setMedia_time_length(ChatUtil.getAudioPlayTime(
								ChatActivity.this, path_recorder));
						// media_id is the file name without directory or extension, e.g.
						// .../chat_Voice_to/7/voice01.amr gives voice01; startPlayMedia rebuilds
						// the full path from it.
						entity.setMedia_id(path_recorder.substring(
								path_recorder.lastIndexOf("/") + 1,
								path_recorder.lastIndexOf(".")));
						sendMessage_Voice(false, entity);
					}

				} catch (Exception e) {
				}
			}
		});

		/**
		 * 监听按住说话的按钮
		 */
		chat_btn_recording.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				NBSEventTrace.onTouchEvent(view, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (FileManager.sdCardIsAvailable()) {
						if (FileManager.getSDCardInfo() <= 1) { // SD卡剩余容量不足
							toastMsg("SD卡存储空间不足,将无法发送语音文件", 3000);
							return false;
						}
						try {
							view.setBackgroundResource(R.drawable.chat_talk_btn_pressed);
							ViewGroup root = (ViewGroup) findViewById(R.id.chat_root);
							View recordingView = LayoutInflater.from(ChatActivity.this)
									.inflate(R.layout.xml_chat_audio_recording_bg, null);
							background_image = (ImageView) recordingView
									.findViewById(R.id.background_image);

							background_image
									.setImageBitmap(ImageLoadMessage
											.getImage(R.drawable.mirc_0));// 默认录音显示

							Display currDisplay = getWindowManager()
									.getDefaultDisplay();
							int currWidth = currDisplay.getWidth();

							// Popup size in pixels by screen width: up to 480 gives 280, up to 720
							// gives 340, up to 1000 gives 380, wider gives 520; e.g. a
							// 1080-pixel-wide screen gets a 520 × 520 popup.
							if (currWidth <= 480) {
								menuWindow = new PopupWindow(recordingView, 280, 280);
							} else if (currWidth > 480 && currWidth <= 720) {
								menuWindow = new PopupWindow(recordingView, 340, 340);
							} else if (currWidth > 720 && currWidth <= 1000) {
								menuWindow = new PopupWindow(recordingView, 380, 380);
							} else if (currWidth > 1000) {
								menuWindow = new PopupWindow(recordingView, 520, 520);
							} else {
								menuWindow = new PopupWindow(recordingView, 320, 320);
							}

							recordingView.findViewById(R.id.recorder_ring)
									.setVisibility(View.VISIBLE);
							recordingView.setBackgroundResource(R.drawable.chat_pls_talk);

							menuWindow.showAtLocation(root, Gravity.CENTER, 0,
									0);

							// Recordings go into a per-order chat_Voice_to directory, the same
							// place startPlayMedia looks for outgoing voice.
							File audioFile = FileManager
									.newDir(ChatActivity.this, true, "chat_Voice_to/"+ order_id);
							mRecorder.start(audioFile.toString());

							// Stamped after start() so the MIN_TIME check in recordComplete
							// measures from the moment recording began.
							startRecordTime = System.currentTimeMillis();

							mHandler.sendEmptyMessageDelayed(STATE_RECORDER,
									200);

						} catch (Exception e) {
							if (e instanceof IllegalStateException) {
								return false;
							}
							toastMsg("SD卡异常，无法发送语音", 3000);
							if (menuWindow != null)
								menuWindow.dismiss();
							try {
								mRecorder.stop();
								mHandler.removeMessages(STATE_RECORDER);
								e.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							return false;
						}
					} else {
						toastMsg("没有SD卡!无法发送语音文件！", 3000);
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					try {
						if (menuWindow != null)
							menuWindow.dismiss();
						view.setBackgroundResource(R.drawable.chat_talk_btn_normal);
						mHandler.removeMessages(STATE_RECORDER);
						if (mRecorder != null) {
							mRecorder.stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning true keeps the gesture with this listener, so the matching ACTION_UP
				// or ACTION_CANCEL arrives here and stops the recording.
				return true;
			}
		});

		// 查询数据库
		queryChatSQL();
	}

	@Override
	protected void onPause() {

		// While paused, this activity is no longer the current chat and receives no pushes through
		// onPushNewChat; onResume restores both.
		setSpeakerVoiceMode();
		messageCenter.setCurrentActivityIsChatActivity(false);
		messageCenter.unRegisterPushChatListener();
		super.onPause();
	}

	private void setPhoneVoiceMode() {
	}

	private void setSpeakerVoiceMode() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reopening with a new intent repeats onCreate's setup for the new extras: a fresh list
		// and ChatAdapter are built and the history is queried again. Passenger chats load
		// chatting_messages_person here, and the phrase list adapter is not rebuilt, so it reads
		// the new str_message array as loaded.
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			messageCenter = YCMessageCenter.getYCMessageCenter(mContext);

			intent_source = bundle.getString("intent_source");

			orderEntity = (OrderEntry) bundle.getSerializable("order");
			is_crm = bundle.getInt("is_crm", 0);// 获取评论和聊天来源，默认为：0，评论
			if (orderEntity == null) {
				toastMsg("会话创建失败,无法找到您的会话对象", 3000);
				finish();
				return;
			} else {
				order_id = orderEntity.getId();
				if (is_crm == 0) {
					chat_id = orderEntity.getChat_id_passengers();
				} else {
					chat_id = orderEntity.getChat_id_system();
				}
				if (!TextUtils.isEmpty(intent_source)
						&& intent_source.equals("service_order")) {
					passengers_layout.setVisibility(View.VISIBLE);
					passengers_layout_line.setVisibility(View.VISIBLE);
					linearLayout_telephone.setVisibility(View.VISIBLE);
					tv_passengers_layout_tip.setVisibility(View.VISIBLE);

					tv_passenger_name.setText(orderEntity.getPassenger_name());
					tv_passenger_telephone.setText(orderEntity
							.getPassenger_contact());

					passengers_telephone = orderEntity.getPassenger_contact();

					other_layout.setVisibility(View.GONE);

				} else {

					passengers_layout.setVisibility(View.GONE);
					passengers_layout_line.setVisibility(View.GONE);
					linearLayout_telephone.setVisibility(View.GONE);
					tv_passengers_layout_tip.setVisibility(View.GONE);

					other_layout.setVisibility(View.VISIBLE);

				}

			}
			getUserHeadPhoto();// 显示头像
		} else {
			toastMsg("会话创建失败,无法找到您的会话对象", 3000);
			finish();
			return;
		}

		try {
			if (ChatNotifiaction.notificationManager != null) {
				ChatNotifiaction.notificationManager.cancel((int) order_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.d(TAG, "bbbb:" + chat_id);

		width = this.getWindowManager().getDefaultDisplay().getWidth();

		listViewChat = (ListView) findViewById(R.id.chatting_history_lv);
		listViewChat.setOnItemClickListener(this);

		// The new list replaces the old one and the adapter built below is given it, so the
		// previous conversation leaves the screen.
		chatEntitys = new ArrayList<ChatEntity>();

		if (is_crm == 0) {
			str_message = getResources().getStringArray(
					R.array.chatting_messages_person);

			getGuset_book(orderEntity);
		} else if (is_crm == 1) {
			str_message = getResources().getStringArray(
					R.array.chatting_messages_sys);

			getComment(orderEntity);
		}
		btn_next.setText("电话");
		if (is_crm == 0) {
			if (!TextUtils.isEmpty(intent_source)
					&& intent_source.equals("service_order")) {
				tv_title.setText("乘客信息");
			} else {
				tv_title.setText("与乘客聊天");
			}
			btn_next.setVisibility(View.VISIBLE);// 电话按钮
		} else if (is_crm == 1) {
			tv_title.setText("与客服聊天");
			btn_next.setVisibility(View.INVISIBLE);// 电话按钮
		}

		Display currDisplay = getWindowManager().getDefaultDisplay();
		int currWidth = currDisplay.getWidth();

		adapterChat = new ChatAdapter(currWidth, ChatActivity.this, chatEntitys,
				this, is_crm);

		if (!TextUtils.isEmpty(orderEntity.getHead_image())) {
			adapterChat.setFrom_head_id(orderEntity.getHead_image());
		}
		listViewChat.setAdapter(adapterChat);

		queryChatSQL();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers for pushes and flags this screen as the current chat for as long as it is
		// visible; the phrase-list flag starts out false on every resume.
		isMessageList = false;
		messageCenter.setCurrentActivityIsChatActivity(true);
		messageCenter.registerOnPushChatListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the order's unread counter one last time, then detaches the observer if one is
		// set and releases the media player.
		updateOrderSQL();
		System.gc();

		if (mChatObserver != null) {
			getContentResolver().unregisterContentObserver(mChatObserver);
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.linearlayout_telephone:
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_getready_1");
			callPassengers();
			break;
		case R.id.chat_btn_type:
			if (inputState) {
				inputState = false;
			} else {
				inputState = true;

			}
			btnChangeBg(inputState);
			break;
		case R.id.chat_text_editor:
			// Tapping the editor closes the tools grid and sets clickNum back to odd to match.
			clickNum = 1;
			chat_gridView.setVisibility(View.GONE);
			break;
		case R.id.imgbtn_words:
			if (isMessageList == false) {
				isMessageList = true;
				if (chat_gridView.getVisibility() != View.GONE) {
					chat_gridView.setVisibility(View.GONE);
				}
				usefulMsgListview.setVisibility(View.VISIBLE);
			} else {
				isMessageList = false;
				usefulMsgListview.setVisibility(View.GONE);
			}
			break;
		case R.id.chat_btn_send:// 发送聊天信息
			String str = chat_text_editor.getText().toString();
			// Trims the ends, then removes carriage returns, tabs, line feeds and form feeds
			// anywhere; e.g. "  hi\n there " becomes "hi there". Text left empty is not sent, but
			// the editor is cleared in either case.
			if ((str != null)) {
				// 过滤特殊字符
				String sendStr = str.trim().replaceAll("\r", "")
						.replaceAll("\t", "").replaceAll("\n", "")
						.replaceAll("\f", "");
				if (!"".equals(sendStr)) {
					closeKeyboard(chat_btn_send);
					entity = new ChatEntity();
					entity.setContent_str(sendStr);
					sendMessage_Str(false, entity);
				}
			}
			chat_text_editor.setText("");
			break;
		case R.id.chat_btn_tools:
			// clickNum parity tracks the tools grid: starting from 1, the first tap makes it 2 and
			// shows the grid, the next makes it 3 and hides it. Opening the grid always hides the
			// phrase list.
			closeKeyboard(chat_text_editor);
			clickNum++;
			usefulMsgListview.setVisibility(View.GONE);
			if (clickNum % 2 == 0) {
				chat_gridView.setVisibility(View.VISIBLE);
			} else {
				chat_gridView.setVisibility(View.GONE);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.next:
			
			/*****友盟 开始******/
			
			if(orderEntity.getIs_starting()==0){//开始行程前
				CommonUtil.MobclickAgentEvent(this, "v36_page_service_order_depart_1");
			}
			if(orderEntity.getIs_starting()==1){//开始行程后，到达目的地前
				CommonUtil.MobclickAgentEvent(this, "v36_page_service_order_getready_1");
			}
			if(orderEntity.getStatus()==OrderStatus.STARTED.getValue()){//乘车服务中
				CommonUtil.MobclickAgentEvent(this, "v36_page_service_order_inservice_2");
			}
			/*****友盟 结束******/

			callPassengers();
			break;
		}
	}

	int currentVolume = 0;
	/**
	 * Odd while the tools grid is closed, even while it is open; every path that hides the grid
	 * sets it back to 1.
	 */
	int clickNum = 1;
	/**
	 * Number of entries in chatEntitys that did not come from the chat provider, subtracted from
	 * the list size when checkoutSqlNum compares counts.
	 */
	int commentNum = 0;

	/**
	 * 返回处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one layer at a time: the image overlay, then the phrase list, then the tools
		// grid when clickNum is even, and only then the activity. Key repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (isShowImage) {
				layout_image_view.setVisibility(View.GONE);
				layout_chat_mian.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.VISIBLE);
				isShowImage = false;
			} else {
				if (isMessageList) {
					clickNum = 1;
					usefulMsgListview.setVisibility(View.GONE);
					isMessageList = false;
				} else {
					if (clickNum % 2 == 0) {
						clickNum = 1;
						chat_gridView.setVisibility(View.GONE);
					} else {
						finish();
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		closeKeyboard(chat_text_editor);
	}

	@Override
	public void onAdapterHeadSuccess(ChatEntity chatMessages) {
		// Only in customer-service chat, and only for incoming messages, does a head tap open a
		// call dialog; ACTION_DIAL fills in the dialer without placing the call.
		if (is_crm == 1 && chatMessages.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {
			new AlertDialog.Builder(this)
					.setMessage(
							"拨打客服电话400-0000-000，接通后请拨9。")
					.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* 用intent启动拨打电话 */
									String phoneNumber = "4000000000";
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ phoneNumber));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}

	}

	@Override
	public void onAdapterVoiceSuccess(int position, View view,
			final ChatEntity chatEntity) {

		try {
			if (FileManager.sdCardIsAvailable()) {

				// An unread incoming voice message is marked read and written back before playback
				// starts.
				if (chatEntity.getSource() == ChatEntity.SOURCE_MESSAGE_FROM
						&& chatEntity.getIsRead() == ChatEntity.READ_STATE_READ_NO) {
					chatEntity.setIsRead(ChatEntity.READ_STATE_READ_YES);
					ChatProviderData.getInStance(this).updateChatEntity(
							chatEntity);
				}

				// 开始播放
				if (chatEntity.getIsPlaying()) {
					stopPlayMedia();
					ChatUtil.stopAnim();
					chatEntity.setIsPlaying(false);
				} else {
					startPlayMedia(chatEntity);
					ChatUtil.startAnim(view, chatEntity.getSource());
					chatEntity.setIsPlaying(true);
				}

			} else {
				toastMsg("SD卡异常，无法播报!", 3000);
			}
		} catch (Exception e) {
			toastMsg("SD卡异常，无法播报!", 3000);
		}

	}

	@Override
	public void onAdapterTextSuccess(final ChatEntity chatMessages, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 copies the message text to the clipboard; item 1 does nothing beyond the list
		// dialog closing itself.
		builder.setItems(new String[] { "复制", "取消" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(chatMessages.getContent_str());
							break;
						}

					}
				});
		builder.create().show();
	}

	@Override
	public void onAdapterStateSuccess(final ChatEntity chatMessages) {
		// Only outgoing messages in the failed state offer a resend; the matching send method is
		// called with is_resend true so the existing row is updated rather than inserted again.
		if (chatMessages.getSource() == ChatEntity.SOURCE_MESSAGE_TO
				&& chatMessages.getSend_state() == ChatEntity.SEND_STATE_FAILED) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("重新发送")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (chatMessages.getChatType() == ChatEntity.TYPE_STR) {// 文本

										sendMessage_Str(true, chatMessages);

									} else if (chatMessages.getChatType() == ChatEntity.TYPE_AUDIO) {// 语音

										sendMessage_Voice(true, chatMessages);

									} else if (chatMessages.getChatType() == ChatEntity.TYPE_ADDR) {// 位置
										sendMessage_Location(true, chatMessages);
									} else if (chatMessages.getChatType() == ChatEntity.TYPE_PHOTO) {// 图片
										sendMessage_photo(true, chatMessages);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		}

	}

	@Override
	public void onAdapterImageViewSuccess(final ChatEntity chatMessages) {

		String fileName;

		// Outgoing photos are read from chat_photo_to/<order>/<media>.jpg; incoming ones from
		// chat_photo_from/<order>/ with .png appended unless the name already contains .png or
		// .jpg, e.g. p7 becomes p7.png.
		if (ChatEntity.SOURCE_MESSAGE_TO == chatMessages.getSource()) {

			try {
				fileName = FileManager.newFile(this,
						FileManager.sdCardIsAvailable(),
						"chat_photo_to/" + chatMessages.getOrder_id(),
						chatMessages.getMedia_id() + ".jpg").toString();

				// The decoded bitmap only confirms that the file can be read; checkZoomImage opens
				// the viewer on the file path, not on this bitmap.
				ImageLoadMessage.loadChatSDThumbnailExifBitmap(this, fileName,
						false, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								checkZoomImage(loadedImage, fileName);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								toastMsg("照片获取错误!");
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String fileRealName = chatMessages.getMedia_id();
			if (fileRealName.lastIndexOf(".png") <= -1
					&& fileRealName.lastIndexOf(".jpg") <= -1) {
				fileRealName = fileRealName + ".png";
			}

			fileName = FileManager.newFile(this,
					FileManager.sdCardIsAvailable(),
					"chat_photo_from/" + chatMessages.getOrder_id(),
					fileRealName).toString();

			File file = new File(fileName);
			// Incoming photos are not fetched here; a file that is not already on disk only shows
			// a toast.
			if (!file.exists()) {

				toastMsg("展示有误");

			} else {

				try {
					ImageLoadMessage.loadChatHeadThumbnailExifBitmap(this,
							fileName, false, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									checkZoomImage(loadedImage, fileName);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									toastMsg("照片获取错误!");
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void checkZoomImage(Bitmap bitmap, String fileName) {
		if (bitmap != null) {
			Intent locationConfirmIntent = new Intent();
			locationConfirmIntent.setClass(ChatActivity.this,
					ZoomImageShowActivity.class);

			locationConfirmIntent
					.putExtra("picPath", "file://" + fileName);

			startActivity(locationConfirmIntent);
		} else {
			toastMsg("照片获取错误!");
		}
	}

	/**
	 * 改变交互模式
	 * 
	 * @param msgBoolean
	 */
	private void btnChangeBg(boolean msgBoolean) {
		// Text mode shows the input row and editor, focuses it and toggles the keyboard; voice
		// mode hides the input row, shows the hold-to-talk button and hides the keyboard. Both
		// hide the send button, tools grid and phrase list and reset clickNum to 1.
		if (msgBoolean) { // 到了发送消息输入模式

			chat_btn_type
					.setBackgroundResource(R.drawable.xml_bg_chat_tool_voice_btn);// 切换到：发送语音模式

			chat_btn_send.setVisibility(View.GONE);
			chat_text_editor.setVisibility(View.VISIBLE);
			chat_btn_recording.setVisibility(View.GONE);

			inputLayout.setVisibility(View.VISIBLE);
			chat_text_editor.setFocusable(true);
			chat_text_editor.setFocusableInTouchMode(true);
			chat_text_editor.requestFocus();

			chat_gridView.setVisibility(View.GONE);
			usefulMsgListview.setVisibility(View.GONE);

			clickNum = 1;

			openKeyboard();

		} else {

			inputLayout.setVisibility(View.GONE);
			chat_btn_type
					.setBackgroundResource(R.drawable.xml_bg_chat_tool_keyboard_btn);

			chat_btn_send.setVisibility(View.GONE);
			chat_text_editor.setVisibility(View.GONE);
			chat_btn_recording.setVisibility(View.VISIBLE);// 切换到：发送语音模式

			chat_gridView.setVisibility(View.GONE);
			usefulMsgListview.setVisibility(View.GONE);

			clickNum = 1;

			closeKeyboard(chat_text_editor);
		}

	}

	/** 关闭键盘事件 */
	private void closeKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 强制以有键盘的形式弹出
	 */
	private void openKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current keyboard state rather than forcing it open, so it
			// shows the keyboard only when the keyboard was hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询SQL数据库，在单独的线程中执行
	 */
	private void queryChatSQL() {

		// Runs the history query off the main thread; the parsed rows go to mHandler as one list
		// so they are added on the UI thread, followed by a request to mark them read.
		new Thread() {
			Cursor cursor;

			public void run() {
				try {
					cursor = mContext.getContentResolver().query(
							ZentafenConfig.CHAT_URI,
							null,
							"chat_id=?",
							new String[] { chat_id },
							null);

					// If the provider returns a null cursor, getCount throws, the exception is
					// printed, and the list stays without history.
					Logger.d(TAG, "聊天历史记录条数 : " + cursor.getCount());

					ChatEntity mChatEntity;
					List<ChatEntity> historyDataList = new ArrayList<ChatEntity>();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							mChatEntity = ChatEntity.parseCursor(cursor, width);
							historyDataList.add(mChatEntity);
							Logger.d(TAG,
									"当前消息时间 : " + mChatEntity.getMedia_id());
							Logger.d(TAG, "-=-: "
									+ ChatEntity.parseCursor(cursor, width)
											.toString());

							cursor.moveToNext();
						}
					}

					Message msg = new Message();
					msg.obj = historyDataList;
					msg.what = STATE_SEND;
					mHandler.sendMessage(msg);

					mHandler.sendEmptyMessage(STATE_UPDATE_STR);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			};

		}.start();
	}

	/**
	 * 发送文本消息
	 * 
	 * @param is_resend
	 *            是否为重发
	 */
	private void sendMessage_Str(final boolean is_resend,
			final ChatEntity entity_send) {

		// Shared send pattern: without network only a toast is shown; otherwise the message is
		// marked sending and, when new, stamped with order, chat, time, outgoing source, type and
		// read state and shown at once. A resend only redraws, because the entity is already in
		// the list.
		if (!NetUtil.isNetConnected(mContext)) {
			toastMsg("当前没有网络,请检查网络连接");
		} else {
			entity_send.setSend_state(ChatEntity.SEND_STATE_SENDING);
			if (!is_resend) {
				entity_send.setOrder_id(order_id);
				entity_send.setChat_id(chat_id);
				entity_send.setDate(DateUtil.getTTimeStemp(DateUtil
						.getCurData()));
				entity_send.setSource(ChatEntity.SOURCE_MESSAGE_TO);// 10000代表是发给自己的
				entity_send.setChatType(ChatEntity.TYPE_STR);
				entity_send.setIsRead(ChatEntity.READ_STATE_READ_YES);

				Message msg = getHandlerMsg(entity_send);
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(STATE_SEND);
			}

			// Request body: order id, text and chat kind, posted to URL_SEND_MESSAGE.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("service_order_id", entity_send.getOrder_id());
			params.put("content", entity_send.getContent_str());
			params.put("is_crm", is_crm);

			CommonService.ICommonPostCallback callback = new CommonService.ICommonPostCallback() {

				@Override
				public void onCommonPostSuccess(JSONObject obj) {
					Logger.d(TAG, (obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString());
					try {
						// A reply without code counts as 0 and so as a failure; only 200 succeeds.
						// New messages are inserted with saveChatEntity and resends updated with
						// updateChatEntity, since a resent message already has a row.
						int code = obj.isNull("code") ? 0 : obj.getInt("code");
						if (is_resend) {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);

								// When DEBUG_CHAT_LOG is set, each outcome is appended to a local
								// text log with the order id and message text.
								if (ZentafenConfig.DEBUG_CHAT_LOG) {
									StringBuffer buf = new StringBuffer();
									buf.append("chat消息,订单ID,")
											.append(entity_send.getOrder_id())
											.append(",");
									buf.append("消息内容,")
											.append(entity_send
													.getContent_str());
									buf.append("重发结果：OK");
									FileLogger.writeLog(ChatActivity.this,
											"聊天发送.txt", buf.toString());
								}

							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);

								if (ZentafenConfig.DEBUG_CHAT_LOG) {
									StringBuffer buf = new StringBuffer();
									buf.append("chat消息,订单ID,")
											.append(entity_send.getOrder_id())
											.append(",");
									buf.append("消息内容,")
											.append(entity_send
													.getContent_str());
									buf.append("重发结果：失败");
									FileLogger.writeLog(ChatActivity.this,
											"聊天发送.txt", buf.toString());
								}

							}

						} else {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);

								if (ZentafenConfig.DEBUG_CHAT_LOG) {
									StringBuffer buf = new StringBuffer();
									buf.append("chat消息,订单ID,")
											.append(entity_send.getOrder_id())
											.append(",");
									buf.append("消息内容,")
											.append(entity_send
													.getContent_str());
									buf.append("发送结果：OK");
									FileLogger.writeLog(ChatActivity.this,
											"聊天发送.txt", buf.toString());
								}

							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);

								if (ZentafenConfig.DEBUG_CHAT_LOG) {
									StringBuffer buf = new StringBuffer();
									buf.append("chat消息,订单ID,")
											.append(entity_send.getOrder_id())
											.append(",");
									buf.append("消息内容,")
											.append(entity_send
													.getContent_str());
									buf.append("发送结果：失败");
									FileLogger.writeLog(ChatActivity.this,
											"聊天发送.txt", buf.toString());
								}
							}
						}

						// An empty STATE_SEND redraws the list so the bubble shows its new send
						// state.
						mHandler.sendEmptyMessage(STATE_SEND);
					} catch (Exception e) {
						Logger.e(TAG, e.toString());
					}
				}

				@Override
				public void onCommonPostFail(int errorCode, String errorMsg) {
					// A transport failure marks the message failed; a new one is inserted as
					// failed so it can be resent later, while a resend's state changes only in
					// memory here.
					Logger.e(TAG, errorMsg);

					entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
					if (!is_resend) {
						ChatProviderData.getInStance(ChatActivity.this)
								.saveChatEntity(entity_send);
					}
					mHandler.sendEmptyMessage(STATE_SEND);
				}
			};
			CommonService service = new CommonService(this, callback, "POST");
			service.setRequestParams(ZentafenConfig.URL_SEND_MESSAGE, params);
			service.execute("");

		}
	}

	/**
	 * 发送位置
	 * 
	 * @param is_resend
	 * @param entity_send
	 */
	private void sendMessage_Location(final boolean is_resend,
			final ChatEntity entity_send) {
		// Same state flow as text sending; the local content stays empty and the location travels
		// as a JSON string in the content parameter.
		if (!NetUtil.isNetConnected(mContext)) {
			toastMsg("当前没有网络,请检查网络连接");
		} else {

			entity_send.setSend_state(ChatEntity.SEND_STATE_SENDING);
			if (!is_resend) {
				entity_send.setOrder_id(order_id);
				entity_send.setChat_id(chat_id);
				entity_send.setDate(DateUtil.getTTimeStemp(DateUtil
						.getCurData()));
				entity_send.setSource(ChatEntity.SOURCE_MESSAGE_TO);// 10000代表是发给自己的
				entity_send.setChatType(ChatEntity.TYPE_ADDR);
				entity_send.setContent_str("");
				entity_send.setIsRead(ChatEntity.READ_STATE_READ_YES);

				Message msg = getHandlerMsg(entity_send);
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(STATE_SEND);
			}

			CommonService.ICommonPostCallback callback = new CommonService.ICommonPostCallback() {

				@Override
				public void onCommonPostSuccess(JSONObject obj) {

					Logger.d(TAG, "发送位置消息反馈："
							+ ((obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString()));
					try {
						int code = obj.isNull("code") ? 0 : obj.getInt("code");
						if (is_resend) {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							}
						} else {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							}
						}

						mHandler.sendEmptyMessage(STATE_SEND);
					} catch (Exception e) {
						Logger.e(TAG, e.toString());
					}
				}

				@Override
				public void onCommonPostFail(int errorCode, String errorMsg) {
					Logger.e(TAG, "发送位置：" + errorMsg);

					entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
					if (!is_resend) {
						ChatProviderData.getInStance(ChatActivity.this)
								.saveChatEntity(entity_send);
					}
					mHandler.sendEmptyMessage(STATE_SEND);

				}
			};
			CommonService service = new CommonService(this, callback, "POST");
			// Parameters are put into the service's own map here, where the text and upload paths
			// build a new HashMap.
			Map<String, Object> params = service.getParams();
			params.put("service_order_id", entity_send.getOrder_id());
			params.put("is_crm", is_crm);
			// msg_type_poi is sent as 4, and the content JSON carries lat, lng, the place name
			// from the map result and coord_type 10.
			params.put("msg_type_poi", 4);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("lat", entity_send.getPassenger_lat());
				jsonObject.put("lng", entity_send.getPassenger_lng());
				jsonObject.put("location", entity_send.getPassenger_addr());
				jsonObject.put("coord_type", 10);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Logger.d(TAG, (jsonObject instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(jsonObject):jsonObject.toString());
			params.put("content",(jsonObject instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(jsonObject):jsonObject.toString());
			service.setRequestParams(ZentafenConfig.URL_SEND_MESSAGE, params);
			service.execute("");
		}
	}

	/**
	 * 发送语音文件
	 */
	private void sendMessage_Voice(final boolean is_resend,
			final ChatEntity entity_send) {

		// Same state flow as text sending, but the message is sent as a file upload through
		// CommonUpLoadService, built with the entity and the voice type.
		if (!NetUtil.isNetConnected(mContext)) {
			toastMsg("当前没有网络,请检查网络连接");
		} else {
			entity_send.setSend_state(ChatEntity.SEND_STATE_SENDING);
			if (!is_resend) {
				entity_send.setOrder_id(order_id);
				entity_send.setChat_id(chat_id);
				entity_send.setDate(DateUtil.getTTimeStemp(DateUtil
						.getCurData()));
				entity_send.setSource(ChatEntity.SOURCE_MESSAGE_TO);// 10000代表是发给自己的
				entity_send.setContent_str("");
				entity_send.setChatType(ChatEntity.TYPE_AUDIO);
				entity_send.setIsRead(ChatEntity.READ_STATE_READ_YES);

				Message msg = getHandlerMsg(entity_send);
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(STATE_SEND);
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("service_order_id", entity_send.getOrder_id());
			params.put("is_crm", is_crm);
			CommonUpLoadService service = new CommonUpLoadService(
					ChatActivity.this, entity_send, "voice");

			service.setCallback(new IUploadCallback() {

				@Override
				public void onSuccess(JSONObject obj) {
					try {
						Logger.d(TAG, "send_Voice .Success: "
								+ ((obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString()));
						int code = obj.isNull("code") ? 0 : obj.getInt("code");
						if (is_resend) {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							}
						} else {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							}
						}
						mHandler.sendEmptyMessage(STATE_SEND);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(JSONObject obj, Exception e) {
					// A failed upload logs the reply and handles the send state as in the text
					// path.
					Logger.d(TAG, "send_Voice Fail: "
							+ ((obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString()));

					entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
					if (!is_resend) {
						ChatProviderData.getInStance(ChatActivity.this)
								.saveChatEntity(entity_send);
					}
					mHandler.sendEmptyMessage(STATE_SEND);
				}
			});
			service.setRequestParams(ZentafenConfig.URL_SEND_MESSAGE, params);
			// Uploads the file at path_recorder, which recordComplete sets to the latest kept
			// take.
			service.execute(path_recorder);
		}

	}

	/**
	 * 图片发送
	 * 
	 * @param is_resend
	 * @param entity_send
	 */
	private void sendMessage_photo(final boolean is_resend,
			final ChatEntity entity_send) {
		if (!NetUtil.isNetConnected(mContext)) {
			toastMsg("当前没有网络,请检查网络连接");
		} else {

			entity_send.setSend_state(ChatEntity.SEND_STATE_SENDING);
			if (!is_resend) {
				entity_send.setOrder_id(order_id);
				entity_send.setChat_id(chat_id);
				entity_send.setDate(DateUtil.getTTimeStemp(DateUtil
						.getCurData()));
				entity_send.setSource(ChatEntity.SOURCE_MESSAGE_TO);// 10000代表是发给自己的
				entity_send.setContent_str("");
				entity_send.setChatType(ChatEntity.TYPE_PHOTO);
				entity_send.setIsRead(ChatEntity.READ_STATE_READ_YES);

				Message msg = getHandlerMsg(entity_send);
				mHandler.sendMessage(msg);

			} else {
				mHandler.sendEmptyMessage(STATE_SEND);
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("service_order_id", entity_send.getOrder_id());
			params.put("is_crm", is_crm);

			// The photo file is located from its media id as chat_photo_to/<order>/<media>.jpg,
			// the same path onAdapterImageViewSuccess opens for outgoing photos.
			File file = FileManager.newFile(mContext, FileManager.sdCardIsAvailable(),
					"chat_photo_to/" + entity_send.getOrder_id(),
					entity_send.getMedia_id() + ".jpg");

			CommonUpLoadService service = new CommonUpLoadService(
					ChatActivity.this, "image", file);

			service.setCallback(new IUploadCallback() {

				@Override
				public void onSuccess(JSONObject obj) {

					try {

						Logger.d(TAG, "send_Voice .Success: "
								+ ((obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString()));

						int code = obj.isNull("code") ? 0 : obj.getInt("code");
						if (is_resend) {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData.getInStance(ChatActivity.this)
										.updateChatEntity(entity_send);
							}
						} else {
							if (code == 200) {
								entity_send.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							} else {
								entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
								ChatProviderData
										.getInStance(ChatActivity.this)
										.saveChatEntity(entity_send);
							}
						}
						mHandler.sendEmptyMessage(STATE_SEND);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(JSONObject obj, Exception e) {
					Logger.d(TAG, "send_Image Fail: "
							+ ((obj instanceof JSONObject)?NBSJSONObjectInstrumentation.toString(obj):obj.toString()));

					entity_send.setSend_state(ChatEntity.SEND_STATE_FAILED);
					if (!is_resend) {
						ChatProviderData.getInStance(ChatActivity.this)
								.saveChatEntity(entity_send);
					}
					mHandler.sendEmptyMessage(STATE_SEND);
				}
			});
			service.setRequestParams(ZentafenConfig.URL_SEND_MESSAGE, params);
			service.execute(path_recorder);
		}

	}

	/** 生成发送消息的Message */
	private Message getHandlerMsg(ChatEntity mChatEntityDb) {
		// Wraps one entity in a STATE_SEND message, which makes mHandler append it to the list.
		Message msg = new Message();
		msg.what = STATE_SEND;
		msg.obj = mChatEntityDb;
		return msg;
	}

	/**
	 * One player shared by all voice bubbles; startPlayMedia replaces it after each playback ends
	 * or fails, and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer; // Media 播放

	/**
	 * 开始播放语音,停止其他播放
	 * 
	 * @param chatEntity
	 */
	private void startPlayMedia(final ChatEntity chatEntity) {

		setPhoneVoiceMode();

		try {
			// A player that is still playing is stopped and replaced, so starting one bubble cuts
			// off another; a stopped player is reused after reset.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();// 再关闭
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
				}
			} else {// never play
				mediaPlayer = new MediaPlayer();
			}

			mediaPlayer.reset();
			String fileName;

			if (ChatEntity.SOURCE_MESSAGE_FROM == chatEntity.getSource()) {

				String mediaId = chatEntity.getMedia_id();

				// Appends .amr unless the id already contains it after the first character; e.g.
				// v1 becomes v1.amr and v1.amr stays as it is.
				if (mediaId.lastIndexOf(".amr") > 0) {

				} else {
					mediaId = mediaId + ".amr";
				}

				fileName = FileManager
						.newFile(this, FileManager.sdCardIsAvailable(),
								"chat_Voice_from/"
										+ chatEntity.getOrder_id(), mediaId)
						.toString();
			} else {

				String mediaId = chatEntity.getMedia_id();

				if (mediaId.lastIndexOf(".amr") > 0) {

				} else {
					mediaId = mediaId + ".amr";
				}

				fileName = FileManager
						.newFile(this, FileManager.sdCardIsAvailable(),
								"chat_Voice_to/"
										+ chatEntity.getOrder_id(), mediaId)
						.toString();
			}

			// prepare runs synchronously on the calling thread before start begins playback.
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepare();// 缓冲
			mediaPlayer.start();// 播放
			// 播放完成
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					ChatUtil.stopAnim();
					chatEntity.setIsPlaying(false);
				}
			});
			// 播放错误
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					ChatUtil.stopAnim();
					chatEntity.setIsPlaying(false);
					// Returning false tells MediaPlayer the error was not handled, so its
					// completion listener is called as well.
					return false;
				}
			});
		} catch (Exception e) {
			// Any failure to open or play, such as a missing file, gets the same cleanup as a
			// playback error.
			Logger.e(TAG, "start play :" + e.toString());
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			ChatUtil.stopAnim();
			chatEntity.setIsPlaying(false);
		}
	}

	/** 停止播放语音 */
	private void stopPlayMedia() {
		try {
			// Only a player that is playing is released and set to null; a stopped one is kept,
			// and a null one is replaced with a fresh player.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} else {
				mediaPlayer = new MediaPlayer();
			}
		} catch (Exception e) {
			Logger.e(TAG, "stop play :" + e.toString());
		}

		setSpeakerVoiceMode();
	}

	/**
	 * Content observer whose onChange runs on the handler passed in and rechecks the provider for
	 * a newly arrived incoming message.
	 */
	private class ChatObserver extends ContentObserver {
		public ChatObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Logger.e(TAG, "Chat数据库有变化");
			checkoutSqlNum();
		}

	}

	/***
	 * 注册聊天数据控制器
	 */
	private ChatObserver mChatObserver;

	/**
	 * 监测数据库更新chat
	 */
	private void checkoutSqlNum() {
		// Counts provider rows for this chat and compares them with the list entries that came
		// from the provider (size minus commentNum). When the provider has more, only its last row
		// is read, e.g. 7 entries with commentNum 2 mean 5 provider rows shown, so a count of 6
		// picks up the newest row.
		new Thread() {
			Cursor cursor;

			public void run() {

				try {
					cursor = mContext.getContentResolver().query(
							ZentafenConfig.CHAT_URI,
							null,
							"chat_id=?",
							new String[] { chat_id },
							null);
					Logger.d(TAG, "aaaa: " + cursor.getCount());
					Logger.d(TAG, "bbbb: " + chatEntitys.size());
					Logger.d(TAG, "cccc: " + commentNum);
					if (cursor.getCount() > chatEntitys.size() - commentNum) {

						cursor.moveToLast();
						ChatEntity chatEntitySql = ChatEntity.parseCursor(
								cursor, width);

						// Only incoming rows (SOURCE_MESSAGE_FROM or source 1111) are appended;
						// outgoing ones are already added to the list by the send paths.
						if (chatEntitySql.getSource() == ChatEntity.SOURCE_MESSAGE_FROM
								|| chatEntitySql.getSource() == 1111) {
							chatEntitys.add(chatEntitySql);
							Logger.d(TAG, "最后一条: " + chatEntitySql.toString());
							mHandler.sendEmptyMessage(STATE_SEND);
							chatEntitySql.setIsRead(ChatEntity.READ_STATE_READ_YES);
							ChatProviderData.getInStance(mContext)
									.updateChatEntity(chatEntitySql);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		}.start();

	}

	/**
	 * 更新所有消息 已读
	 */
	private void upDateAllSql() {
		// The copy is taken on the main thread, where this runs from mHandler, so the worker loop
		// does not iterate chatEntitys while other code changes it.
		final List<ChatEntity> snapshot = new ArrayList<ChatEntity>(chatEntitys);
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < snapshot.size(); i++) {
					ChatEntity entity = snapshot.get(i);
					// Only incoming messages are marked read, each written back on its own;
					// afterwards the order's unread counter is cleared.
					if (entity.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {
						entity.setIsRead(ChatEntity.READ_STATE_READ_YES);
						ChatProviderData.getInStance(mContext)
								.updateChatEntity(entity);

					}
				}
				updateOrderSQL();// 更新订单数据库
			}
		}.start();
	}

	/**
	 * 更新订单数据库
	 */
	private void updateOrderSQL() {
		// Updates the order row at ORDER_URI/order_id: passenger chats store chat_id_passengers
		// and reset new_chat to 0, customer-service chats store chat_id_system and reset
		// new_chat_system to 0. Runs after the history is marked read and again in onDestroy;
		// failures are only logged.
		Uri updateUri = ContentUris
				.withAppendedId(ZentafenConfig.ORDER_URI, order_id);
		ContentValues values = new ContentValues();
		if (is_crm == 0) {
			values.put("chat_id_passengers", chat_id);
			values.put("new_chat", 0);
		} else {
			values.put("chat_id_system", chat_id);
			values.put("new_chat_system", 0);
		}

		try {
			ZentafenApplication
					.getApplication()
					.getContentResolver()
					.update(updateUri, values,
							null,
							null);
		} catch (Exception e) {
			Logger.d(TAG, e.toString());
		}
	}

	/**
	 * Common-phrase list adapter backed directly by str_message; clicks read phrases by position,
	 * so getItem and getItemId carry no data.
	 */
	class MessageAdapter extends BaseAdapter {

		public MessageAdapter(String gender) {
			if (str_message != null && str_message.length > 0) {
				if (gender != null) {
					int length = str_message.length;
					for (int i = 0; i < length; i++) {
						str_message[i] = str_message[i].replace("%s", gender);
					}
				}
			}
		}

		public int getCount() {
			if (str_message != null) {
				return str_message.length;
			}
			return 0;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Recycles rows through a ViewHolder tag so findViewById runs only once per
				// inflated row.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.message_item, null);
					holder = new ViewHolder();
					holder.text = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.text.setText(str_message[position]);
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when building the row threw.
			return null;
		}

	}

	private class ViewHolder {
		private TextView text;
	}

	/**
	 * 点评和预定 聊天记录列表
	 * 
	 * @param order
	 *            订单数据
	 */
	private void getGuset_book(OrderEntry order) {
		// A guest book that is null, empty or only whitespace adds no text entry; a non-blank one
		// is added as an incoming text dated with the order's receive date. In both cases a media
		// id adds an incoming voice entry, but only if its .amr file already exists, and each
		// added entry increments commentNum.
		if (TextUtils.isEmpty(order.getGuset_book())
				|| TextUtils.isEmpty(order.getGuset_book().trim())) {
			if (TextUtils.isEmpty(order.getMedia_id())) {

			} else {
				ChatEntity mChatEntity = new ChatEntity();
				mChatEntity.setOrder_id(order.getId());
				mChatEntity.setDate(order.getReciver_date());
				mChatEntity.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
				mChatEntity.setIsRead(ChatEntity.READ_STATE_READ_YES);
				mChatEntity.setChatType(ChatEntity.TYPE_AUDIO);
				mChatEntity.setMedia_id(order.getMedia_id());

				String path = FileManager.newDir(this, true,
						"chat_Voice_from/").toString();
				// e.g. order 9 and media m3 give .../chat_Voice_from/9/m3.amr.
				String filePath = path + "/" + order.getId() + "/"
						+ order.getMedia_id() + ".amr";

				Logger.d(TAG, filePath);

				boolean exists = FileManager.exists(filePath);
				if (exists) {
					commentNum++;
					chatEntitys.add(mChatEntity);
				}
			}
		} else {
			ChatEntity mChatEntity1 = new ChatEntity();
			mChatEntity1.setOrder_id(order.getId());
			mChatEntity1.setDate(order.getReciver_date());
			mChatEntity1.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
			mChatEntity1.setIsRead(ChatEntity.READ_STATE_READ_YES);
			mChatEntity1.setChatType(ChatEntity.TYPE_STR);
			mChatEntity1.setContent_str(order.getGuset_book());
			commentNum++;
			chatEntitys.add(mChatEntity1);

			if (TextUtils.isEmpty(order.getMedia_id())) {

			} else {
				ChatEntity mChatEntity2 = new ChatEntity();
				mChatEntity2.setOrder_id(order.getId());
				mChatEntity2.setDate(order.getReciver_date());
				mChatEntity2.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
				mChatEntity2.setIsRead(ChatEntity.READ_STATE_READ_YES);
				mChatEntity2.setChatType(ChatEntity.TYPE_AUDIO);
				mChatEntity2.setMedia_id(order.getMedia_id());

				String path = FileManager.newDir(this, true,
						"chat_Voice_from/").toString();
				String filePath = path + "/" + order.getId() + "/"
						+ order.getMedia_id() + ".amr";

				Logger.d(TAG, filePath);

				boolean exists = FileManager.exists(filePath);
				if (exists) {
					commentNum++;
					chatEntitys.add(mChatEntity2);
				}

			}
		}
	}

	/**
	 * 评论，取remark 组合列表 客服rark 指令 msg
	 * 
	 * @param order
	 *            订单数据
	 */
	private void getComment(OrderEntry order) {
		try {
			// Resets commentNum and, when parseRemark is non-empty, turns each object of the
			// order's comment JSON array into an incoming text entry. An empty result skips
			// everything; a null result or malformed JSON throws and is printed, keeping any
			// entries already added.
			commentNum = 0;
			if (!"".endsWith(order.parseRemark())) {
				JSONArray remark_jsonArray = NBSJSONArrayInstrumentation.init(order.getComment());
				ChatEntity mChatEntity;
				JSONObject remark_json;
				for (int i = 0; i < remark_jsonArray.length(); i++) {
					mChatEntity = new ChatEntity();
					mChatEntity.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
					mChatEntity.setChatType(ChatEntity.TYPE_STR);
					remark_json = remark_jsonArray.getJSONObject(i);
					// createtime is in seconds; appending "000" to its string turns it into
					// milliseconds, e.g. "12" becomes 12000.
					mChatEntity.setDate(Long.parseLong(remark_json
							.getString("createtime")
							+ "000"));
					mChatEntity.setContent_str(remark_json.getString("msg"));
					commentNum++;
					chatEntitys.add(mChatEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPhotoView() {
		// Offers the in-app album or the camera; both results return through onActivityResult
		// under DCIM or CAMERA. The camera branch writes to the same atemp.jpg as the tools grid
		// and does nothing when no storage is mounted.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("选择图片");
		builder.setItems(new String[] { "相册", "相机", "取消" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						case 0:// 相册
							Intent it = new Intent();
							it.setClass(ChatActivity.this,
									PhotoAlbumActivity.class);
							startActivityForResult(it, CommonFiled.DCIM);
							break;
						case 1:// 相机
							mCamera_Temp = new File(Environment
									.getExternalStorageDirectory(), "atemp.jpg");
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {// 有SD卡
								Intent i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								i.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mCamera_Temp));
								startActivityForResult(i, CommonFiled.CAMERA);
							}
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 保存照片,发送照片消息
	 */
	private void saveClientPhone(Bitmap bitmap) {
		// A null bitmap only shows a toast; otherwise it is saved through UtilsPhoto under the
		// order id and sent as a photo whose media id is the saved file name without directory or
		// extension, e.g. a path ending /pic01.jpg gives pic01.
		if (bitmap == null) {
			toastMsg("相册中获取照片错误");

		} else {
			UtilsPhoto.saveClipPhoto(ChatActivity.this, bitmap, order_id + "",
					new UtilsPhoto.PhotoSaveListener() {
						@Override
						public void onPhotoSaveSuccess(String path) {
							Logger.d(TAG, "照片路径 : " + path);

							entity = new ChatEntity();
							entity.setChatType(ChatEntity.TYPE_PHOTO);
							entity.setMedia_id(path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf(".")));

							sendMessage_photo(false, entity);
						}

						@Override
						public void onPhotoSaveFail(String error) {
							Logger.e(TAG, error);
						}
					});
		}
	}

	/**
	 * 根据uri返回图片绝对路径
	 * @param contentUri 要转换的Uri
	 * @return 转换后的路径
	 */
	@SuppressLint("NewApi")
	private String getMapPathFromUri(Uri contentUri) {
		// From API 19 the Uri is read as a document Uri whose id has the form type:number, e.g.
		// image:42, and the part after the colon is looked up as _ID in the external images table;
		// a missing row leaves the result null. Older versions query the Uri itself for the DATA
		// column.
		String filePath = null;
		if (Build.VERSION.SDK_INT >= 19) {//判断操作系统版本
			Log.e(TAG, "contentUri:" + contentUri);
			String wholeID = DocumentsContract.getDocumentId(contentUri);
			// 使用':'分割
			String id = wholeID.split(":")[1];

			String[] column = {MediaStore.Images.Media.DATA};
			// where id = ? 参数
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					column, sel, new String[]{ id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {//以前版本老方法
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
			cursor.close();
		}
		return filePath;
	}

	/**
	 * 返回Uri对应的真实地址
	 *
	 * @param imageUri 所需转换的Uri字符串
	 *
	 * @return 返回真实地址
	 */
	private String checkMapPath(String imageUri) {
		// Delegates to FileUtil.getMapPathFromUri with the string parsed back into a Uri.
		String uri = FileUtil.getMapPathFromUri(ChatActivity.this, Uri.parse(imageUri));
		return uri;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CommonFiled.DCIM:// 选取图片
			if (data != null) {
				try {
					Uri imgUri = data.getData();
					// The picked Uri is turned into a file path first so the same string serves
					// both for loading the image and for reading its EXIF data.
					String  imageUri = checkMapPath(imgUri.toString());
					Log.e(TAG, "imageUri：" + imageUri);
					ImageLoadMessage.getImage(imageUri,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									int degree = getBitmapDegree(imageUri);
									// For a gallery pick the bitmap is rotated by the EXIF angle
									// read from the picked file.
									saveClientPhone(rotateBitmapByDegree(loadedImage, degree));
								}
							});

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		case CommonFiled.CAMERA:// 拍照
			if (mCamera_Temp != null && mCamera_Temp.exists()) {
				try {
					// The shot in mCamera_Temp is loaded through loadChatSDMAXThumbnailBitmap with
					// 960 and 540, rotated by its own EXIF angle, then saved and sent.
					ImageLoadMessage.loadChatSDMAXThumbnailBitmap(
							this,
							mCamera_Temp.toString(),
							960,
							540,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									int degree = getBitmapDegree(mCamera_Temp
											.toString());
									saveClientPhone(rotateBitmapByDegree(loadedImage, degree));

								}
							});
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
		case CommonFiled.DRIVER_LOCATION:
			if (data != null) {
				entity = new ChatEntity();
				// The longitude extra key is spelled longtitude and has to match what the map
				// screen puts; missing coordinates default to 0.
				entity.setPassenger_lat(data.getFloatExtra("latitude", 0));
				entity.setPassenger_lng(data.getFloatExtra("longtitude", 0));
				entity.setPassenger_addr(data.getStringExtra("locationname"));

				sendMessage_Location(false, entity);
			}
			break;

		default:
			break;
		}
	}

	/**
	 *
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 *
	 */
	private int getBitmapDegree(String path) {
		// Maps EXIF orientation to a clockwise angle: ROTATE_90, ROTATE_180 and ROTATE_270 give
		// 90, 180 and 270; every other value, flips included, and an unreadable file give 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bm
	 * @param degree
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// Builds a rotated, filtered copy; if memory runs out the original is returned unrotated.
		// createBitmap can hand back the source itself, for example for degree 0, and the identity
		// check keeps the returned bitmap from being recycled.
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		
		return returnBm;
	}

	private void getUserHeadPhoto() {
		// Only passenger chats with a head image id load the avatar, passing the id and file_type
		// 1 as request parameters to URL_GET_File.
		if (!TextUtils.isEmpty(orderEntity.getHead_image()) && is_crm == 0) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("media_id", orderEntity
					.getHead_image()));
			params.add(new BasicNameValuePair("file_type", "1"));

			image_head_pic_from.setImageUrl(ZentafenConfig.URL_GET_File, params);
		}
	}

	private void callPassengers() {
		// Opens the dialer with the order's passenger contact; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ orderEntity.getPassenger_contact()));
		startActivity(intent);
	}

	@Override
	public void onPushNewChat(ChatEntity entity) {
		Logger.d(TAG, "new push chat: " + entity.toString());
		// Pushed messages from the other side, or with source 1111, are appended, redrawn and
		// stored as read at once, since the user sees them as they arrive.
		if (entity.getSource() == ChatEntity.SOURCE_MESSAGE_FROM || entity.getSource() == 1111) {
			chatEntitys.add(entity);
			Logger.d(TAG, "最后一条: " + entity.toString());
			mHandler.sendEmptyMessage(STATE_SEND);
			entity.setIsRead(ChatEntity.READ_STATE_READ_YES);
			ChatProviderData.getInStance(mContext).updateChatEntity(entity);
		}
	}
	
}
