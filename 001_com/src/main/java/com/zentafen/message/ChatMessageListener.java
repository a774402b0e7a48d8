/*
 * Callback that NewOrderManager calls with a chat message while chat is enabled.
 */
package com.zentafen.message;

import com.zentafen.ui.chat.ChatMessage2;

public interface ChatMessageListener {
    public void onChatMessage(ChatMessage2 chatMessage);
}
