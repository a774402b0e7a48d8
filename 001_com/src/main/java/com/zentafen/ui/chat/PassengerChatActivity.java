/*
 * Runs a chat screen for one order, in either a passenger conversation or a system-notice mode
 * chosen from the launching Intent, and rebuilds itself from onNewIntent when reopened with
 * another order. Messages are seeded from order fields, then read from the chat table on a worker
 * thread; later additions reach the shared messages list through uiHandler's 10001 case, which
 * appends and refreshes the adapter on the main thread. Text, voice, location and image messages
 * appear at once as sending, are posted to the server, and are written to the chat table only when
 * the response or failure comes back. A press-and-hold button drives AudioRecorder with a popup
 * refreshed every 200 ms, and a swipe-deletable list of common phrases, stored as JSON in
 * PreferenceStore, supplies one-tap messages.
 */
package com.zentafen.ui.chat;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.ChatAdapter;
import com.zentafen.adapter.MessageAdapter;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.order.ui.ChatMessageManager;
import com.zentafen.biz.order.ui.CommonPhraseManager;
import com.zentafen.customview.CircleRemoteImageView;
import com.zentafen.customview.ZoomImageShowActivity;
import com.zentafen.data.ChatProviderData;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PopupHelper;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.log.PushLogWriter;
import com.zentafen.message.ChatMessageListener;
import com.zentafen.message.NewOrderManager;
import com.zentafen.audio.record.AudioRecorder;
import com.zentafen.audio.record.RecordingListener;
import com.zentafen.model.ChatMessage;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.net.upload.FileUploadTask;
import com.zentafen.net.upload.JsonCallback;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.chat.photo.ImageSaver;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.view.WebAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, row-tap, incoming-message and chat-row callbacks, so ChatMessageAdapter
 * and NewOrderManager call back into this activity. The fields below carry state between the touch
 * handler, the recorder callback and the upload methods, so the order of assignments matters.
 */
public class PassengerChatActivity extends NewBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ChatMessageListener, ChatMessageAdapter.ChatActionListener {

	/**
	 * Used only as the log tag when saving a photo fails in sendPhotoMessage.
	 */
	protected static final String TAG = "";

	private OrderEntry order;

	private String passengerName;

	private long orderId;

	/**
	 * Picks the chat table rows that belong to this screen: taken from the passenger or the system
	 * chat id according to messageMode, used as the query argument in loadChatHistory, stamped on
	 * each new outgoing message and written back in markChatRead.
	 */
	private String chatId;

	/**
	 * Width handed to ChatMessage2.fromCursor for every history row read in loadChatHistory.
	 */
	private int screenWidth2;

	private ChatMessageAdapter chatAdapter;

	private SwipeMenuListView messageList;

	private ListView historyListView;

	/**
	 * The same list instance is given to ChatMessageAdapter, which is how appends in uiHandler
	 * become visible. Replacing this field therefore needs a new adapter as well, which is what
	 * initView and onNewIntent both do.
	 */
	private List<ChatMessage2> messages;

	private ImageView chatImageView;

	private LinearLayout chatMainLayout;

	private FrameLayout chatTypeLayout;

	private View chatTypeView;

	private View keyboardOrMessageView;

	private FrameLayout sendLayout;

	private FrameLayout commonLanguageLayout;

	private LinearLayout inputLayout;

	private LinearLayout commonLanguageList;

	private TextView addCommonLanguageView;

	private PopupWindow popupWindow;

	private LinearLayout recordingBgLayout;

	private EditText messageEditor;

	private Button recordButton;

	private LinearLayout passengersLayout, otherLayout, passengersLayoutLine,
			telephoneLayout;

	private TextView tvPassengerName, tvPassengerTelephone, tvPassengerLike,
			tvPassengersLayoutTip;

	// 语音录制
	private AudioRecorder voiceRecorder;

	/**
	 * Created anew on each press in startRecording and set to null when dismissed, so the queued
	 * ticks and the drag handler check it for null before use.
	 */
	private VoiceRecordPopup recordingPopup = null;

	// 语音播放
	private MediaPlayer mediaPlayer;

	/**
	 * Holds the message being built for the latest send; each new send overwrites it, while the
	 * post methods keep working on the reference they were given.
	 */
	private ChatMessage2 currentMessage;

	private String[] sysMessages;

	private String defaultMessageText;

	private int displayWidth = 0;

	/**
	 * Inverted by the chat type button and then passed to switchInputMode; opening the
	 * common-language panel sets it to false.
	 */
	private boolean isVoiceMode = true; // 是否语音模式

	/**
	 * Set while the finger is dragged above the record button and read once in stopRecording to
	 * choose release over stop, after which it is reset.
	 */
	private boolean isCancelRecording = false;

	/**
	 * Cleared when a recording starts and set when the recorder reports errorCode 1; while set,
	 * drag events are ignored and ACTION_UP skips stopRecording, so stopping does not run twice.
	 */
	private boolean recordFinished = false;

	/**
	 * Path of the most recent recording, assigned in onRecordingFinished; the voice upload reads
	 * this field rather than anything stored on the message.
	 */
	private String voicePath = "";

	int clickMode = 0;

	/**
	 * 1 after switching to voice input and 0 after switching to text; the common-language toggle
	 * uses it to decide whether closing the panel returns to the voice or the text layout.
	 */
	private int recordingState = 0;

	/**
	 * Reset to 1 by several input actions; the back key finishes the activity when it is odd and
	 * resets it to 1 when it is even.
	 */
	int panelState = 1;

	private Context context;

	/**
	 * Counts the messages seeded from order fields before the history query adds its rows;
	 * loadSystemMessages resets it before counting.
	 */
	int historyCount = 0;

	// 0:乘客会话,1:系统通知
	private int messageMode = 0;

	private String intentSource = "";

	private boolean isCommonLanguageOpen = false;

	/**
	 * Millisecond timestamp taken in startRecording; both the 200 ms tick and the minimum-length
	 * check subtract it from the current time.
	 */
	private long recordStartTime;

	/**
	 * Refreshed by each 10002 tick and passed to the popup while the finger is dragged.
	 */
	long recordDuration;

	private static long recordTimeoutSeconds = 60;

	/**
	 * Minimum recording length; 1.2 seconds gives 1200 ms, so a recording stopped after 1100 ms is
	 * deleted instead of sent.
	 */
	private static double recordMinSeconds = 1.2;

	// 乘客端的常见语列表
	private ChatAdapter passengerAdapter;
	private List<String> sysCommonLanguages = new ArrayList<String>();
	private List<ChatMessage> passengerCommonLanguages = new ArrayList<ChatMessage>();

	private String passengerContact = "";//乘客联系号码

	// 系统语言列表
	private MessageAdapter sysAdapter;

	private boolean isImageShowing = false;

	/**
	 * Enabled and given this activity as its chat callback at the end of initView; onDestroy
	 * disables it and clears the callback so no messages arrive after the screen is gone.
	 */
	private NewOrderManager chatManager;

	/**
	 * Read by the camera result (request 2001), which only proceeds when this file is non-null and
	 * exists.
	 */
	File cameraFile = null;

	/**
	 * A Handler built with no arguments binds to the Looper of the creating thread, and this field
	 * is created with the activity on the main thread. Worker threads and network callbacks send
	 * here, so changes to messages and the adapter happen on the main thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj can be one ChatMessage2 (from buildMessage or onChatMessage), a list (from
			// loadChatHistory) or null (from sendEmptyMessage); with null nothing is added and the
			// case only refreshes the list, which is how send-state changes get redrawn.
			case 10001:
				Object chatMsg = msg.obj;
				int isHistory = msg.arg1;
				if (chatMsg instanceof ChatMessage2) {
					ChatMessage2 message2 = (ChatMessage2) chatMsg;
					messages.add(message2);
				} else if (chatMsg instanceof List<?>) {
					List<ChatMessage2> messages2 = (List<ChatMessage2>) chatMsg;
					if (messages2 != null && messages2.size() > 0) {
						messages.addAll(messages2);
					}
				}
				chatAdapter.notifyDataSetChanged();
				// arg1 is 1 only for the history load. The selection is posted so it runs after
				// the list has taken in the new count; with 12 items it selects position 11, the
				// newest message.
				if (isHistory == 1 && !isFinishing() && !isActivityDestroyed()) {
					historyListView.post(new Runnable() {
						@Override
						public void run() {
							historyListView.setSelection(chatAdapter
									.getCount() - 1);
						}
					});
				}
				break;
			// Recording tick every 200 ms. Once 50000 ms have passed it stops rescheduling itself
			// and starts the 10004 chain instead, so only one chain runs at a time; a press at
			// 50.1 seconds switches the popup from the animated icon to the countdown.
			case 10002:
				recordDuration = System.currentTimeMillis() - recordStartTime;
				if (recordDuration >= 50000L) {
					uiHandler.sendEmptyMessageDelayed(10004, 200);
				} else {
					refreshRecordingIcon();
					uiHandler.sendEmptyMessageDelayed(10002, 200);
				}
				break;
			case 10003:
				markHistoryRead();
				break;
			// Reschedules itself every 200 ms until removeMessages(10004) is called by
			// stopRecording, a touch cancel, a failed start or onDestroy.
			case 10004:
				updateRecordingCountdown(System.currentTimeMillis() - recordStartTime);
				uiHandler.sendEmptyMessageDelayed(10004, 200);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The popup may be dismissed while a tick is still queued, hence the null check here and in
	 * updateRecordingCountdown.
	 */
	private void refreshRecordingIcon() {
		if (recordingPopup != null) {
			recordingPopup.showRandomIcon();
		}
	}

	private void updateRecordingCountdown(long recordTime) {
		if (recordingPopup != null) {
			recordingPopup.updateCountdown(recordTime);
		}
	}

	/**
	 * Sets the layout that initView then searches with findViewById, so it has to run before
	 * initView.
	 */
	@Override
	public void initParams() {
		setContentView(R.layout.chat_main);
	}

	/**
	 * Reads the order from the Intent, seeds and loads messages, builds the adapters and the
	 * recorder, and wires the input bar. It returns early after finish() when the Intent carries
	 * no order, leaving the remaining fields unset.
	 */
	@Override
	public void initView() {

		initDisplayWidth();

		context = this;
		chatManager = NewOrderManager.getSharedInstance(context);

		chatMainLayout = (LinearLayout) this.findViewById(R.id.chat_main_layout);
		chatImageView = (ImageView) this.findViewById(R.id.chat_image_view);
		// Tapping the full-screen image restores the chat layout and clears isImageShowing,
		// matching what the back key does.
		chatImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chatImageView.setVisibility(View.GONE);
				chatMainLayout.setVisibility(View.VISIBLE);
				backText.setVisibility(View.VISIBLE);
				isImageShowing = false;
				return true;
			}
		});

		tvPassengerName = (TextView) this.findViewById(R.id.tv_passenger_name);
		tvPassengerLike = (TextView) this.findViewById(R.id.tv_passenger_like);
		tvPassengerTelephone = (TextView) this
				.findViewById(R.id.tv_passenger_telephone);
		tvPassengersLayoutTip = (TextView) this
				.findViewById(R.id.passengers_layout_tip);

		telephoneLayout = (LinearLayout) this
				.findViewById(R.id.linearlayout_telephone);
		passengersLayoutLine = (LinearLayout) this
				.findViewById(R.id.passengers_layout_line);
		otherLayout = (LinearLayout) this.findViewById(R.id.other_layout);
		passengersLayout = (LinearLayout) this
				.findViewById(R.id.passengers_layout);
		telephoneLayout.setOnClickListener(this);

		headImageView = (CircleRemoteImageView) findViewById(R.id.imageView1);

		// One-time migration: copies the common_language.xml preferences only while the
		// conservation flag is 0 and the version name matches, then sets the flag to 1 so it never
		// repeats.
		int conservationFlag = PreferenceStore.getInstance()
				.getConservationFlag();
		String versionName = AppUtils.getVersionName(this);
		if (conservationFlag == 0 && versionName.equals("7.1.0")) {
			PhoneUtils.copySharedPrefs("common_language.xml");
			PreferenceStore.getInstance().setConservationFlag(1);
		}

		// 展示乘客喜好信息
		Intent passengerIntent = this.getIntent();

		if (passengerIntent != null) {
			String passengerFavor = this.getIntent().getStringExtra("passenger_favor");

			if (!PhoneUtils.isAnyEmpty(passengerFavor)) {
				tvPassengerLike.setVisibility(View.VISIBLE);
				tvPassengerLike.setText("" + passengerFavor);
			} else {
				tvPassengerLike.setVisibility(View.GONE);
			}
		} else {
			tvPassengerLike.setVisibility(View.GONE);
		}

		// finish() does not end this method, so the return is needed; without it order would stay
		// null and the next lines would throw on order.getPassenger_name().
		if (passengerIntent == null || passengerIntent.getExtras() == null) {
			showToast("会话创建失败,无法找到您的会话对象", 3000);
			this.finish();
			return;
		}
		Bundle bundle = passengerIntent.getExtras();
		this.intentSource = bundle.getString("intent_source");
		this.order = (OrderEntry) bundle.getSerializable("order");
		this.messageMode = bundle.getInt("", 0);

		if (order == null) {
			showToast("会话创建失败,无法找到您的会话对象", 3000);
			this.finish();
			return;
		}
		passengerName = order.getPassenger_name();
		orderId = order.getId();

		// messageMode 0 reads the passenger chat id and any other value reads the system chat id,
		// so every later query and update targets that conversation.
		if (messageMode == 0) {
			chatId = order.getChat_id_passengers();
		} else {
			chatId = order.getChat_id_system();
		}
		// Only the service_order source shows the passenger panel with name and phone and stores
		// passengerContact; any other or missing source shows the other layout instead.
		if (!TextUtils.isEmpty(intentSource)
				&& intentSource.equals("service_order")) {
			passengersLayout.setVisibility(View.VISIBLE);
			passengersLayoutLine.setVisibility(View.VISIBLE);
			telephoneLayout.setVisibility(View.VISIBLE);
			tvPassengersLayoutTip.setVisibility(View.VISIBLE);
			tvPassengerName.setText(passengerName);
			tvPassengerTelephone.setText(order.getPassenger_contact());
			passengerContact = order.getPassenger_contact();
			otherLayout.setVisibility(View.GONE);
		} else {
			passengersLayout.setVisibility(View.GONE);
			passengersLayoutLine.setVisibility(View.GONE);
			telephoneLayout.setVisibility(View.GONE);
			tvPassengersLayoutTip.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
		}

		loadHeadImage();
		// The notification id is the order id narrowed to int, so only its low 32 bits are used;
		// an exception is printed and does not stop setup.
		try {
			if (NotificationHolder.notificationManager != null) {
				NotificationHolder.notificationManager.cancel((int) orderId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth2 = display.getWidth();

		historyListView = (ListView) this
				.findViewById(R.id.chatting_history_lv);
		historyListView.setOnItemClickListener(this);

		// Created before seeding so the order-field messages come first, and before the adapter so
		// the adapter holds this instance.
		messages = new ArrayList<ChatMessage2>();

		if (messageMode == 0) {
			defaultMessageText = getResources().getString(
					R.string.passenger_chat_send_message);
			loadPassengerMessages(order);

		} else if (messageMode == 1) {
			sysMessages = getResources().getStringArray(
					R.array.chatting_messages_sys);
			this.loadSystemMessages(order);
		}

		// Runs before the adapter is built because it may replace the passengerCommonLanguages
		// reference; ChatMessageAdapter keeps whatever reference exists at construction.
		this.loadCommonLanguages();

		Display display2 = getWindowManager().getDefaultDisplay();
		int winWidth = display2.getWidth();
		chatAdapter = new ChatMessageAdapter(winWidth, this, messages, this,
				messageMode, passengerCommonLanguages);

		if (!TextUtils.isEmpty(order.getHead_image())) {
			chatAdapter.setKeyword(order.getHead_image());
		}

		historyListView.setAdapter(chatAdapter);

		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		chatTypeLayout = (FrameLayout) findViewById(R.id.fl_chat_type);
		chatTypeView = findViewById(R.id.v_chat_type);
		keyboardOrMessageView = findViewById(R.id.view_keyboard_or_message);
		sendLayout = (FrameLayout) findViewById(R.id.fl_chat_send);
		commonLanguageLayout = (FrameLayout) findViewById(R.id.fl_common_language);
		this.recordingBgLayout = (LinearLayout) findViewById(R.id.ll_chat_btn_recording_bg);
		messageEditor = (EditText) findViewById(R.id.chat_text_editor);
		this.nextText.setText("");
		if (messageMode == 0) {
			if (!TextUtils.isEmpty(intentSource)
					&& intentSource.equals("service_order")) {
				this.titleText.setText("");
			} else {
				this.titleText
						.setText("");
			}
			this.nextText.setVisibility(View.GONE);
		} else if (messageMode == 1) {
			this.titleText.setText("");
			nextText.setVisibility(View.INVISIBLE);
		}

		commonLanguageList = (LinearLayout) findViewById(R.id.ll_common_language);
		addCommonLanguageView = (TextView) findViewById(R.id.tv_add_common_language);

		nextText.setOnClickListener(this);
		chatTypeLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		commonLanguageLayout.setOnClickListener(this);
		messageEditor.setOnClickListener(this);
		// The send button is shown only while the editor holds text; clearing the editor after
		// sending hides it again through this listener.
		messageEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {// 表示有输入内容
					sendLayout.setVisibility(View.VISIBLE);
					keyboardOrMessageView
							.setBackgroundResource(R.drawable.chat_message_selector);
				} else {// 表示没有输入内容
					sendLayout.setVisibility(View.GONE);
					keyboardOrMessageView
							.setBackgroundResource(R.drawable.chat_message_selector);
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

		recordButton = (Button) findViewById(R.id.chat_btn_recording);

		// If getInstance throws, the exception is dropped and voiceRecorder stays null; every
		// later use checks for null, so the record button then does nothing.
		try {
			voiceRecorder = AudioRecorder.getInstance(this,
					new RecordingListener() {

						@Override
						public void onRecordingFinished(String audioPath,
								long recordingLength, int errorCode) {
							try {
								voicePath = audioPath;

								// Measured against recordStartTime rather than recordingLength, so
								// the check covers the time from press to callback.
								if (System.currentTimeMillis()
										- recordStartTime < recordMinSeconds * 1000) {// 录音太短
									showToast("", 3000);
									FileUtils.deleteFile(voicePath);
								} else {
									currentMessage = new ChatMessage2();
									currentMessage
											.setMediaTimeLength(VoiceAnimHelper
													.getVoiceDuration(
															PassengerChatActivity.this,
															voicePath));
									// The media id is the file name without extension: a path
									// ending in /rec01.m4a gives rec01. A path without a dot or
									// slash makes substring throw, which the surrounding catch
									// swallows.
									String mediaId = voicePath.substring(
											voicePath.lastIndexOf("/") + 1,
											voicePath.lastIndexOf("."));
									currentMessage.setMediaId(mediaId);
									// voicePath was assigned just above, and postVoiceMessage
									// uploads from that field, so this call must come after the
									// assignment.
									postVoiceMessage(false, currentMessage);

									// errorCode 1 stops the recording from the recorder side;
									// recordFinished is set first so the later ACTION_UP does not
									// call stopRecording again.
									if (errorCode == 1) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												recordFinished = true;
												stopRecording();
											}
										});
									}
								}
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}

		// Press starts a recording, dragging above the button toggles cancellation, and release
		// stops and sends or discards; every event is consumed except DOWN, which passes on
		// startRecording's result.
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				boolean isTouchTop = false;

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// On API levels above 28 the audio and storage permissions are checked
						// first; without them the press only asks for the permission and records
						// nothing.
						if (Build.VERSION.SDK_INT > 28) {
							if (PermissionHelper.hasAudioStoragePermissions(PassengerChatActivity.this)) {
								return startRecording();
							} else {
								PermissionHelper.requestAudioPermission(PassengerChatActivity.this, null, false);
								return true;
							}
						} else {
							return startRecording();
						}
					case MotionEvent.ACTION_MOVE:
						if (recordFinished) {// 若录音已经完成，则不往下进行
							return false;
						}

						// Cancellation needs the finger more than one button height above the
						// button's top. With a 120 px button, y = -130 cancels and y = 10 resumes,
						// while y = -60 leaves the state as it was and sends no update to the
						// popup.
						if (event.getY() <= -recordButton.getMeasuredHeight()) {
							isCancelRecording = true;
							isTouchTop = true;
						} else if (event.getY() >= 0) {
							isCancelRecording = false;
							isTouchTop = true;
						}

						if (isTouchTop && recordingPopup != null) {
							recordingPopup.updateState(isCancelRecording, recordDuration);
						}
						break;
					// A system cancel stops the recorder and both tick chains without going
					// through stopRecording, so isCancelRecording keeps its value.
					case MotionEvent.ACTION_CANCEL:
						try {
							if (recordingPopup != null && recordingPopup.isShowing()) {
								recordingPopup.dismiss();
								recordingPopup = null;
							}

							if (voiceRecorder != null) {
								voiceRecorder.stop();
								uiHandler.removeMessages(10002);
								uiHandler.removeMessages(10004);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Release stops the recording through stopRecording, which either finishes or
					// discards it depending on isCancelRecording.
					case MotionEvent.ACTION_UP:
						if (!recordFinished) {
							stopRecording();
						}
						break;
				}
				return true;
			}
		});

		// The history query runs in the background; the callback is registered last, and
		// performClick opens the common-language panel because isCommonLanguageOpen starts false.
		loadChatHistory();

		initCommonLanguageList();
		this.chatManager.setChatEnabled(true);
		this.chatManager.setChatCallback(this);
		commonLanguageLayout.performClick();
	}

	private void initDisplayWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
	}

	// 初始化常见语列表
	private void initCommonLanguageList() {

		messageList = (SwipeMenuListView) this.findViewById(R.id.messageList);
		LayoutInflater inflater = LayoutInflater.from(PassengerChatActivity.this);
		View footerView = inflater.inflate(
				R.layout.footer_common_language, null);
		TextView add = (TextView) footerView.findViewById(R.id.tv_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog starts with no prefilled text; the submitted phrase is added through
				// the manager for the current mode and the matching adapter is refreshed.
				DialogHelper.showAddCommonLanguageDialog(
						PassengerChatActivity.this, "", new DialogHelper.StringCallback() {
							@Override
							public void onSubmit(String msgContent) {
								if (messageMode == 0) {// 乘客常见语
									ChatMessageManager.getInstance()
											.addMessage(PassengerChatActivity.this,
													msgContent, passengerCommonLanguages);
									passengerAdapter.notifyDataSetChanged();
								} else if (messageMode == 1) {// 系统常见语
									CommonPhraseManager.getInstance()
											.addPhrase(msgContent, sysCommonLanguages, PassengerChatActivity.this);
									sysAdapter.notifyDataSetChanged();
								}
							}
						});
			}
		});
		// The footer is added before setAdapter because older Android versions reject footers
		// added after an adapter has been set; it occupies the position just after the last
		// phrase.
		messageList.addFooterView(footerView);

		if (messageMode == 1) {
			sysAdapter = new MessageAdapter(
					sysCommonLanguages, PassengerChatActivity.this,
					passengerName);
			messageList.setAdapter(sysAdapter);

		} else if (messageMode == 0) {
			passengerAdapter = new ChatAdapter(
					PassengerChatActivity.this,
					passengerCommonLanguages);
			messageList.setAdapter(passengerAdapter);

		}
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 删除项
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.a(new ColorDrawable(Color.rgb(0xFF, 0x52,
						0x52)));
				deleteItem.c(ActivityUtils.dpToPx(
						PassengerChatActivity.this, 80.0F));
				deleteItem.a("");
				deleteItem.a(20);

				deleteItem.b(Color.parseColor(""));
				menu.a(deleteItem);
			}
		};
		messageList.setMenuCreator(creator);

		// Deletes the swiped row and writes the remaining list back as JSON, so the change
		// survives a restart. The system branch then reloads the phrases through
		// loadCommonLanguages before refreshing.
		messageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				if (messageMode == 1) {
					sysCommonLanguages.remove(position);
					String str = JSON.toJSONString(sysCommonLanguages);
					PreferenceStore.getInstance().setCommonLanguage(
							str);
					loadCommonLanguages();

					sysAdapter.notifyDataSetChanged();

				} else if (messageMode == 0) {
					// In passenger mode the size check keeps remove from being called on an empty
					// list.
					if (passengerCommonLanguages.size() > 0) {
						passengerCommonLanguages.remove(position);
						String str = JSON
								.toJSONString(passengerCommonLanguages);
						PreferenceStore.getInstance().setPassengerCommonLanguage(
								str);
						passengerAdapter.notifyDataSetChanged();
					}
				}
				return true;
			}
		});

		// Tapping a phrase sends it immediately through sendQuickMessage, which applies the same
		// trimming as the send button.
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (messageMode == 1) {
					if (sysCommonLanguages == null
							|| sysCommonLanguages.size() <= 0) {
						return;
					}
					// The footer sits at position size, so with 3 phrases positions 0 to 2 send
					// and position 3, the footer, is skipped.
					if (position != sysCommonLanguages.size()) {
						panelState = 1;
						String msgText = sysCommonLanguages.get(position);
						msgText = msgText.replace("", passengerName);
						sendQuickMessage(msgText);
					}

				} else if (messageMode == 0) {
					if (passengerCommonLanguages == null
							|| passengerCommonLanguages.size() <= 0) {
						return;
					}

					// The tap count on the chosen phrase is incremented and the whole list is
					// saved before sending, so the count persists even if the send fails.
					if (position < passengerCommonLanguages.size()) {
						ChatMessage chatMessage = passengerCommonLanguages
								.get(position);
						String text = chatMessage.getContent();
						chatMessage.setClicknumber(chatMessage.getClicknumber() + 1);
						String str = JSON
								.toJSONString(passengerCommonLanguages);
						PreferenceStore.getInstance().setPassengerCommonLanguage(
								str);
						sendQuickMessage(text);
					}

				}
			}
		});

	}

	/**
	 * Leaving the screen resets the per-order new-chat counter to 0; an orderId of 0 means no
	 * order was loaded, so nothing is written.
	 */
	@Override
	protected void onPause() {
		pausePlayback();
		if (orderId != 0) {
			PreferenceStore.getInstance().setCountForOrder(
					DriverConstants.newChatNumKey, 0, orderId);
		}
		super.onPause();
	}

	/**
	 * Reopening the running activity with another order repeats the order-dependent part of
	 * initView: it rereads the extras, rebuilds the messages list and adapter and reloads history.
	 * The recorder, touch handling and common-phrase list built in initView are kept.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			showToast("会话创建失败,无法找到您的会话对象", 3000);
			this.finish();
			return;
		}

		chatManager = NewOrderManager.getSharedInstance(context);
		this.intentSource = bundle.getString("intent_source");
		this.order = (OrderEntry) bundle.getSerializable("order");
		this.messageMode = bundle.getInt("", 0);

		if (order == null) {
			showToast("会话创建失败,无法找到您的会话对象", 3000);
			this.finish();
			return;
		}

		orderId = order.getId();
		passengerName = order.getPassenger_name();
		if (messageMode == 0) {
			chatId = order.getChat_id_passengers();
		} else {
			chatId = order.getChat_id_system();
		}
		if (!TextUtils.isEmpty(intentSource)
				&& intentSource.equals("service_order")) {
			passengersLayout.setVisibility(View.VISIBLE);
			passengersLayoutLine.setVisibility(View.VISIBLE);
			telephoneLayout.setVisibility(View.VISIBLE);
			tvPassengersLayoutTip.setVisibility(View.VISIBLE);
			tvPassengerName.setText(passengerName);
			tvPassengerTelephone.setText(order.getPassenger_contact());
			passengerContact = order.getPassenger_contact();
			otherLayout.setVisibility(View.GONE);
		} else {
			passengersLayout.setVisibility(View.GONE);
			passengersLayoutLine.setVisibility(View.GONE);
			telephoneLayout.setVisibility(View.GONE);
			tvPassengersLayoutTip.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
		}

		loadHeadImage();

		try {
			if (NotificationHolder.notificationManager != null) {
				NotificationHolder.notificationManager
						.cancel((int) orderId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth2 = display.getWidth();

		historyListView = (ListView) this
				.findViewById(R.id.chatting_history_lv);

		historyListView.setOnItemClickListener(this);

		// A new list together with a new adapter replaces the previous conversation; reusing the
		// old list would mix messages from two orders.
		messages = new ArrayList<ChatMessage2>();

		if (messageMode == 0) {
			defaultMessageText = getResources().getString(
					R.string.passenger_chat_send_message);
			loadPassengerMessages(order);
		} else if (messageMode == 1) {
			sysMessages = getResources().getStringArray(
					R.array.chatting_messages_sys);
			this.loadSystemMessages(order);
		}

		this.nextText.setText("");
		if (messageMode == 0) {
			if (!TextUtils.isEmpty(intentSource)
					&& intentSource.equals("service_order")) {
				this.titleText.setText("");
			} else {
				this.titleText
						.setText("");
			}
			// Unlike initView, passenger mode makes the next button visible here.
			this.nextText.setVisibility(View.VISIBLE);
		} else if (messageMode == 1) {
			this.titleText.setText("");
			nextText.setVisibility(View.INVISIBLE);
		}

		Display display2 = getWindowManager().getDefaultDisplay();
		int winWidth = display2.getWidth();
		chatAdapter = new ChatMessageAdapter(winWidth, this, messages, this,
				messageMode, passengerCommonLanguages);

		if (!TextUtils.isEmpty(order.getHead_image())) {
			chatAdapter.setKeyword(order.getHead_image());
		}

		historyListView.setAdapter(chatAdapter);

		loadChatHistory();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Marks the chat read, stops receiving messages from chatManager, detaches and stops the
	 * recorder, and releases the player; recorder errors are ignored so the rest of cleanup still
	 * runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		markChatRead();
		this.chatManager.setChatEnabled(false);
		this.chatManager.clearChatCallback();
		if (voiceRecorder != null) {
			try {
				voiceRecorder.setContext(null);
				voiceRecorder.setListener(null);
				voiceRecorder.stop();
			} catch (Exception e) {
			}
		}

		// Only the countdown chain is removed here; a 10002 tick left queued finds the popup null
		// and does nothing visible.
		if (uiHandler != null) {
			uiHandler.removeMessages(10004);
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Routes every click of the input bar, title bar and phone row by view id.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.next) { // 查看订单
			// Sends a named event for the order's starting flag (0 or 1) and another when the
			// order is in the STARTED status, before dialling the passenger.
			if (order.getIs_starting() == 0) {
				PhoneUtils.sendUmengEvent(this, "v36_page_service_order_depart_1");
			}
			if (order.getIs_starting() == 1) {
				PhoneUtils.sendUmengEvent(this, "v36_page_service_order_getready_1");
			}
			if (order.getStatus() == OrderStatus.STARTED.getValue()) {
				PhoneUtils.sendUmengEvent(this, "v36_page_service_order_inservice_2");
			}
			callPassenger();
		} else if (id == R.id.fl_common_language) {
			// Opening the panel switches to the text layout and focuses the editor; isVoiceMode
			// becomes false so the next chat type press switches to voice.
			if (!isCommonLanguageOpen) {// 如果常见语没打开，就打开
				isCommonLanguageOpen = true;

				// hideKeyboard returns true when a keyboard was actually hidden; the panel then
				// waits 100 ms so it appears after the keyboard has gone, otherwise it is shown at
				// once.
				if (hideKeyboard(commonLanguageLayout)) {
					showCommonLanguagePanel(100);
				} else {
					showCommonLanguagePanel(0);
				}
				keyboardOrMessageView
						.setBackgroundResource(R.drawable.chat_keyboard_selector);
				chatTypeView.setBackgroundResource(R.drawable.chat_voice_selector);
				recordingBgLayout.setVisibility(View.GONE);
				messageEditor.setVisibility(View.VISIBLE);
				inputLayout.setVisibility(View.VISIBLE);
				recordButton.setVisibility(View.GONE);

				messageEditor.setFocusable(true);
				messageEditor.setFocusableInTouchMode(true);
				messageEditor.requestFocus();
				isVoiceMode = false;
			} else {// 如果常见语打开了，就关闭
				// Closing the panel returns to the voice layout only when the recording background
				// is visible and recordingState is 0; in every other case it shows the text layout
				// and opens the keyboard.
				if (recordingBgLayout.getVisibility() == View.VISIBLE
						&& recordingState == 0) {
					recordingBgLayout.setVisibility(View.VISIBLE);
					messageEditor.setVisibility(View.GONE);
					inputLayout.setVisibility(View.GONE);
					recordButton.setVisibility(View.VISIBLE);
				} else {
					recordingBgLayout.setVisibility(View.GONE);
					messageEditor.setVisibility(View.VISIBLE);
					inputLayout.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.GONE);
				}
				isCommonLanguageOpen = false;
				hideCommonLanguagePanel();
				keyboardOrMessageView
						.setBackgroundResource(R.drawable.chat_message_selector);
				messageEditor.setFocusable(true);
				messageEditor.setFocusableInTouchMode(true);
				messageEditor.requestFocus();
				showKeyboard();
			}

		} else if (id == R.id.fl_chat_type) {

			// The flag is inverted before switchInputMode applies it, so each press alternates
			// between voice and text input.
			if (isVoiceMode) {
				isVoiceMode = false;
			} else {
				isVoiceMode = true;
			}

			switchInputMode(isVoiceMode);
		} else if (id == R.id.fl_chat_send) {
			// The text is trimmed and stripped of carriage returns, tabs, newlines and form feeds;
			// "  hi\nthere " becomes "hithere", and input made only of such characters sends
			// nothing.
			String editorContent = messageEditor.getText().toString();

			if (editorContent != null) {
				editorContent = editorContent.trim();

				editorContent = editorContent.replaceAll("\r", "");
				editorContent = editorContent.replaceAll("\t", "");
				editorContent = editorContent.replaceAll("\n", "");
				editorContent = editorContent.replaceAll("\f", "");

				if (editorContent.length() > 0) {
					hideKeyboard(sendLayout);
					currentMessage = new ChatMessage2();
					currentMessage.setContent(editorContent);
					postTextMessage(false, currentMessage);
				}
			}

			// The editor is cleared even when nothing was sent, which also hides the send button
			// through the TextWatcher.
			messageEditor.setText("");
		} else if (id == R.id.chat_text_editor) {// 点击输入框，取消常见语打开
			// Tapping the editor closes the common-phrase panel but leaves isCommonLanguageOpen
			// unchanged, so the next panel toggle still follows that flag.
			panelState = 1;
			messageEditor.setFocusable(true);
			messageEditor.setFocusableInTouchMode(true);
			messageEditor.requestFocus();
			hideCommonLanguagePanel();
		} else if (id == R.id.linearlayout_telephone) {

			PhoneUtils.sendUmengEvent(this, "v3_5_page_service_order_getready_1");
			callPassenger();
		}

	}

	/**
	 * Only the first back press of a key repeat is handled. It closes the zoomed image first, then
	 * the phrase panel; otherwise it marks the panel open and either resets an even panelState to
	 * 1 or finishes on an odd one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (isImageShowing) {
				chatImageView.setVisibility(View.GONE);
				chatMainLayout.setVisibility(View.VISIBLE);
				backText.setVisibility(View.VISIBLE);
				isImageShowing = false;
			} else if (isCommonLanguageOpen) {
				panelState = 1;
				hideCommonLanguagePanel();
				isCommonLanguageOpen = false;
			} else {
				isCommonLanguageOpen = true;
				if (panelState % 2 == 0) {
					panelState = 1;
				} else {
					finish();
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tapping any chat row only hides the keyboard.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		hideKeyboard(messageEditor);
	}

	/**
	 * 消息列表适配器中点击头像回调方法
	 */
	@Override
	public void onAvatarClick(ChatMessage2 msg) {
		// In system mode, tapping the avatar of a received message offers a dialog whose positive
		// button opens the dialler; other messages and passenger mode do nothing.
		if (messageMode == 1 && msg.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {

			new WebAlertDialog.Builder(PassengerChatActivity.this)
					.setMessage(
							(CharSequence) "")
					.setPositiveButton("",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent phoneIntent = new Intent(
											"android.intent.action.DIAL", Uri
													.parse(""
															+ ""));
									PassengerChatActivity.this
											.startActivity(phoneIntent);

								}
							}).setNegativeButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	/**
	 * 消息列表适配器中语音消息点击回调方法
	 */
	@Override
	public void onVoicePlay(int position, View msgVoice,
			ChatMessage2 voiceMessage) {

		// Works only with external storage mounted. A received voice message still unread is
		// marked read and saved before playing, because markHistoryRead leaves audio messages
		// unread until played.
		try {
			if (FileUtils.isExternalStorageMounted()) {
				if (voiceMessage.getSource() == ChatEntity.SOURCE_MESSAGE_FROM
						&& voiceMessage.getReadState() == ChatEntity.READ_STATE_READ_NO) {// 设置读取状态
					voiceMessage.setReadState(ChatEntity.READ_STATE_READ_YES);
					ChatProviderData.getInStance(ZentafenApplication.getInstance())
							.updateChatEntity(voiceMessage);
					chatAdapter.notifyDataSetChanged();
				}
				// isPending marks the message that is playing: tapping it again stops playback and
				// the animation, tapping an idle one starts both.
				if (voiceMessage.isPending()) {// 判断音频消息是否在播放中，若正在播放，停止播放
					stopPlayback();
					VoiceAnimHelper.stopAnimation();
					voiceMessage.setPending(false);
				} else {
					playVoice(voiceMessage);
					VoiceAnimHelper.playAnimation(msgVoice,
							voiceMessage.getSource());
					voiceMessage.setPending(true);
				}
			} else {

				showToast("SD卡异常，无法播报!", 3000);
			}
		} catch (Exception e) {
			// Any exception here, including one from playVoice setup, is shown as the same storage
			// message.
			showToast("SD卡异常，无法播报!", 3000);
		}
	}

	/**
	 * Shows a popup over the long-pressed row with a copy action and an add-to-phrases action;
	 * each action dismisses the popup stored in popupWindow.
	 */
	@Override
	public void onItemLongClick(final ChatMessage2 chatMessage, View chatMessageContent) {// 显示长按弹出窗口的内容

		View popLayout = LayoutInflater.from(PassengerChatActivity.this).inflate(R.layout.pop_chat_record_operation, null);// 获取长按弹出窗口内容
		TextView copy = (TextView) popLayout.findViewById(R.id.tv_copy);//复制功能popWindow内容
		TextView add = (TextView) popLayout.findViewById(R.id.tv_add_common_language);// 添加到备选消息列表功能popWindow内容
		copy.setOnClickListener(new View.OnClickListener() {// 复制功能点击方法
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(chatMessage.getContent());
				PopupHelper.dismissPopup(popupWindow);
			}
		});
		add.setOnClickListener(new View.OnClickListener() {//添加到备选消息列表点击方法
			@Override
			public void onClick(View v) {

				// The dialog is prefilled with the message text; on submit the phrase is added to
				// the list of the current mode.
				DialogHelper.showAddCommonLanguageDialog(PassengerChatActivity.this, chatMessage.getContent(), new DialogHelper.StringCallback() {
					@Override
					public void onSubmit(String msgContent) {
						if (messageMode == 0) {// 乘客常见语
							ChatMessageManager.getInstance().addMessage(PassengerChatActivity.this, msgContent, passengerCommonLanguages);
							passengerAdapter.notifyDataSetChanged();
						} else if (messageMode == 1) {// 系统常见语
							CommonPhraseManager.getInstance().addPhrase(msgContent, sysCommonLanguages, PassengerChatActivity.this);
							sysAdapter.notifyDataSetChanged();
						}
					}
				});

				PopupHelper.dismissPopup(popupWindow);
			}
		});
		popupWindow = PopupHelper.showPopup(popLayout, chatMessageContent, this);
	}

	@Override
	public void onStateClick(final ChatMessage2 chatMessage) {// 点击重传的时候回调方法
		// Only the user's own messages whose send state is failed offer a resend; the dialog
		// reposts the same object with isResend true, chosen by its chat type, and other types are
		// ignored.
		if (chatMessage.getSource() == ChatEntity.SOURCE_MESSAGE_TO) {// 如果是自己发送的消息，再次点击后会提示重发浮层
			if (chatMessage.getSendState() == ChatEntity.SEND_STATE_FAILED) {// 当前状态是否为发送失败状态
				new WebAlertDialog.Builder(PassengerChatActivity.this)
						.setMessage((CharSequence) "")
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (chatMessage.getChatType() == ChatEntity.TYPE_STR) {
											postTextMessage(true, chatMessage);
										} else if (chatMessage.getChatType() == ChatEntity.TYPE_AUDIO){
											postVoiceMessage(true, chatMessage);
										} else if (chatMessage.getChatType() == ChatEntity.TYPE_ADDR){
											postLocationMessage(true, chatMessage);
										} else if (chatMessage.getChatType() == ChatEntity.TYPE_PHOTO){
											postImageMessage(true, chatMessage);
										}
									}
								})
						.setNegativeButton("",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								}).create().show();

			}

		}
	}

	/**
	 * Posting with a delay lets the panel appear after the keyboard animation; a delay of 0 still
	 * runs on the next loop pass.
	 */
	private void showCommonLanguagePanel(int delay) {
		commonLanguageList.postDelayed(new Runnable() {
			@Override
			public void run() {
				commonLanguageList.setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	private void hideCommonLanguagePanel() {
		commonLanguageList.setVisibility(View.GONE);
	}

	/**
	 * Opens a stored image in ZoomImageShowActivity. Sent images are read from
	 * chat_photo_to/<orderId>/<mediaId>.jpg, the same file postImageMessage uploads, and received
	 * ones from chat_photo_from/<orderId>.
	 */
	@Override
	public void onImageClick(final ChatMessage2 chatMsg) {
		if (ChatEntity.SOURCE_MESSAGE_TO == chatMsg.getSource()) {
			try {
				File file = FileUtils.getOrCreateStorageFile(this,
						FileUtils.isExternalStorageMounted(),
						"chat_photo_to/" + chatMsg.getOrderId(),
						chatMsg.getMediaId()+".jpg");
				final String imagePath = file.toString();

				ImageLoaderUtils.displayImage(this, imagePath, false, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						showZoomImage(loadedImage, imagePath);

					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						showTip("");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{

			String filePath = chatMsg.getMediaId();
			// Received media ids without .png or .jpg get .png appended: p1 becomes p1.png while
			// p1.jpg stays as it is.
			if (filePath.lastIndexOf(".png")<=-1&&filePath.lastIndexOf(".jpg")<=-1) {
				filePath = filePath+".png";
			}

			final String  imagePath = FileUtils.getOrCreateStorageFile(this,
					FileUtils.isExternalStorageMounted(),
					"chat_photo_from/" +chatMsg.getOrderId(),
					filePath).toString();
			// A received image that has not been downloaded yet shows a tip instead of trying to
			// load.
			if (!new File(imagePath).exists()) {
				showTip("");
				return;
			}
			try {
				ImageLoaderUtils.displayLocalImage(this, imagePath, false, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						showZoomImage(loadedImage, imagePath);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						showTip("");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void showZoomImage(Bitmap bitmap,String imagePath) {
		if (bitmap != null) {
			Intent intent = new Intent();
			intent.setClass(this, ZoomImageShowActivity.class);
			intent.putExtra("", "file://"+imagePath);
			startActivity(intent);
		}else {
			showTip("");
		}
	}

	/**
	 * 切换输入模式
	 */
	private void switchInputMode(boolean isVoiceMode2) {
		// Text mode shows the editor and the keyboard and sets recordingState to 0; the send
		// button stays visible only if the editor already holds non-blank text. Both modes close
		// the phrase panel and reset panelState to 1.
		if (!isVoiceMode2) { // 键盘输入模式
			chatTypeView.setBackgroundResource(R.drawable.chat_voice_selector);
			if (PhoneUtils.isAnyEmpty(messageEditor.getText().toString().trim())){
				sendLayout.setVisibility(View.GONE);
				keyboardOrMessageView.setBackgroundResource(R.drawable.chat_message_selector);
				isCommonLanguageOpen = false;
			}else{
				keyboardOrMessageView.setBackgroundResource(R.drawable.chat_message_selector);
				sendLayout.setVisibility(View.VISIBLE);
				isCommonLanguageOpen = false;
			}

			messageEditor.setVisibility(View.VISIBLE);
			messageEditor.requestFocus();
			recordingBgLayout.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);

			hideCommonLanguagePanel();
			panelState = 1;

			showKeyboard();
			recordingState = 0;
		} else {
			// Voice mode hides the editor row, shows the record button and sets recordingState to
			// 1, which the phrase panel toggle reads later.
			inputLayout.setVisibility(View.GONE);
			chatTypeView.setBackgroundResource(R.drawable.chat_keyboard_selector);
			keyboardOrMessageView
					.setBackgroundResource(R.drawable.chat_message_selector);
			isCommonLanguageOpen = false;

			messageEditor.setVisibility(View.GONE);
			recordingBgLayout.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.VISIBLE);
			hideCommonLanguagePanel();
			panelState = 1;
			recordingState = 1;
			hideKeyboard(messageEditor);
		}
	}

	/**
	 * Returns whether the input method actually hid a keyboard for this view's window, and false
	 * if the call throws.
	 */
	public boolean hideKeyboard(View editor) {
		InputMethodManager imm;
		try {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(editor.getWindowToken(), 0); // 强制隐藏键盘
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 显示软键盘
	 */
	private void showKeyboard() {
		// toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is
		// currently hidden.
		InputMethodManager imm;
		try {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the chat table for chatId on a pooled thread and builds the messages off the main
	 * thread; the handler then appends them after the seeded order messages.
	 */
	private void loadChatHistory() {
		ThreadPoolManager.getInstance().getCachedExecutor()
				.execute(new Runnable() {

					Cursor cursor;

					@Override
					public void run() {
						try {
							cursor = context
									.getContentResolver()
									.query(DriverConstants.chatTableUri,
											null,
											"chat_id=?",
											new String[] { chatId }, null);

							List<ChatMessage2> messages = new ArrayList<ChatMessage2>();
							// An empty result still posts an empty list, so the 10003 read-marking
							// step runs in every case that reaches this point.
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								while (!cursor.isAfterLast()) {

									messages.add(ChatMessage2.fromCursor(
											cursor, screenWidth2));
									cursor.moveToNext();
								}
							}

							Message msg = new Message();
							msg.obj = messages;
							msg.what = 10001;
							msg.arg1 = 1;
							uiHandler.sendMessage(msg);

							// Both messages go to the same handler queue, so 10003 runs after the
							// history is appended and markHistoryRead sees those rows.
							uiHandler.sendEmptyMessage(10003);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Closing in finally releases the cursor whether building or posting
							// fails.
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}

	/**
	 * Applies the same normalisation as the send button to a phrase before posting it as a new
	 * text message.
	 */
	private void sendQuickMessage(String editorContent) {
		if (editorContent != null) {
			editorContent = editorContent.trim();

			editorContent = editorContent.replaceAll("\r", "");
			editorContent = editorContent.replaceAll("\t", "");
			editorContent = editorContent.replaceAll("\n", "");
			editorContent = editorContent.replaceAll("\f", "");

			if (editorContent.length() > 0) {
				ChatMessage2 chatMessage = new ChatMessage2();
				chatMessage.setContent(editorContent);
				postTextMessage(false, chatMessage);
			}
		}
	}

	/**
	 * Sends a text message, or resends one when isResend is true. Without a network it only shows
	 * a tip: the message is neither shown nor saved.
	 */
	private void postTextMessage(final boolean isResend,final ChatMessage2 chatMsg) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			showTip("当前没有网络,请检查网络连接");
			return;
		}
		// In passenger mode, text equal to a common phrase's content is replaced by that phrase's
		// passenger message before sending; the first match wins.
		if (messageMode == 0) {
			for (ChatMessage chatMessage : passengerCommonLanguages) {
				if (chatMsg.getContent().equals(chatMessage.getContent())) {
					chatMsg.setContent(chatMessage.getSendPassengerMessage());
					break;
				}
			}
		}
		chatMsg.setSendState(ChatEntity.SEND_STATE_SENDING);
		// A new message gets its order, chat, date, direction, type and read state, then is
		// appended through the handler. A resend keeps its fields and only triggers a redraw so
		// the sending state shows.
		if (!isResend) {
			chatMsg.setOrderId(orderId);
			chatMsg.setChatId(chatId);
			chatMsg.setDate(DateUtil2.parseDateTime(
					DateUtil2.formatCurrentDateTime()).longValue());
			chatMsg.setSource(ChatEntity.SOURCE_MESSAGE_TO);
			chatMsg.setChatType(ChatEntity.TYPE_STR);
			chatMsg.setReadState(ChatEntity.READ_STATE_READ_YES);

			Message msg = buildMessage(chatMsg);
			uiHandler.sendMessage(msg);
		}else {
			uiHandler.sendEmptyMessage(10001);
		}
		// The order id and content are read from the message, so a resend posts what was stored
		// with it originally.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("service_order_id", chatMsg.getOrderId());
		params.put("content", chatMsg.getContent());
		params.put("", messageMode);

		HttpRequestTask.PostCallback callback = new HttpRequestTask.PostCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// A missing code counts as 0, so only an explicit 200 marks success.
					int code = result.isNull("code") ? 0 : result
							.getInt("code");

					// A resend already has a row, so its result updates that row; a new message is
					// saved here for the first time, with success or failure as its state.
					if (isResend) {

						if(code == 200){
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.updateChatEntity(chatMsg);
							if (DriverConstants.isTestMode) {
								StringBuffer sb = new StringBuffer();
								sb.append("");
								sb.append(chatMsg.getOrderId()).append(",");
								sb.append("");
								sb.append(chatMsg.getContent()).append("");
								PushLogWriter.writeLog(
										PassengerChatActivity.this,
										"", sb.toString());
							}
						}else{
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.updateChatEntity(chatMsg);
							if (DriverConstants.isTestMode) {
								StringBuffer sb = new StringBuffer();
								sb.append("");
								sb.append(chatMsg.getOrderId()).append(",");
								sb.append("");
								sb.append(chatMsg.getContent()).append("重发结果：失败");
								PushLogWriter.writeLog(
										PassengerChatActivity.this, "",
										sb.toString());
							}
						}
					} else {

						if(code == 200){
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
							if (DriverConstants.isTestMode) {
								StringBuffer sb = new StringBuffer();
								sb.append("");
								sb.append(chatMsg.getOrderId()).append(",");
								sb.append("");
								sb.append(chatMsg.getContent()).append("");
								PushLogWriter
										.writeLog(PassengerChatActivity.this,
												"", sb.toString());
							}
						}else{
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
							if (DriverConstants.isTestMode) {
								StringBuffer sb = new StringBuffer();
								sb.append("");
								sb.append(chatMsg.getOrderId()).append(",");
								sb.append("");
								sb.append(chatMsg.getContent()).append("发送结果：失败");
								PushLogWriter
										.writeLog(PassengerChatActivity.this,
												"", sb.toString());
							}
						}
					}
					// The empty message carries no object, so the handler only redraws the list to
					// show the new send state.
					uiHandler.sendEmptyMessage(10001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int httpCode, String errorMessage) {
				chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
				if (!isResend) {
					ChatProviderData.getInStance(ZentafenApplication.getInstance())
							.saveChatEntity(chatMsg);
				}
				uiHandler.sendEmptyMessage(10001);
			}
		};

		HttpRequestTask task = new HttpRequestTask(this,
				callback,"POST");
		task.setUrlAndParams(DriverConstants.sendMessageUrl, params);
		task.execute("");

	}

	/**
	 * Sends a location as JSON content with the same show, post and save pattern as
	 * postTextMessage.
	 */
	private void postLocationMessage(final boolean isResend,final ChatMessage2 chatMsg) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			showTip("当前没有网络,请检查网络连接");
			return;
		}
		chatMsg.setSendState(ChatEntity.SEND_STATE_SENDING);
		if (!isResend) {
			chatMsg.setOrderId(orderId);
			chatMsg.setChatId(chatId);
			chatMsg.setDate(DateUtil2.parseDateTime(
					DateUtil2.formatCurrentDateTime()).longValue());
			chatMsg.setSource(ChatEntity.SOURCE_MESSAGE_TO);
			chatMsg.setChatType(ChatEntity.TYPE_ADDR);
			chatMsg.setContent("");
			chatMsg.setReadState(ChatEntity.READ_STATE_READ_YES);

			Message msg = buildMessage(chatMsg);
			uiHandler.sendMessage(msg);
		}else {
			uiHandler.sendEmptyMessage(10001);
		}

		HttpRequestTask.PostCallback callback = new HttpRequestTask.PostCallback() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					int code = result.isNull("code") ? 0 : result
							.getInt("code");

					if (isResend) {
						if (code == 200) {
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
						} else {
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
						}

						ChatProviderData.getInStance(ZentafenApplication.getInstance()).updateChatEntity(chatMsg);
					} else {

						if (code == 200){
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}else{
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}
					}
					uiHandler.sendEmptyMessage(10001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int httpCode, String errorMessage) {
				chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
				if (!isResend) {
					ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(chatMsg);
				}
				uiHandler.sendEmptyMessage(10001);
			}
		};

		HttpRequestTask task = new HttpRequestTask(this, callback, "POST");
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("service_order_id", chatMsg.getOrderId());
		params.put("", messageMode);
		params.put("msg_type_poi", 4);
		// The content is a JSON object with lat, lng, location and coord_type 10, and the request
		// adds msg_type_poi 4. If building the JSON throws, the partly filled object is sent.
		JSONObject obj = new JSONObject();

		try {
			obj.put("lat", chatMsg.getPassengerLat());
			obj.put("lng", chatMsg.getPassengerLng());
			obj.put("location", chatMsg.getPassengerAddr());
			obj.put("coord_type", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("content", obj.toString());
		task.setUrlAndParams(DriverConstants.sendMessageUrl, params);
		task.execute("");
	}

	/**
	 * Uploads a recorded voice file with the same show, post and save pattern as postTextMessage.
	 */
	private void postVoiceMessage(final boolean isResend,final ChatMessage2 chatMsg) {

		if (!NetworkUtils.isNetworkConnected(context)) {
			showTip("当前没有网络,请检查网络连接");
			return;
		}
		chatMsg.setSendState(ChatEntity.SEND_STATE_SENDING);
		if (!isResend) {
			chatMsg.setOrderId(orderId);
			chatMsg.setChatId(chatId);
			chatMsg.setDate(DateUtil2.parseDateTime(DateUtil2.formatCurrentDateTime()).longValue());
			chatMsg.setSource(ChatEntity.SOURCE_MESSAGE_TO);
			chatMsg.setContent("");
			chatMsg.setChatType(ChatEntity.TYPE_AUDIO);
			chatMsg.setReadState(ChatEntity.READ_STATE_READ_YES);

			Message msg = buildMessage(chatMsg);
			uiHandler.sendMessage(msg);
		} else {
			uiHandler.sendEmptyMessage(10001);
		}

		Map<String, Object> addParams = new HashMap<String, Object>();
		addParams.put("service_order_id", chatMsg.getOrderId());
		addParams.put("", messageMode);

		// The upload task gets the message and the voice type; the file sent is the voicePath
		// field given to execute below.
		FileUploadTask task = new FileUploadTask(this,chatMsg,"voice");

		task.setCallback(new JsonCallback(){

			@Override
			public void onSuccess(JSONObject result) {
				try {
					int code = result.isNull("code") ? 0 : result.getInt("code");

					if (isResend) {
						if (code == 200) {
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
						} else {
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
						}
						ChatProviderData.getInStance(ZentafenApplication.getInstance()).updateChatEntity(chatMsg);
					} else {

						if (code == 200){
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}else{
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}
					}
					uiHandler.sendEmptyMessage(10001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(JSONObject result, Exception error) {
				chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
				if (!isResend) {
					ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(chatMsg);
				}
				uiHandler.sendEmptyMessage(10001);
			}

		});

		task.configure(DriverConstants.sendMessageUrl, addParams);
		task.execute(voicePath);
	}

	/**
	 * Uploads a saved photo with the same show, post and save pattern as the other senders.
	 */
	private void postImageMessage(final boolean isResend,final ChatMessage2 chatMsg) {

		if (!NetworkUtils.isNetworkConnected(context)) {
			showTip("当前没有网络,请检查网络连接");
			return;
		}
		chatMsg.setSendState(ChatEntity.SEND_STATE_SENDING);
		if (!isResend) {
			chatMsg.setOrderId(orderId);
			chatMsg.setChatId(chatId);
			chatMsg.setDate(DateUtil2.parseDateTime(
					DateUtil2.formatCurrentDateTime()).longValue());
			chatMsg.setSource(ChatEntity.SOURCE_MESSAGE_TO);
			chatMsg.setContent("");
			chatMsg.setChatType(ChatEntity.TYPE_PHOTO);
			chatMsg.setReadState(ChatEntity.READ_STATE_READ_YES);

			Message msg = buildMessage(chatMsg);
			uiHandler.sendMessage(msg);
		}else {
			uiHandler.sendEmptyMessage(10001);
		}

		Map<String, Object> addParams = new HashMap<String, Object>();
		addParams.put("service_order_id", chatMsg.getOrderId());
		addParams.put("", messageMode);

		// The file is chat_photo_to/<orderId>/<mediaId>.jpg, the same location onImageClick reads
		// for sent images.
		File file = FileUtils.getOrCreateStorageFile(context,
				FileUtils.isExternalStorageMounted(), "chat_photo_to/"
						+ chatMsg.getOrderId(), chatMsg.getMediaId()+".jpg");
		FileUploadTask task = new FileUploadTask(this,
				"image", file);

		task.setCallback(new JsonCallback(){

			@Override
			public void onSuccess(JSONObject result) {
				try {
					int code = result.isNull("code") ? 0 : result.getInt("code");

					if (isResend) {
						if (code == 200) {
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
						} else {
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
						}
						ChatProviderData.getInStance(ZentafenApplication.getInstance()).updateChatEntity(chatMsg);
					} else {

						if (code == 200){
							chatMsg.setSendState(ChatEntity.SEND_STATE_SUCCEED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}else{
							chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
							ChatProviderData.getInStance(ZentafenApplication.getInstance())
									.saveChatEntity(chatMsg);
						}
					}
					uiHandler.sendEmptyMessage(10001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(JSONObject result, Exception error) {
				chatMsg.setSendState(ChatEntity.SEND_STATE_FAILED);
				if (!isResend) {
					ChatProviderData.getInStance(ZentafenApplication.getInstance())
							.saveChatEntity(chatMsg);
				}
				uiHandler.sendEmptyMessage(10001);
			}

		});

		task.configure(DriverConstants.sendMessageUrl, addParams);
		task.execute(voicePath);
	}

	/**
	 * Wraps one message for the handler's 10001 case, which appends it to the list.
	 */
	private Message buildMessage(ChatMessage2 chatMsg) {
		Message msg = new Message();
		msg.what = 10001;
		msg.obj = chatMsg;
		return msg;
	}

	private void pauseBackgroundAudio() {
	}

	private void pausePlayback() {
	}

	/**
	 * Stops and releases a player that is playing and sets the field to null; a null player is
	 * replaced by a fresh one, and an idle player is left unchanged.
	 */
	private void stopPlayback() {

		try {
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
			e.printStackTrace();
		}
		pausePlayback();

	}

	/**
	 * Runs on a fixed pool thread: every received non-audio message in the list is marked read and
	 * saved, and the order's unread flag is then cleared.
	 */
	private void markHistoryRead() {

		ThreadPoolManager.getInstance().getFixedExecutor().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < messages.size(); i++) {
					ChatMessage2 msg = messages.get(i);
					// Audio messages stay unread here so the unread mark remains until they are
					// played in onVoicePlay.
					if ((msg.getSource() == ChatEntity.SOURCE_MESSAGE_FROM)
							&& (msg.getChatType() != ChatEntity.TYPE_AUDIO)) {
						msg.setReadState(ChatEntity.READ_STATE_READ_YES);
						ChatProviderData.getInStance(ZentafenApplication.getInstance()).updateChatEntity(msg);
					}
				}

				markChatRead();
			}
		});
	}

	/**
	 * Clears the unread flag on the order row: passenger mode writes new_chat 0 with the passenger
	 * chat id, and system mode writes new_chat_system 0 with the system chat id. Failures are
	 * printed and ignored.
	 */
	private void markChatRead() {
		Uri uri = ContentUris.withAppendedId(DriverConstants.orderTableUri,
				orderId);
		ContentValues values = new ContentValues();
		if (messageMode == 0) {
			values.put("chat_id_passengers", chatId);
			values.put("new_chat", 0);
		} else {
			values.put("chat_id_system", chatId);
			values.put("new_chat_system", 0);
		}
		try {
			ZentafenApplication.getInstance().getContentResolver()
					.update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays one voice message from local storage, reusing or recreating the single player. The
	 * completion, error and exception paths all release it, create a fresh one and clear the
	 * message's pending flag.
	 */
	private void playVoice(final ChatMessage2 msg) {
		String voicePath = null;

		pauseBackgroundAudio();
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
				}
			} else {
				mediaPlayer = new MediaPlayer();
			}

			mediaPlayer.reset();

			// Received voice files are read from chat_Voice_from/<orderId> and sent ones from
			// chat_Voice_to/<orderId>, the folder startRecording records into.
			if (ChatEntity.SOURCE_MESSAGE_FROM == msg.getSource()) {
				String media_id = msg.getMediaId();
				if (media_id.lastIndexOf("")<=0) {
					media_id = media_id + "";
				}
				voicePath = FileUtils.getOrCreateStorageFile(
						this,
						FileUtils.isExternalStorageMounted(),
						"chat_Voice_from/" + msg.getOrderId(),
						media_id).toString();
			} else {
				String media_id = msg.getMediaId();
				if (media_id.lastIndexOf("")<=0) {
					media_id = media_id + "";
				}
				voicePath = FileUtils
						.getOrCreateStorageFile(
								this,
								FileUtils.isExternalStorageMounted(),
								"chat_Voice_to/" + msg.getOrderId() ,media_id).toString();
			}

			// prepare() is synchronous, so a missing or unreadable file throws into the catch
			// below before start is reached.
			mediaPlayer.setDataSource(voicePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完毕
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					VoiceAnimHelper.stopAnimation();
					msg.setPending(false);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// 播放失败
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					VoiceAnimHelper.stopAnimation();
					msg.setPending(false);
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			VoiceAnimHelper.stopAnimation();
			msg.setPending(false);
		}
	}

	/**
	 * Seeds the list from the order itself: the guest book text when it is not blank, then the
	 * voice note when its file already exists under chat_Voice_from/<orderId>. These entries are
	 * not stored in the chat table.
	 */
	private void loadPassengerMessages(OrderEntry _order) {

		// A blank guest book skips the text message, leaving only the optional voice note.
		if (TextUtils.isEmpty(_order.getGuset_book())
				|| TextUtils.isEmpty(_order.getGuset_book().trim())) {
			if (!TextUtils.isEmpty(_order.getMedia_id())) { // 是否有语音留言
				ChatMessage2 passMsg2 = new ChatMessage2();
				passMsg2.setOrderId(_order.getId());
				passMsg2.setDate(_order.getReciver_date());
				passMsg2.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
				passMsg2.setReadState(ChatEntity.READ_STATE_READ_YES);
				passMsg2.setChatType(ChatEntity.TYPE_AUDIO);
				passMsg2.setMediaId(_order.getMedia_id());

				String mediaPath = FileUtils.getOrCreateStorageDir(
						this, true, "chat_Voice_from/").toString()
						+ "/" + _order.getId();

				if (FileUtils.fileExists(mediaPath + "/"
						+ _order.getMedia_id() + "")) {
					this.historyCount++;
					this.messages.add(passMsg2);
				}
			}
			return;
		}
		ChatMessage2 passengerMsg = new ChatMessage2();

		passengerMsg.setOrderId(_order.getId());
		passengerMsg.setDate(_order.getReciver_date());
		passengerMsg.setSource(ChatEntity.SOURCE_MESSAGE_FROM);// 设置消息来源

		passengerMsg.setReadState(ChatEntity.READ_STATE_READ_YES);
		passengerMsg.setChatType(ChatEntity.TYPE_STR);
		passengerMsg.setContent(_order.getGuset_book());

		this.historyCount++;
		this.messages.add(passengerMsg);

		if (!TextUtils.isEmpty(_order.getMedia_id())) { // 是否有语音留言
			ChatMessage2 passMsg2 = new ChatMessage2();
			passMsg2.setOrderId(_order.getId());
			passMsg2.setDate(_order.getReciver_date());
			passMsg2.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
			passMsg2.setReadState(ChatEntity.READ_STATE_READ_YES);
			passMsg2.setChatType(ChatEntity.TYPE_AUDIO);
			passMsg2.setMediaId(_order.getMedia_id());

			String mediaPath = FileUtils.getOrCreateStorageDir(
					this, true, "chat_Voice_from/").toString()
					+ "/" + _order.getId();

			if (FileUtils.fileExists(mediaPath + "/"
					+ _order.getMedia_id() + "")) {
				this.historyCount++;
				this.messages.add(passMsg2);
			}
		}
	}

	/**
	 * Seeds system mode from the order's comment, parsed as a JSON array of objects with
	 * createtime and msg. An exception stops parsing but keeps the entries already added.
	 */
	private void loadSystemMessages(OrderEntry _order) {
		try {

			this.historyCount = 0;
			if ("".endsWith(_order
					.parseRemark())) {
				return;
			}
			JSONArray messageJson = new JSONArray(_order.getComment());
			for (int i = 0; i < messageJson.length(); i++) {
				ChatMessage2 chatMsg = new ChatMessage2();

				chatMsg.setSource(ChatEntity.SOURCE_MESSAGE_FROM);
				chatMsg.setChatType(ChatEntity.TYPE_STR);
				JSONObject j = messageJson.getJSONObject(i);
				// createtime is in seconds and appending three zeros turns it into milliseconds:
				// "12" becomes 12000.
				long time = Long.parseLong(j.getString("createtime") + "000");
				chatMsg.setDate(time);
				chatMsg.setContent(j.getString("msg"));

				historyCount++;
				messages.add(chatMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the bitmap through ImageSaver under a name based on the order id and then posts it; a
	 * null bitmap only shows a tip.
	 */
	private void sendPhotoMessage(final Bitmap photo) {
		if (photo == null) {
			showTip("");
			return;
		}
		String mediaId = "" + orderId;

		ImageSaver.saveBitmap(PassengerChatActivity.this, photo,
				mediaId, new ImageSaver.SaveCallback() {
					@Override
					public void onSaveSuccess(String imagePath) {
						currentMessage = new ChatMessage2();
						currentMessage.setChatType(ChatEntity.TYPE_PHOTO);
						// The media id is the saved file name without its extension, which
						// postImageMessage turns back into chat_photo_to/<orderId>/<mediaId>.jpg.
						String mediaId = imagePath.substring(
								imagePath.lastIndexOf("/") + 1,
								imagePath.lastIndexOf("."));
						currentMessage.setMediaId(mediaId);
						postImageMessage(false, currentMessage);
					}

					@Override
					public void onSaveError(String message) {
						Log2.warn(TAG, message);
					}
				});
	}

	/**
	 * 将URI路径格式化为normal路径.
	 *
	 * @param uriStr
	 * @return
	 */
	private String resolveUriPath(String uriStr) {
		// Converts a content or file URI string into a file system path through FileUtils.
		String path = FileUtils.getPathFromUri(this, Uri.parse(uriStr));
		return path;
	}

	/**
	 * Resets the record button, dismisses the popup and stops both tick chains before the recorder
	 * is told to finish or discard.
	 */
	private void stopRecording() {// 停止录音
		recordButton.setBackgroundResource(R.drawable.xml_btn_chat_recoding_normal);
		recordButton.setText("");

		if (recordingPopup != null && recordingPopup.isShowing()) {
			recordingPopup.dismiss();
			recordingPopup = null;
		}

		uiHandler.removeMessages(10002);
		uiHandler.removeMessages(10004);

		// A normal release calls stop; a cancelled one calls release instead and clears the cancel
		// flag for the next press.
		if (!isCancelRecording) {
			if (voiceRecorder != null) {
				voiceRecorder.stop();
			}
		} else {
			isCancelRecording = false;

			if (voiceRecorder != null) {
				voiceRecorder.release();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 3:
			PermissionHelper.requestAudioPermission(this, null, false);
			break;
		case 2000:
			if (data != null) {
				try {
					// The picked URI is resolved to a path, loaded, rotated by its EXIF
					// orientation and sent; exceptions are printed and nothing is sent.
					ImageLoaderUtils.loadImageUri(resolveUriPath(data.getData().toString()), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							int degree = getPhotoRotation(imageUri);

							Bitmap bm = rotateBitmap(loadedImage, degree);
							sendPhotoMessage(bm);

						}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2001:
			if (cameraFile != null && cameraFile.exists()) {
				try {
					// The camera photo is loaded scaled with 960 and 540 as the size arguments,
					// then rotated from the EXIF data of the original file before sending.
					ImageLoaderUtils.loadScaledImage(this,cameraFile.toString(), 960, 540,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									int degree = getPhotoRotation(cameraFile.toString());

									Bitmap bm = rotateBitmap(loadedImage, degree);

									sendPhotoMessage(bm);

								}

							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2002:
			if (data != null) {
				// Missing latitude or longitude extras default to 0; the values are read with the
				// extra keys latitude, longtitude and locationname.
				currentMessage = new ChatMessage2();
				currentMessage.setPassengerLat(data.getFloatExtra(
						"latitude", 0f));
				currentMessage.setPassengerLng(data.getFloatExtra(
						"longtitude", 0f));
				currentMessage.setPassengerAddr(data
						.getStringExtra("locationname"));
				postLocationMessage(false, currentMessage);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees, 90, 180 or 270. Any other value, including
	 * mirrored orientations, and any read error give 0.
	 */
	private int getPhotoRotation(String fileName) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(fileName);
			int orentation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orentation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Rotates by the given degrees. If memory runs out the original bitmap is returned unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();

		matrix.postRotate(alpha);

		Bitmap newBm = null;
		try {
			newBm = Bitmap
					.createBitmap(origin, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {

		}
		if (newBm == null) {
			return origin;
		}
		// A rotation of 0 can return the same bitmap, so it is recycled only when a new one was
		// made; callers must use the returned bitmap and not the original.
		if (origin != newBm) {
			origin.recycle();
		}

		return newBm;
	}

	// 头像相关
	private CircleRemoteImageView headImageView;

	/**
	 * Only passenger mode with a head image id loads the avatar, requesting it by media_id with
	 * file_type 1.
	 */
	private void loadHeadImage() {

		if (TextUtils.isEmpty(order.getHead_image())) { // 空头像
			return;

		}
		if (messageMode == 0) {
			ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
			args.add(new NameValuePair("media_id", this.order.getHead_image()));
			args.add(new NameValuePair("file_type", "1"));
			headImageView.setImageUrl(DriverConstants.getDriverFileUrl, args);
		}
	}

	/**
	 * ACTION_DIAL opens the dialler with the number filled in and does not place the call.
	 */
	private void callPassenger(){
		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("" + order.getPassenger_contact()));
		this.startActivity(phoneIntent);
	}

	@Override
	public void onChatMessage(ChatMessage2 Msg) {
		int mid = Msg.getSource();
		if (mid == 10000 || mid == 1111) {
			if (Msg.getOrderId() != orderId) {
				return;
			}
			Message msg = Message.obtain();
			msg.obj = Msg;
			msg.what = 10001;
			uiHandler.sendMessage(msg);

			if (Msg.getChatType() != ChatEntity.TYPE_AUDIO) {
				Msg.setReadState(ChatEntity.READ_STATE_READ_YES);
				ChatProviderData.getInStance(ZentafenApplication.getInstance())
						.updateChatEntity(Msg);
			}
		}
	}

	/**
	 * Loads the stored phrases for the current mode, falling back to the built-in defaults passed
	 * in, and replaces the list field with the result.
	 */
	private void loadCommonLanguages(){
		if (messageMode == 1){
			sysCommonLanguages = CommonPhraseManager.getInstance().loadPhrases(sysMessages, sysCommonLanguages);
		}else if (messageMode == 0){
			passengerCommonLanguages = ChatMessageManager.getInstance().loadMessages(defaultMessageText, passengerCommonLanguages);
		}
	}

	/**
	 * Checks storage, shows the popup, starts recording into chat_Voice_to/<orderId> and starts
	 * the 200 ms tick. Returns true once recording has started and false when it did not.
	 */
	private boolean startRecording() {
		recordFinished = false;
		boolean isExternalStorageMounted = FileUtils.isExternalStorageMounted();
		if (!isExternalStorageMounted) {
			showToast("没有SD卡!无法发送语音文件！", 3000);
			return false;
		}
		long externalStorageFreeMb = FileUtils.getExternalStorageFreeMb();
		// Free space of 1 MB or less refuses to record.
		if (externalStorageFreeMb <= 1) {
			showToast(
					"SD卡存储空间不足,将无法发送语音文件",
					3000);
			return false;
		}
		try {
			recordButton.setBackgroundResource(R.drawable.xml_btn_chat_recoding_press);
			recordButton.setText("");

			ViewGroup rootLayout = (ViewGroup) findViewById(R.id.chat_root);
			recordingPopup = new VoiceRecordPopup(context);
			recordingPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

			File saveFile = FileUtils.getOrCreateStorageDir(this, true,
					"chat_Voice_to/" + orderId);
			if (voiceRecorder != null) {
				voiceRecorder.startRecording(saveFile.toString());
			}
			recordStartTime = System.currentTimeMillis();
			uiHandler.sendEmptyMessageDelayed(10002, 200);
			return true;
		} catch (Exception e) {
			// An IllegalStateException returns false straight away. Any other failure dismisses
			// the popup, stops the recorder and tick chains, and asks for audio permission again.
			if (e instanceof IllegalStateException){
				return false;
			}
			if (recordingPopup != null) {
				recordingPopup.dismiss();
			}
			try {
				if (voiceRecorder != null) {
					voiceRecorder.stop();
				}
				uiHandler.removeMessages(10002);
				uiHandler.removeMessages(10004);
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			PermissionHelper.requestAudioPermission(this, null, false);
			return false;
		}
	}

	@Override
	public void initData() {
	}
}
