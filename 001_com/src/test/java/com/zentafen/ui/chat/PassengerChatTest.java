package com.zentafen.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.audio.record.AudioRecorder;
import com.zentafen.biz.contact.OrderContact;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** Chatting with the passenger of a running order: the session, the phrases, a message sent, the passenger's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PassengerChatTest {

    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private ActivityController<NewMainActivity> main;

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // the main screen's onDestroy ends the process
        if (main != null) {
            main.pause().stop();
        }
        AppServices.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aPhraseGoesToThePassengerAsItsFullSentence() throws Exception {
        StandIn server = StandIn.start();
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        OrderEntry order = OrderEntry.parseJSON(new JSONObject(
                server.data("orders.json").getAsJsonArray("orders").get(0).toString()));
        Activity running = Robolectric.buildActivity(Activity.class).setup().get();
        OrderContact.getInstance().startChat(running, order);
        Intent intent = LocalApi.await(() -> shadowOf(running).getNextStartedActivity());
        assertEquals(PassengerChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chat-7001", ((OrderEntry) intent.getSerializableExtra("order")).getChat_id_passengers());

        Activity chat = Robolectric.buildActivity(PassengerChatActivity.class, intent).setup().visible().get();
        Screens.tap(chat.findViewById(R.id.fl_common_language));
        assertTrue(LocalApi.await(() -> ScreenText.of(chat).contains("马上就到")));
        // the phrases end with their add entry, in words
        assertTrue(ScreenText.of(chat.findViewById(R.id.messageList)).contains("添加常用语"));
        ((EditText) chat.findViewById(R.id.chat_text_editor)).setText("马上就到");
        Screens.tap(chat.findViewById(R.id.fl_chat_send));

        JsonArray sent = LocalApi.await(() -> server.data("messages.json").getAsJsonArray("sent"));
        assertEquals("我正在赶来的路上，请稍等", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("7001", sent.get(0).getAsJsonObject().get("service_order_id").getAsString());

        // a voice message: held down, the record button shows the recording popup, its level icon changing every 200 ms
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the phone's storage, mounted with room for the recording
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Screens.tap(chat.findViewById(R.id.fl_chat_type));
        View record = chat.findViewById(R.id.chat_btn_recording);
        assertTrue(LocalApi.await(() -> record.isShown() && record.getHeight() > 0));
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PopupWindow recording = shadowOf(chat.getApplication()).getLatestPopupWindow();
        assertTrue(recording.isShowing() && recording.getContentView().findViewById(R.id.iv).isShown());
        // what the microphone recorded, written where the recorder writes it on a phone
        Field recorded = AudioRecorder.class.getDeclaredField("currentPath");
        recorded.setAccessible(true);
        Files.write(Paths.get((String) recorded.get(null)), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        // let go after 1.5 s (the recording's length is timed by the wall clock), longer than the shortest voice
        // message: it goes to the passenger and shows as sent
        Thread.sleep(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ListView rows = chat.findViewById(R.id.chatting_history_lv);
        assertTrue(LocalApi.await(() -> {
            // the driver scrolls down to the newest message
            rows.setSelection(rows.getCount() - 1);
            View voice = rows.getChildAt(rows.getCount() - 1 - rows.getFirstVisiblePosition());
            // the bubble that plays it shows its word, as the passenger's does
            return rows.getCount() == 2 && voice != null && Screens.whole(voice.findViewById(R.id.to_audio_layout))
                    && ScreenText.of(voice.findViewById(R.id.to_audio_layout)).contains("播放语音")
                    && !voice.findViewById(R.id.to_chatting_state).isShown() && !voice.findViewById(R.id.to_chatting_state_progressBar).isShown();
        }));
    }

    /** The passenger's text message as the server pushes it: message.push, its content in Base64. */
    private static void passengerSays(StandIn server, String text) {
        passengerSends(server, 1, Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /** The passenger's message (1 a text, 3 a voice message by its media_id) as the server pushes it: message.push. */
    private static void passengerSends(StandIn server, int type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        message.addProperty("content", content);
        message.addProperty("chat_type", 1);
        message.addProperty("session_id", "chat-7001");
        message.addProperty("topic", "7001");
        JsonObject params = new JsonObject();
        params.addProperty("pushtime", System.currentTimeMillis() / 1000);
        params.add("message", message);
        server.push("message.push", params);
    }

    @Test
    public void thePassengersMessagesShowInTheChatOfTheRunningOrder() throws Exception {
        StandIn server = StandIn.start();
        Intent order = StandInOrder.acceptAndOpen(server);
        // the main screen, under the running order, hands the push channel's broadcasts on
        main = Robolectric.buildActivity(NewMainActivity.class).setup();
        ActivityController<OrderRunningServiceActivity> running = Robolectric.buildActivity(OrderRunningServiceActivity.class, order).setup().visible();
        screens.add(running);
        passengerSays(server, "我在小区南门等你");
        TextView badge = running.get().findViewById(R.id.tv_new_chat_number);
        assertTrue(LocalApi.await(() -> AppServices.run() && badge.isShown() && "1".contentEquals(badge.getText())));

        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        badge.performClick();
        ActivityController<PassengerChatActivity> chat = Robolectric.buildActivity(PassengerChatActivity.class,
                StandInOrder.started(PassengerChatActivity.class)).setup().visible();
        screens.add(chat);
        assertTrue(LocalApi.await(() -> ScreenText.of(chat.get()).contains("我在小区南门等你")));
        passengerSays(server, "穿红色外套");
        ListView rows = chat.get().findViewById(R.id.chatting_history_lv);
        assertTrue(LocalApi.await(() -> {
            AppServices.run();
            // the driver scrolls down to the newest message
            rows.setSelection(rows.getCount() - 1);
            return ScreenText.of(rows).contains("穿红色外套");
        }));

        // the driver answers: his row shows his side only, and each row takes its content's height
        EditText editor = chat.get().findViewById(R.id.chat_text_editor);
        Screens.tap(editor);
        editor.setText("好的马上到");
        Screens.tap(chat.get().findViewById(R.id.fl_chat_send));
        assertTrue(LocalApi.await(() -> {
            rows.setSelection(rows.getCount() - 1);
            return ScreenText.of(rows).contains("好的马上到");
        }));
        String reply = ScreenText.of(rows.getChildAt(rows.getChildCount() - 1));
        assertTrue(reply, reply.contains("好的马上到") && !reply.contains("播放语音") && !reply.contains("穿红色外套"));
        rows.setSelection(0);
        assertTrue(LocalApi.await(() -> Screens.rowsShow(rows, 2)));
    }

    @Test
    public void thePassengersVoiceMessagePlaysInTheChat() throws Exception {
        StandIn server = StandIn.start();
        Intent order = StandInOrder.acceptAndOpen(server);
        main = Robolectric.buildActivity(NewMainActivity.class).setup();
        ActivityController<OrderRunningServiceActivity> running = Robolectric.buildActivity(OrderRunningServiceActivity.class, order).setup().visible();
        screens.add(running);
        // the phone's storage, mounted with room for the voice file; its player plays a file with content
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        String mediaId = server.data("messages.json").getAsJsonObject("voices").keySet().iterator().next();
        File kept = FileUtils.getOrCreateStorageFile(running.get(), true, "chat_Voice_from/" + StandInOrder.ORDER, mediaId);
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(kept.getPath()))
                && kept.length() > 0 ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        passengerSends(server, 3, mediaId);
        TextView badge = running.get().findViewById(R.id.tv_new_chat_number);
        assertTrue(LocalApi.await(() -> AppServices.run() && badge.isShown() && "1".contentEquals(badge.getText())));
        // the app keeps the file that the stand-in holds under the media_id
        assertArrayEquals(server.bytes(server.data("messages.json").getAsJsonObject("voices").get(mediaId).getAsString()),
                Files.readAllBytes(kept.toPath()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tap(badge);
        ActivityController<PassengerChatActivity> chat = Robolectric.buildActivity(PassengerChatActivity.class,
                StandInOrder.started(PassengerChatActivity.class)).setup().visible();
        screens.add(chat);
        ListView rows = chat.get().findViewById(R.id.chatting_history_lv);
        View play = LocalApi.await(() -> {
            rows.setSelection(rows.getCount() - 1);
            View voice = rows.getChildCount() == 0 ? null : rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.from_audio_layout);
            return voice != null && Screens.whole(voice) && ScreenText.of(voice).contains("播放语音") ? voice : null;
        });
        Screens.tap(play);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(chat.get(), "mediaPlayer")).isPlaying());
    }
}
