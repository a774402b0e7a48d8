/*
 * Draws one row of a check list: an icon, a title, a hint, a status text and an action button. The
 * row is filled first from XML attributes and later driven by status codes. Status changes go
 * through postState into a handler on the main looper, so callers on any thread can update the
 * row. Code 200 shows a pending state with an icon picked by the request code, 201 shows checking,
 * 202 normal, and 203 an error with an optional action button and message. A tap on that button
 * returns the request code to the OnActionListener set by setActionListener.
 */
package com.zentafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;

public class ListenTestItem extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView hintView;
    private TextView stateView;
    private Button settingButton;

    /**
     * Text colours: checkingColor for 201, pendingColor for 200 and normalColor for 202.
     */
    private int checkingColor;
    private int pendingColor;
    private int normalColor;

    private OnActionListener actionListener;
    /**
     * In the error state, replaces the button's layout text when it is not empty.
     */
    private String actionLabel;

    /**
     * Receives the request code of the row whose action button was tapped.
     */
    public interface OnActionListener {
        void onActionClick(int requestCode);
    }

    public void setActionListener(OnActionListener listener, String actionLabel) {
        this.actionListener = listener;
        this.actionLabel = actionLabel;
    }

    public ListenTestItem(Context context) {
        super(context);
        initView(context, null);
    }

    public ListenTestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListenTestItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.listen_test_item, this, true);
        iconView = findViewById(R.id.iv_left_image);
        titleView = findViewById(R.id.tv_left_title);
        hintView = findViewById(R.id.tv_left_hint);
        stateView = findViewById(R.id.tv_listen_state);
        settingButton = findViewById(R.id.btn_right_hint_setting);

        checkingColor = getResources().getColor(R.color.cor333333);
        pendingColor = getResources().getColor(R.color.colorC8C8C8);
        normalColor = getResources().getColor(R.color.colore02B68C);

        // The TypedArray is recycled in the finally block even if reading an attribute throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListenItemStyle);

        try {
            // 获取图标
            int iconSrc = ta.getResourceId(R.styleable.ListenItemStyle_itemImage, 0);
            // A resource id of 0 means the attribute is absent, so the layout's own icon is kept.
            if (iconSrc != 0) {
                iconView.setImageResource(iconSrc);
            }

            // 获取标题
            String stringTitle = ta.getString(R.styleable.ListenItemStyle_itemTitle);
            titleView.setText(stringTitle);

            // 获取附属文字
            String stringHint = ta.getString(R.styleable.ListenItemStyle_itemHint);
            hintView.setText(stringHint);

            ta.getResourceId(R.styleable.ListenItemStyle_hintSetting, 0);

            // 获取状态
            String stringState = ta.getString(R.styleable.ListenItemStyle_listenTestState);
            stateView.setText(stringState);

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            ta.recycle();
        }

        // The status text is hidden when no state attribute was given, so a fresh row shows only
        // its icon, title and hint.
        if (TextUtils.isEmpty(stateView.getText())) {
            stateView.setVisibility(GONE);
        } else {
            stateView.setVisibility(VISIBLE);
        }

    }

    /**
     * Shows a state with no message and allows the action button, so a 203 sent from here shows
     * the button.
     */
    public void setState(int what, int requestCode) {
        setStateWithMessage(what, requestCode, "");

    }

    public void setStateWithMessage(int what, int requestCode, String msg) {
        postState(what, requestCode, msg, true);
    }

    /**
     * arg1 carries the request code, arg2 whether the action button may show (1 or 0), and obj the
     * message. Sending a message instead of setting views directly keeps every view change on the
     * main thread.
     */
    public void postState(int what, int requestCode, String message, boolean hasActionButton) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        msg.arg1 = requestCode;
        msg.arg2 = hasActionButton ? 1 : 0;

        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper no matter which thread constructed the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 200: // 待检测

                    hintView.setVisibility(GONE);
                    settingButton.setVisibility(GONE);

                    stateView.setVisibility(VISIBLE);
                    stateView.setText("待检测");
                    stateView.setTextColor(pendingColor);

                    // Codes 0 to 6 each have their own icon; any other code keeps the current one.
                    int requestCode = msg.arg1;
                    if (requestCode == 0) {
                        iconView.setImageResource(R.drawable.ic_listen_net);
                    } else if (requestCode == 1) {
                        iconView.setImageResource(R.drawable.ic_listen_state);
                    } else if (requestCode == 2) {
                        iconView.setImageResource(R.drawable.ic_listen_setting);
                    } else if (requestCode == 3) {
                        iconView.setImageResource(R.drawable.ic_listen_ontheway_setting);
                    } else if (requestCode == 4) {
                        iconView.setImageResource(R.drawable.ic_listen_location);
                    } else if (requestCode == 5) {
                        iconView.setImageResource(R.drawable.ic_listen_other);
                    } else if (requestCode == 6) {
                        iconView.setImageResource(R.drawable.ic_listen_version);
                    }

                    break;

                case 201: // 检测中
                    hintView.setVisibility(GONE);
                    settingButton.setVisibility(GONE);

                    stateView.setVisibility(VISIBLE);
                    stateView.setText("检测中");
                    stateView.setTextColor(checkingColor);

                    break;

                case 202: // 正常
                    stateView.setVisibility(VISIBLE);
                    settingButton.setVisibility(GONE);

                    stateView.setText("正常");
                    stateView.setTextColor(normalColor);

                    break;

                case 203: // 异常
                    // The status text is hidden; the message, if there is one, is shown in the
                    // hint line instead.
                    stateView.setVisibility(GONE);

                    final int actionCode = msg.arg1;
                    boolean needsAction = msg.arg2 == 1;
                    // With arg2 of 0 the button's visibility is not changed here, so it keeps
                    // whatever an earlier state left.
                    if (needsAction) {
                        settingButton.setVisibility(VISIBLE);

                        if (!TextUtils.isEmpty(actionLabel)) {
                            settingButton.setText(actionLabel);
                        }
                    }
                    // The listener is bound again on every error message and captures that
                    // message's request code, so a tap reports the latest one.
                    settingButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onActionClick(actionCode);
                            }
                        }
                    });
                    iconView.setImageResource(R.drawable.ic_listen_error);

                    stateView.setText("");

                    String message = "";
                    if (msg.obj != null) {
                        message = (String) msg.obj;
                    }

                    // With no message, the hint line keeps its previous visibility and text.
                    if (!TextUtils.isEmpty(message)) {
                        hintView.setVisibility(VISIBLE);
                        hintView.setTextColor(Color.parseColor("#969696"));
                        hintView.setText(message);
                    }

                    break;
                default:
                    break;
            }
        }

    };
}
