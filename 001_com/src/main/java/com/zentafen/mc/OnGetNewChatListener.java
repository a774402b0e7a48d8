/*
 * Callback that receives one ChatEntity when a new chat arrives.
 */
package com.zentafen.mc;

import com.zentafen.ui.chat.ChatEntity;

public interface OnGetNewChatListener {
    public void onGetNewChat(ChatEntity chatEntity);
}
