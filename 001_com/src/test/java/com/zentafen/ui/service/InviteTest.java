/*
 * Opens InviteActivity after a driver logs in against a StandIn server and checks the invite count
 * and text through ScreenText. It then taps three groups in turn: sharing must end in a toast
 * starting with "分享失败", the QR group must show a dialog holding invite_dimenCode, and the count
 * must start InviteRecordActivity, whose entries, totals and account link are checked.
 */
package com.zentafen.ui.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.mydata.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** Inviting drivers: the invite text and count, sharing to WeChat (cancelled here) and the QR code of the driver's link. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void theInvitePageCountsFriendsAndSharesTheDriversLink() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity invite = Robolectric.buildActivity(InviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)).setup().visible().get();
        // Only this first check waits; once the count has loaded, the asserts after it read the
        // screen as it is.
        assertTrue(LocalApi.await(() -> ScreenText.of(invite).contains("您已邀请3位好友，其中2位已激活")));
        assertTrue(ScreenText.of(invite).contains("邀请司机好友加入，好友完成首单后双方各得奖励"));

        invite.findViewById(R.id.share_wechat_group).performClick();
        // String.valueOf turns a missing toast into "null" rather than throwing, so the poll keeps
        // waiting.
        assertTrue(LocalApi.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败")));

        invite.findViewById(R.id.share_dimencode_group).performClick();
        assertTrue(LocalApi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.invite_dimenCode) != null));

        // the count opens the records: each invited driver, and the sum of them
        invite.findViewById(R.id.invite_count_group).performClick();
        Activity records = Screens.open(StandInOrder.started(InviteRecordActivity.class));
        // Phone numbers show masked; this first one waits for the records to load.
        assertTrue(LocalApi.await(() -> ScreenText.of(records).contains("137****4444")));
        assertTrue(ScreenText.of(records).contains("138****2222") && ScreenText.of(records).contains("已邀请3人，2人已激活，累计奖励40元"));
        // each dated as invited (the server's seconds), and the account under them a tap away
        assertTrue(ScreenText.of(records), ScreenText.of(records).contains("2025年10月08日\n已激活，奖励20元"));
        assertTrue(ScreenText.of(records).contains("我的账户"));
        records.findViewById(R.id.tv_go_account).performClick();
        assertNotNull(StandInOrder.started(MyAccountActivity.class));
    }
}
