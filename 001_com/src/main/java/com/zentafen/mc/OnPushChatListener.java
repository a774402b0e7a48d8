/*
 * Callback that YCMessageCenter.addNewChat invokes with a pushed ChatEntity.
 */
package com.zentafen.mc;

import com.zentafen.ui.chat.ChatEntity;

public interface OnPushChatListener {
    public void onPushNewChat(ChatEntity chatEntity);
}
