/*
 * Feedback screen with two buttons, each opening a different submission screen unless today's
 * limit of five has been reached. ButterKnife.bind in initData wires both handlers through
 * FeedBackActivity_ViewBinding. The day comes from the server clock formatted as yyyy-MM-dd, and
 * each button reads its own per-day counter from the opinion-count preferences, so counts start
 * over when the date string changes.
 */
package com.zentafen.ui.driverhome;

import android.content.Intent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.driverhome.opinion.MyOpinionActivity;
import com.zentafen.ui.driverhome.picture.PictureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedBackActivity extends NewBaseActivity {
    @Override
    public void initParams() {
        setContentView(R.layout.activity_feedback_layout);
    }

    @Override
    public void initView() {
        titleText.setText("意见反馈");
    }

    @Override
    public void initData() {
        ButterKnife.bind(this);
    }


    /**
     * Reads the counter stored under "count_" plus the date. A value of 5 or more shows the limit
     * message instead of opening MyOpinionActivity. This method only reads the counter and does
     * not increment it.
     */
    @OnClick
    void opinion(){
        PhoneUtils.sendUmengEvent(this,"Homes_questionnaire_X_click");
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(DateUtil2.getServerTime()));
        int count = PreferenceUtils.getIntFromPrefs(PreferenceUtils.opinionCountKey,"count_"+currentDate,0);
        Log2.info("@@@format",currentDate+"===="+count);

        if (count >= 5) {
            showMessage("您已超过每日提交次数~\n感谢您对我们的支持！");
        } else {
            startActivity(new Intent(this,MyOpinionActivity.class));
        }
    }
    /**
     * Runs the same limit check as opinion, but on the separate "count2_" key, and opens
     * PictureActivity with flag 1.
     */
    @OnClick
    void advise(){
        PhoneUtils.sendUmengEvent(this,"Homes_view_X_click");
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(DateUtil2.getServerTime()));
        int count = PreferenceUtils.getIntFromPrefs(PreferenceUtils.opinionCountKey,"count2_"+currentDate,0);
        Log2.info("@@@format",currentDate+"===="+count);
        if (count >= 5) {
            showMessage("您已超过每日提交次数~\n感谢您对我们的支持！");
        }else {
            Intent intent = new Intent(this, PictureActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }
}
