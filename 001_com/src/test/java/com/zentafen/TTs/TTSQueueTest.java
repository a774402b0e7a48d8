/*
 * Checks the speech queue's ordering and blocking. getTTSObject hands out LEVEL_1 items before
 * LEVEL_3 ones, and equal levels in arrival order. It also waits while speech is playing or held
 * back, with one thread setting the flags while another waits.
 */
package com.zentafen.TTs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The speech queue that the order announcements wait in. */
public class TTSQueueTest {

    /**
     * Builds an item whose only varying parts are its text and level, so the asserts can tell
     * items apart by message.
     */
    private static TTSObject speech(final String text, final int level) {
        return new TTSObject() {
            public int getLevel() { return level; }
            public String getMessage() { return text; }
            public String getMediaId() { return null; }
            public int getMessageType() { return TTSObject.MESSAGE_TYPE_NEW_ORDER; }
        };
    }

    @Test
    public void higherLevelsAreSpokenFirstInArrivalOrderAndUnknownLevelsAreDropped() {
        TTSQueue queue = new TTSQueue();
        queue.addTTSObject(speech("notice", TTSObject.LEVEL_3));
        queue.addTTSObject(speech("order A", TTSObject.LEVEL_1));
        queue.addTTSObject(speech("order B", TTSObject.LEVEL_1));
        queue.addTTSObject(speech("stray", 7));
        TTSObject cancelled = speech("cancelled", TTSObject.LEVEL_2);
        queue.addTTSObject(cancelled);
        queue.removeTTSObject(cancelled);

        assertEquals("order A", queue.getTTSObject().getMessage());
        assertEquals("order B", queue.getTTSObject().getMessage());
        assertEquals("notice", queue.getTTSObject().getMessage());
        queue.addTTSObject(speech("last", TTSObject.LEVEL_2));
        // The take after notice returns last rather than the level 7 item or the withdrawn one, so
        // neither was kept in the queue.
        assertEquals("last", queue.getTTSObject().getMessage());
    }

    @Test
    public void nothingIsTakenWhileSpeakingOrWhileSpeechIsHeldBack() throws Exception {
        final TTSQueue queue = new TTSQueue();
        queue.setIsTTSPlaying(true);
        queue.setAllowTTS(false);
        queue.addTTSObject(speech("order", TTSObject.LEVEL_1));
        final AtomicReference<TTSObject> taken = new AtomicReference<TTSObject>();
        Thread speaker = new Thread(new Runnable() {
            public void run() {
                taken.set(queue.getTTSObject());
            }
        });
        // A daemon thread, so a taker still waiting after a failed assert cannot keep the JVM
        // running.
        speaker.setDaemon(true);
        speaker.start();

        Thread.sleep(300);
        queue.setIsTTSPlaying(false);
        // Playing is now off but speech is still not allowed, so after up to 1.5 s nothing has
        // been taken.
        speaker.join(1500);
        assertNull(taken.get());
        queue.setAllowTTS(true);
        // With both conditions lifted, the waiting taker must return within 5 s; the
        // AtomicReference hands its item to the test thread.
        speaker.join(5000);
        assertEquals("order", taken.get().getMessage());
    }
}
