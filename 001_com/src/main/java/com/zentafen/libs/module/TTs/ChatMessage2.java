package com.zentafen.libs.module.TTs;

/**
 * A message that TtsManager speaks: the name under which the order, chat and notification entries
 * hand their text or audio to the speech queue.
 */
public interface ChatMessage2 extends SpeechMessage {
}
