/*
 * Builds the chat input bar: a text box, send/plus/emoji/voice buttons and one shared panel that
 * shows either an emoji pager or a pager of function buttons. onFinishInflate loads the emoji
 * lists, builds the single page of six functions and wires the child views. Each tap on the emoji
 * or plus button rebuilds the pager pages, the page dots and the adapter, then uses the counters
 * myCtrl and myCtrl2 to decide whether to show, hide or switch the panel. Picks from the grids go
 * back through current_page to the matching adapter or list, then to registered listeners or into
 * the text box.
 */
package com.mitenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.LeaveMsgActivity;
import com.mitenia.adapter.EmojiAdapter;
import com.mitenia.adapter.FacePagerAdapter;
import com.mitenia.adapter.MessagePlusAdapter;
import com.mitenia.adapter.MyViewPager;
import com.mitenia.adapter.ViewPagerAdapter;
import com.mitenia.bean.ChatEmoji;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.MessagePlus;
import com.mitenia.utils.FaceConversionUtil;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both emoji grid taps (as the item listener of each emoji GridView) and taps on the bar's
 * buttons. The keyboard and chat list are reached through static members of ChatActivity.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private MyViewPager vp_face;
	private EditText et_sendMsg;
	private Button btn_send;
	private View faceView;
	private LinearLayout layout_point;

	ImageButton addBtn;
	ImageButton faceBtn;
	/**
	 * Pages of function buttons; onFinishInflate fills it with one page of six entries, so index 0
	 * is the only valid page.
	 */
	List<List<MessagePlus>> function_list = null;

	private List<List<ChatEmoji>> emojis;

	// 表情列表
	private List<EmojiAdapter> faceAdapters;
	/**
	 * Views of the current pager, rebuilt on each emoji or plus tap: a blank page first, one grid
	 * per page of data, then a blank page last.
	 */
	private ArrayList<View> pageViews;
	/**
	 * One dot per entry in pageViews, in the same order; the first and last dots are hidden
	 * because they match the blank end pages.
	 */
	private ArrayList<ImageView> pointViews;
	ImageView sdk_chat_finsh;
	ImageView sdt_chat_back;
	private Context context;

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public interface OnFaceSelectedListener {
		public void onFaceSelected(ChatEmoji emoji);

		public void onFaceDeleted();
	}

	private OnFaceSelectedListener mListener;

	FunctionClickListener mFunctionClickListener = null;
	/**
	 * Item listener for the function grids; reads the function at current_page and the tapped
	 * position and forwards it to mFunctionClickListener if one is set.
	 */
	AdapterView.OnItemClickListener functionOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			MessagePlus message = function_list.get(current_page).get(position);
			if (mFunctionClickListener != null)
				mFunctionClickListener.onClick(message);
		}
	};

	/**
	 * Same effect as setOnFaceSelectedListener; both store the listener that onItemClick notifies
	 * when an emoji with a character is picked.
	 */
	public void setmListener(OnFaceSelectedListener mListener) {
		this.mListener = mListener;
	}

	public void setOnFaceSelectedListener(OnFaceSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Runs after the child views are inflated, so the findViewById calls in initView can find
	 * them; function_list is filled before initView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		emojis = FaceConversionUtil.getInstace().emojiLists;// 初始化数据源
		Log.i("emo", emojis.size() + "");
		function_list = new ArrayList<List<MessagePlus>>();
		List<MessagePlus> messages = new ArrayList<MessagePlus>();
		int[] icons = { R.drawable.chat_u_style, R.drawable.chat_camera_style,
				R.drawable.chat_photo_style, R.drawable.chat_summary_style,
				R.drawable.plant1, R.drawable.plant1 };
		String[] names = { "最近行程", "相机", "相册", "评价", "", "" };
		// Six entries, one per icon and name at the same index, all on one page; with three
		// columns in the function grid this gives two rows.
		for (int i = 0; i < 6; i++) {
			MessagePlus function = new MessagePlus();
			function.icon = icons[i];
			function.name = names[i];
			function.position = i;
			messages.add(function);
		}
		function_list.add(messages);
		initView();
	}

	/**
	 * Returns true only when the panel was visible and has now been hidden, letting the caller
	 * tell whether the call changed anything.
	 */
	public boolean hideFaceView() {
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			faceBtn.setBackgroundResource(R.drawable.emo);
			return true;
		}
		return false;
	}

	private void initView() {
		sdk_chat_finsh = (ImageView) findViewById(R.id.sdk_chat_finsh);
		sdt_chat_back = (ImageView) findViewById(R.id.sdt_chat_back);
		vp_face = (MyViewPager) findViewById(R.id.vp_contains);
		et_sendMsg = (EditText) findViewById(R.id.et_sendmessage);
		btnRecord =(Button) findViewById(R.id.btn_record);

		btnVoice = (ImageButton) findViewById(R.id.btn_voice);
		btnVoice.setOnClickListener(this);
		
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		et_sendMsg.setOnClickListener(this);
		faceBtn = (ImageButton) findViewById(R.id.btn_face);
		faceBtn.setOnClickListener(this);
		faceView = findViewById(R.id.ll_facechoose);
		addBtn = (ImageButton) findViewById(R.id.btn_plus);
		addBtn.setOnClickListener(this);
		et_sendMsg.addTextChangedListener(watcher);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// Giving focus to the text box always closes the panel and restores the emoji button
		// image.
		et_sendMsg.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					faceView.setVisibility(View.GONE);
					faceBtn.setBackgroundResource(R.drawable.emo);
				}
			}
		});

	}

	/**
	 * myCtrl is set to 1 when the emoji pager was last opened; myCtrl2 is set to 1 when the
	 * function pager was last opened; flag is 1 while the voice record button replaces the text
	 * box.
	 */
	int myCtrl = 0;
	int myCtrl2 = 0;
	int flag = 0;

	/**
	 * While LoginT2D.status is 1 or 2 every tap only shows a dialog whose positive button opens
	 * LeaveMsgActivity; otherwise the tapped view's id selects the branch.
	 */
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Blocks the calling thread for 150 ms before any branch runs.
		SystemClock.sleep(150);

		if (LoginT2D.status == 1||LoginT2D.status == 2) {
			new AlertDialog.Builder(context).setMessage("客服离线或忙碌，请留言")
					.setPositiveButton("留言", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									LeaveMsgActivity.class);
							context.startActivity(intent);
						}
					}).setNegativeButton("返回", null).show();
		} else {
			// The emoji pages, dots and adapter are rebuilt on every tap, even when the branch
			// below only hides the panel.
			if (view.getId() == R.id.btn_face) {
				Init_viewPager();
				Init_Point();
				Init_Data();
				faceView.findViewById(R.id.btn_face);
				// Trace from a fresh bar: first tap (both 0) shows the emoji panel, hides the
				// keyboard and scrolls the chat list to its last row; second tap (myCtrl 1, panel
				// visible) hides it and toggles the keyboard; a third tap finds it hidden and
				// shows it again.
				if (myCtrl2 == 0) {
					if (myCtrl == 1) {
						if (faceView.getVisibility() == View.VISIBLE) {
							et_sendMsg.requestFocus();
							faceView.setVisibility(View.GONE);
							faceBtn.setBackgroundResource(R.drawable.emo);
							ChatActivity.mInputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);

							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							et_sendMsg.setVisibility(View.VISIBLE);
						} else {
							myCtrl = 1;
							faceView.setVisibility(View.VISIBLE);
							faceBtn.setBackgroundResource(R.drawable.key1);
							ChatActivity.mInputMethodManager
									.hideSoftInputFromWindow(
											et_sendMsg.getWindowToken(), 0);
							ChatActivity.mListView
									.setSelection(ChatActivity.mDataList.size() - 1);

							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							et_sendMsg.setVisibility(View.VISIBLE);
						}
					} else {
						myCtrl = 1;
						faceView.setVisibility(View.VISIBLE);
						faceBtn.setBackgroundResource(R.drawable.key1);
						ChatActivity.mInputMethodManager
								.hideSoftInputFromWindow(
										et_sendMsg.getWindowToken(), 0);
						ChatActivity.mListView
								.setSelection(ChatActivity.mDataList.size() - 1);
						btnRecord.setVisibility(View.INVISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
					}
				} else {
					// Reached when the function pager was last opened; switches the panel to
					// emojis without hiding it, and clears myCtrl2 so the next emoji tap can close
					// it.
					myCtrl2 = 0;
					myCtrl = 1;
					faceView.setVisibility(View.VISIBLE);
					faceBtn.setBackgroundResource(R.drawable.key1);
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(
							et_sendMsg.getWindowToken(), 0);
					btnRecord.setVisibility(View.INVISIBLE);
					et_sendMsg.setVisibility(View.VISIBLE);
				}

			} else if (view.getId() == R.id.et_sendmessage) {

				// Tapping the text box closes the panel and leaves text mode showing, with the
				// record button hidden.
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
					faceBtn.setBackgroundResource(R.drawable.emo);
				}
				ChatActivity.mListView
						.setSelection(ChatActivity.mListView.getCount() - 1);
				btnRecord.setVisibility(View.INVISIBLE);
				btnVoice.setBackgroundResource(R.drawable.btnvoice1);
				et_sendMsg.setVisibility(View.VISIBLE);

			} else if (view.getId() == R.id.btn_plus) {

				// Function pages are built in the same order as emojis: pages, then dots, then
				// adapter and page listener.
				Init_functionViewPager();
				Init_Point();
				Init_functionData();
				faceBtn.setBackgroundResource(R.drawable.emo);

				// Trace: first plus tap (both 0) sets myCtrl2 to 1 and shows the panel; later taps
				// with myCtrl2 still 1 flip the panel between visible and gone, toggling the
				// keyboard when hiding.
				if (myCtrl == 0) {
					if (myCtrl2 == 1) {
						if (faceView.getVisibility() == View.GONE) {
							myCtrl2 = 1;
							faceView.setVisibility(View.VISIBLE);

							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							et_sendMsg.setVisibility(View.VISIBLE);
							ChatActivity.mInputMethodManager
									.hideSoftInputFromWindow(
											et_sendMsg.getWindowToken(), 0);
						} else {

							faceView.setVisibility(View.GONE);

							btnRecord.setVisibility(View.INVISIBLE);
							btnVoice.setBackgroundResource(R.drawable.btnvoice1);
							et_sendMsg.setVisibility(View.VISIBLE);
							ChatActivity.mInputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}

					} else {
						myCtrl2 = 1;
						faceView.setVisibility(View.VISIBLE);

						btnRecord.setVisibility(View.INVISIBLE);
						btnVoice.setBackgroundResource(R.drawable.btnvoice1);
						et_sendMsg.setVisibility(View.VISIBLE);
						ChatActivity.mInputMethodManager
								.hideSoftInputFromWindow(
										et_sendMsg.getWindowToken(), 0);
					}
				} else {

					// Reached when the emoji pager was last opened: switches the panel to
					// functions and records that by swapping the two counters.
					myCtrl = 0;
					myCtrl2 = 1;
					faceView.setVisibility(View.VISIBLE);
					btnRecord.setVisibility(View.INVISIBLE);
					btnVoice.setBackgroundResource(R.drawable.btnvoice1);
					et_sendMsg.setVisibility(View.VISIBLE);
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(
							et_sendMsg.getWindowToken(), 0);

				}

			} else if (view.getId() == R.id.btn_voice) {

				// flag alternates 0 and 1: 0 switches to the record button and closes the panel, 1
				// returns to the text box and gives it focus.
				if (flag == 0) {
					btnRecord.setVisibility(View.VISIBLE);
					et_sendMsg.setVisibility(View.INVISIBLE);
					btnVoice.setBackgroundResource(R.drawable.keyboard);
					faceBtn.setBackgroundResource(R.drawable.emo);
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(
							et_sendMsg.getWindowToken(), 0);
					faceView.setVisibility(View.GONE);
					flag = 1;
				} else if (flag == 1) {
					btnRecord.setVisibility(View.INVISIBLE);
					et_sendMsg.setVisibility(View.VISIBLE);
					et_sendMsg.requestFocus();
					ChatActivity.mInputMethodManager.hideSoftInputFromWindow(
							et_sendMsg.getWindowToken(), 0);
					btnVoice.setBackgroundResource(R.drawable.btnvoice1);
					faceBtn.setBackgroundResource(R.drawable.emo);
					flag = 0;
				}

			} else if (view.getId() == R.id.btn_send) {
				// The plus button comes back and send hides before the text is read; clearing the
				// box afterwards also fires the watcher, which leaves the same state.
				addBtn.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.INVISIBLE);

				String contString = et_sendMsg.getText().toString();

				ChatMsgEntity msg = new ChatMsgEntity();
				msg.setText(contString);

				try {
					ChatActivity.getInstance().send(context,
							String.valueOf(1),
							String.valueOf(1), contString, "",
							"", "", "", "");// 发送自己创建的文字消息
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after the send attempt whether or not it threw, so the text is cleared even
				// if sending failed.
				et_sendMsg.setText("");
			}
		}
	}

	/**
	 * Shows the send button only while the cursor is past the start of the text; with the cursor
	 * at 0 the plus button is shown instead.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int selectionStart = et_sendMsg.getSelectionStart();
			if (selectionStart != 0) {
				btn_send.setVisibility(View.VISIBLE);
				addBtn.setVisibility(View.INVISIBLE);
			} else {
				btn_send.setVisibility(View.INVISIBLE);
				addBtn.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Builds one emoji grid of seven columns per emoji list between two blank transparent pages;
	 * each grid uses this class as its item listener.
	 */
	public void Init_viewPager() {
		pageViews = new ArrayList<View>();

		// 左侧添加空页
		View nullView1 = new View(context);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// 中间添加表情页
		faceAdapters = new ArrayList<EmojiAdapter>();
		// The loop stops one short of emojis.size(), so the last list gets no page: with 5 lists
		// there are 4 grids and 6 pages in all.
		for (int i = 0; i < emojis.size() - 1; i++) {
			GridView view = new GridView(context);
			EmojiAdapter adapter = new EmojiAdapter(context, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.requestFocus();
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(2);
			view.setVerticalSpacing(2);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(0, 30, 10, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(context);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Needs pageViews already built; clears the old dots and adds one 8 by 8 dot with 10 px side
	 * margins per page.
	 */
	public void Init_Point() {

		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// 先清空图标
		layout_point.removeAllViews();
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			// 两侧空页不显示圆点
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}

			pointViews.add(imageView);
		}
	}

	/**
	 * Page 1 is the first real page, so current_page starts at 0; the listener maps a page back to
	 * its index by subtracting 1 and bounces off the blank end pages to the neighbouring page.
	 */
	private void Init_functionData() {
		vp_face.setAdapter(new FacePagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current_page = 0;

		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// With one function page there are three pages; selecting page 0 moves to page 1, and
			// selecting page 2 (pointViews.size() - 1) moves back to page 1.
			public void onPageSelected(int arg0) {
				current_page = arg0 - 1;
				draw_Point(arg0);
				// 滑到两侧空页时退回相邻的功能页
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
					}
				}
			}
		});
	}

	/**
	 * Same page-to-index mapping as Init_functionData but with no bounce, so the blank end pages
	 * can be selected and set current_page to -1 or to one past the last grid.
	 */
	private void Init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current_page = 0;

		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current_page = position - 1;
				draw_Point(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Index into faceAdapters or function_list of the page showing now, equal to the pager
	 * position minus 1 for the leading blank page.
	 */
	private int current_page = 0;// 表情一页的index

	/**
	 * Builds one three-column grey grid per page of function_list between a transparent blank page
	 * and a second blank page with no background set.
	 */
	public void Init_functionViewPager() {
		pageViews = new ArrayList<View>();

		// 左侧添加空页
		View nullView = new View(context);
		// 设置透明背景
		nullView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView);

		// 中间添加功能页
		functionAdapter_list = new ArrayList<MessagePlusAdapter>();
		for (int i = 0; i < function_list.size(); i++) {
			GridView gridView = new GridView(context);

			MessagePlusAdapter adapter = new MessagePlusAdapter(context,
					function_list.get(i));
			gridView.setAdapter(adapter);
			gridView.requestFocus();
			functionAdapter_list.add(adapter);
			gridView.setOnItemClickListener(functionOnItemClickListener);
			gridView.setNumColumns(3);
			gridView.setScrollingCacheEnabled(false);
			gridView.setHorizontalSpacing(2);
			gridView.setVerticalSpacing(2);
			gridView.setBackgroundColor(Color.rgb(220, 220, 220));
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setPadding(1, 0, 1, 1);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.TOP);

			pageViews.add(gridView);
		}

		View nullview1 = new View(context);
		pageViews.add(nullview1);
	}

	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {

		}

	}

	/**
	 * Looks up the tapped emoji in the adapter of the current page; the delete icon removes text
	 * before the cursor, and any emoji with a non-empty character is appended as a span built by
	 * FaceConversionUtil.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		EmojiAdapter adapter = faceAdapters.get(current_page);
		ChatEmoji emoji = (ChatEmoji) adapter.getItem(position);
		if (emoji.getId() == R.drawable.face_del_icon) {
			int selection = et_sendMsg.getSelectionStart();
			String text = et_sendMsg.getText().toString();
			if (selection > 0) {
				// substring takes everything from one before the cursor to the end, so it equals
				// "]" only when the cursor is at the end; for "hi[smile]" with the cursor at 9,
				// lastIndexOf("[") is 2 and 2..9 is deleted, leaving "hi".
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					et_sendMsg.getText().delete(start, end);
					return;
				}
				et_sendMsg.getText().delete(selection - 1, selection);
			}
		}
		// After a single-character delete control falls through to here, so the delete icon is
		// also appended if its character is non-empty.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			if (mListener != null)
				mListener.onFaceSelected(emoji);
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.addFace(getContext(), emoji.getId(), emoji.getCharacter());
			et_sendMsg.append(spannableString);
		}
	}

	/**
	 * The listener is read on each function tap, so it can be set or replaced at any time after
	 * the layout is inflated.
	 */
	public void setFunctionClickListener(FunctionClickListener listener) {
		mFunctionClickListener = listener;
	}

	public interface FunctionClickListener {
		public void onClick(MessagePlus message);
	}

	private List<MessagePlusAdapter> functionAdapter_list = null;
	private ImageButton btnVoice;
	private Button btnRecord;
}
