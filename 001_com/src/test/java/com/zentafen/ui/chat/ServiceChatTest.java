package com.zentafen.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.LeaveMsgActivity;
import com.mitenia.activity.ShowPhotoActivity;
import com.mitenia.bean.CSInfo;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.UserInfo;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.LoginTChat;
import com.mitenia.xndb.DatabaseManager;
import com.mitenia.xnlibrary.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Answer;
import standin.server.Call;
import standin.server.StandIn;

/**
 * The customer-service chat (com.mitenia): a picture sent from the gallery, and the input bar while no agent
 * is online. No screen of the app starts the chat screen, so it is opened here with the extras that it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ServiceChatTest {

    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private String configserver;
    private String tchatgourl;

    @Before
    public void keepOffline() {
        // the server list is asked for on opening; a closed local port answers it at once
        configserver = XNUtils.mConfigserver;
        XNUtils.mConfigserver = "http://127.0.0.1:1";
        tchatgourl = XNUtils.mTchatgourl;
    }

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        XNUtils.mConfigserver = configserver;
        XNUtils.mTchatgourl = tchatgourl;
        LoginT2D.status = 0;
        ChatActivity.userid = null;
        ChatActivity.settingid = null;
        ChatActivity.sellerid = "";
        ChatActivity.ndb = null;
        ChatActivity.mInputMethodManager = null;
        ChatActivity.thisAppFileDir = null;
        ChatActivity.mDataList.clear();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "databaseHelper", null);
    }

    private Activity openChat() {
        Intent intent = new Intent().putExtra("userid", "driver-1").putExtra("settingid", "kf_9001_9999")
                .putExtra("username", "driver");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent);
        screens.add(chat);
        return chat.setup().visible().get();
    }

    @Test
    public void aPictureFromTheGalleryIsStoredWithItsFile() throws Exception {
        Activity chat = openChat();
        File picture = new File(chat.getCacheDir(), "trip.jpg");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3 });

        ActivityController<ShowPhotoActivity> photo = Robolectric.buildActivity(ShowPhotoActivity.class);
        screens.add(photo);
        ShowPhotoActivity gallery = photo.setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        List<ChatMsgEntity> stored = LocalApi.await(() -> {
            List<ChatMsgEntity> rows = ChatActivity.ndb.select("kf_9001_9999");
            return rows.isEmpty() ? null : rows;
        });
        assertEquals("2", stored.get(0).getMsgtype());
        assertEquals(picture.getPath(), stored.get(0).getLocalfile());
    }

    @Test
    public void aTypedMessageReachesTheChatServerWithItsText() throws Exception {
        StandIn server = StandIn.start();
        server.keep("/tchat/flashgo", Answer.bytes("text/javascript",
                "try{__NTKF_TCHAT__cometd_onSuccess(true);}catch(e){}".getBytes(StandardCharsets.UTF_8)));
        XNUtils.mTchatgourl = server.address() + "/tchat/flashgo";
        Activity chat = openChat();

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我在东门等您");
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(chat.findViewById(R.id.btn_send));
        List<Call> sent = LocalApi.await(() -> {
            List<Call> calls = server.kept("/tchat/flashgo");
            return calls.isEmpty() ? null : calls;
        });
        assertEquals("remoteSendMessage", sent.get(0).param("action"));
        assertEquals("1", sent.get(0).param("type"));
        assertEquals("我在东门等您", sent.get(0).param("msg"));
    }

    @Test
    public void aMessageThatTheChatServerFailsIsStoredAsNotSent() throws Exception {
        StandIn server = StandIn.start();
        server.keep("/tchat/flashgo", new Answer(500, "text/plain", new byte[0]));
        XNUtils.mTchatgourl = server.address() + "/tchat/flashgo";
        Activity chat = openChat();

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我在东门等您");
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(chat.findViewById(R.id.btn_send));
        List<ChatMsgEntity> stored = LocalApi.await(() -> {
            List<ChatMsgEntity> rows = ChatActivity.ndb.select("kf_9001_9999");
            return rows.isEmpty() || !"2".equals(rows.get(0).getSendstatus()) ? null : rows;
        });
        assertEquals("我在东门等您", stored.get(0).getText());
        assertEquals("2", stored.get(0).getSendstatus());
    }

    @Test
    public void theChatKeepsAnsweringWhileAFailedMessageWaitsToBeSentAgain() throws Exception {
        StandIn server = StandIn.start();
        server.keep("/tchat/flashgo", new Answer(500, "text/plain", new byte[0]));
        XNUtils.mTchatgourl = server.address() + "/tchat/flashgo";
        Activity chat = openChat();

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我在东门等您");
        shadowOf(Looper.getMainLooper()).idle();
        long tapped = SystemClock.uptimeMillis();
        Screens.tap(chat.findViewById(R.id.btn_send));
        // only idle, so the main thread's clock moves on only while a message blocks it
        for (int i = 0; i < 500 && (ChatActivity.ndb.select("kf_9001_9999").isEmpty()
                || !"2".equals(ChatActivity.ndb.select("kf_9001_9999").get(0).getSendstatus())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", ChatActivity.ndb.select("kf_9001_9999").get(0).getSendstatus());
        assertTrue(SystemClock.uptimeMillis() - tapped < 2000);
    }

    @Test
    public void theChatTimerCountsOneASecondHoweverOftenItIsRead() throws Exception {
        XNUtils.xtimer = 0;
        for (int i = 0; i < 5; i++) {
            XNUtils.getTimer();
        }
        for (int i = 0; i < 150 && XNUtils.xtimer == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the next second is 700 ms off
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, XNUtils.xtimer);
    }

    @Test
    public void withTheAgentOfflineTheInputBarOffersToLeaveAMessage() throws Exception {
        LoginT2D.status = 1;
        Activity chat = openChat();

        Screens.tap(chat.findViewById(R.id.btn_face));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("客服离线或忙碌，请留言",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent leave = shadowOf(chat).getNextStartedActivity();
        assertEquals(LeaveMsgActivity.class.getName(), leave.getComponent().getClassName());
    }

    @Test
    public void anAgentMessageAfterOneWithoutASendStatusStillShows() throws Exception {
        StandIn server = StandIn.start();
        String agent = "\"1\",\"1\",{\"userid\":\"kf_9001_agent\",\"username\":\"客服\"},\"<msg type=\\\"1\\\" msgid=";
        server.keep("/tchat/flashgo", Answer.bytes("text/javascript", ("try{__NTKF_TCHAT__cometd_onSuccess(\"remoteSendMessage\"," + agent
                + "\\\"m1\\\">您好</msg>\",\"0\");}catch(e){}try{__NTKF_TCHAT__cometd_onSuccess(\"remoteSendMessage\"," + agent
                + "\\\"m2\\\" sendstatus=\\\"0\\\">请问您在哪个门</msg>\",\"0\");}catch(e){}").getBytes(StandardCharsets.UTF_8)));
        XNUtils.mTchatgourl = server.address() + "/tchat/flashgo";
        Activity chat = openChat();
        LoginTChat.getInstance().getCSInfo(new CSInfo());
        LoginTChat.getInstance().getUserInfo(new UserInfo("driver-1", "", "driver", "", "kf_9001_9999"));

        LoginTChat.getInstance().loginKalive(chat);
        assertTrue(LocalApi.await(() -> ScreenText.of(chat).contains("请问您在哪个门")));
    }
}
