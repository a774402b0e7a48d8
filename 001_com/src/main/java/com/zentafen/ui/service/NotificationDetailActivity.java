/*
 * Shows one push message's content, its receive time and, on later deliveries, a title chosen by
 * message type. The message comes from the "PushMsgEntry" extra of the launching intent or of a
 * new intent delivered to the running instance. The source extra decides whether leaving, by the
 * back row or the back key, first starts the main activity. setInfo renders the content the same
 * way for both paths.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.model.MessageEntry;

public class NotificationDetailActivity extends NewBaseActivity implements View.OnClickListener {

    private static final String TAG = "NotificationDetailActivity";
    private MessageEntry messageEntry;
    private TextView infoText;
    private TextView timeText;
    private TextView titleText2;
    /**
     * Compared with DriverConstants.fromFloatKey when leaving. On a match, the main activity is
     * started by action before this one finishes.
     */
    private String source;

    @Override
    public void initParams() {
        setContentView(R.layout.other_msg_details);

    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        backLayout.setOnClickListener(this);
        titleText.setText(getString(R.string.title_msg_other_details));
    }

    @Override
    public void initData() {
        infoText = (TextView) findViewById(R.id.other_msg_details_Infotext);
        timeText = (TextView) findViewById(R.id.other_msg_details_timeText);
        titleText2 = (TextView) findViewById(R.id.other_msg_details_Info_title);
        // The launching intent must carry "PushMsgEntry", because the lines below read
        // messageEntry unconditionally.
        if (IntentUtils.hasExtras(this)) {
            Bundle ex = this.getIntent().getExtras();
            messageEntry = (MessageEntry) ex.get("PushMsgEntry");
            source = ex.getString(DriverConstants.fromKey);

        }
        setInfo(infoText, messageEntry.getContent());
        // Day and hour-minute parts of the same receive date are joined by two spaces.
        timeText.setText(DateUtil2.formatDayString(messageEntry.getReceiver_date())
                + "  " + DateUtil2.formatHourMinute(messageEntry.getReceiver_date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                // 来源标记匹配时先打开主页面
                if (source != null && !source.equals("") && source.equals(DriverConstants.fromFloatKey)) {
                    Intent intent = new Intent();
                    intent.setAction(DriverConstants.mainActivity);
                    startActivity(intent);
                }
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down of a held back key is handled here. Repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // 来源标记匹配时先打开主页面
            if (source != null && !source.equals("") && source.equals(DriverConstants.fromFloatKey)) {
                Intent intent = new Intent();
                intent.setAction(DriverConstants.mainActivity);
                startActivity(intent);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // If the new intent carries no entry, the previous entry and source are kept.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.get("PushMsgEntry") != null) {
            messageEntry = (MessageEntry) bundle.get("PushMsgEntry");
            source = bundle.getString(DriverConstants.fromKey);
        }

        setInfo(infoText, messageEntry.getContent());
        // Types 10 to 13 each pick a fixed title, and any other value shows the system notice
        // title. This title is set only here, not in initData.
        int type = messageEntry.getType();
        if (type == 10) {
            titleText2.setText("支付消息");
        } else if (type == 11) {
            titleText2.setText("风控消息");
        } else if (type == 12) {
            titleText2.setText("易到消息");
        } else if (type == 13) {
            titleText2.setText("易到公告");
        } else {
            titleText2.setText("系统通知");
        }
        timeText.setText(DateUtil2.formatDayString(messageEntry.getReceiver_date())
                + "  " + DateUtil2.formatHourMinute(messageEntry.getReceiver_date()));
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Applies normal style, size factor 1 and the given color across the whole string. An empty
     * content yields zero-length spans.
     */
    private SpannableString createSpan(String content, int color) {
        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0,
                content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new RelativeSizeSpan(1f), 0, content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(color), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public void setInfo(TextView view, String content) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString span = createSpan(content, getResources().getColor(R.color.black));
        builder.append(span);
        // A gray newline follows the black content, adding one blank line under it.
        span = createSpan("\n", getResources().getColor(R.color.gray_black));
        builder.append(span);
        view.setText(builder);
    }
}
