/*
 * Checks two reply lists that are stored in PreferenceStore and reached through singleton
 * managers. ChatMessageManager's loadMessages takes a defaults JSON string and a list to fill,
 * then returns the replies to show. CommonPhraseManager's loadPhrases merges the given defaults
 * with the saved phrases. Each test loads, adds and loads again, so the assertions see what was
 * saved rather than the list that was passed in.
 */
package com.zentafen.biz.order.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zentafen.model.ChatMessage;
import com.zentafen.ui.config.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick replies of the passenger chat, kept in the driver's preferences. */
@RunWith(RobolectricTestRunner.class)
public class ChatPhrasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps messages to their content strings in the same order, so order-sensitive assertions can
     * compare plain string lists.
     */
    private static List<String> contents(List<ChatMessage> messages) {
        List<String> texts = new ArrayList<String>();
        for (ChatMessage message : messages) {
            texts.add(message.getContent());
        }
        return texts;
    }

    @Test
    public void addedRepliesComeBackNewestFirstOnTheNextLoad() {
        ChatMessageManager manager = ChatMessageManager.getInstance();
        // addMessage takes the currently shown list, so each add follows a fresh load; the second
        // load already holds the first added reply.
        List<ChatMessage> shown = manager.loadMessages(null, new ArrayList<ChatMessage>());
        manager.addMessage(context, "马上到", shown);
        shown = manager.loadMessages(null, new ArrayList<ChatMessage>());
        manager.addMessage(context, "请稍等", shown);

        // A fresh load after both adds must list the later reply before the earlier one.
        assertEquals(Arrays.asList("请稍等", "马上到"), contents(manager.loadMessages(null, new ArrayList<ChatMessage>())));

        CommonPhraseManager phrases = CommonPhraseManager.getInstance();
        List<String> mine = phrases.loadPhrases(new String[]{"您好"}, new ArrayList<String>());
        phrases.addPhrase("已到上车点", mine, context);
        // Own phrases keep insertion order after the given default, unlike the chat replies, which
        // come back newest first.
        assertEquals(Arrays.asList("您好", "已到上车点"), phrases.loadPhrases(new String[]{"您好"}, new ArrayList<String>()));
    }

    @Test
    public void mostSentRepliesLeadAndTiesGoToTheLaterOne() {
        // Saved click counts decide the order: b with 5 leads, a and c tie at 2 and c wins as the
        // later array entry, and d with 0 comes last.
        PreferenceStore.getInstance().setPassengerCommonLanguage("[{\"content\":\"a\",\"clicknumber\":2,\"id\":1},"
                + "{\"content\":\"b\",\"clicknumber\":5,\"id\":2},{\"content\":\"c\",\"clicknumber\":2,\"id\":3},"
                + "{\"content\":\"d\",\"clicknumber\":0,\"id\":4}]");
        assertEquals(Arrays.asList("b", "c", "a", "d"),
                contents(ChatMessageManager.getInstance().loadMessages(null, new ArrayList<ChatMessage>())));
    }

    @Test
    public void withNothingSavedTheDefaultsShowAndADuplicateIsNotAdded() {
        // With nothing saved, the defaults string is used and comes back reversed: x, y is shown
        // as y, x.
        List<ChatMessage> shown = ChatMessageManager.getInstance().loadMessages(
                "[{\"content\":\"x\"},{\"content\":\"y\"}]", new ArrayList<ChatMessage>());
        assertEquals(Arrays.asList("y", "x"), contents(shown));
        // x is already shown, so the list stays at two entries and nothing is written; the stored
        // value remains the empty string.
        ChatMessageManager.getInstance().addMessage(context, "x", shown);
        assertEquals(2, shown.size());
        assertEquals("", PreferenceStore.getInstance().getPassengerCommonLanguage());

        List<String> mine = CommonPhraseManager.getInstance().loadPhrases(null, new ArrayList<String>());
        assertEquals(0, mine.size());
        // The phrase is put in the list before addPhrase runs, so addPhrase meets it as a
        // duplicate and saves nothing.
        mine.add("好的");
        CommonPhraseManager.getInstance().addPhrase("好的", mine, context);
        assertEquals("", PreferenceStore.getInstance().getCommonLanguage());
    }
}
