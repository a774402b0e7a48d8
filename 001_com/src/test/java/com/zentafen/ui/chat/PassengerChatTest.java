package com.zentafen.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.zentafen.R;
import com.zentafen.biz.contact.OrderContact;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.StandInLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Chatting with the passenger of a running order: the session, the phrases, a message sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PassengerChatTest {

    @Test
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
        chat.findViewById(R.id.fl_common_language).performClick();
        assertTrue(LocalApi.await(() -> ScreenText.of(chat).contains("马上就到")));
        ((EditText) chat.findViewById(R.id.chat_text_editor)).setText("马上就到");
        chat.findViewById(R.id.fl_chat_send).performClick();

        JsonArray sent = LocalApi.await(() -> server.data("messages.json").getAsJsonArray("sent"));
        assertEquals("我正在赶来的路上，请稍等", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("7001", sent.get(0).getAsJsonObject().get("service_order_id").getAsString());
    }
}
