/*
 * Holds speech messages in five per-level lists and hands them to a consumer thread through take.
 * take blocks until the queue is enabled, not paused and non-empty, waits a second, then picks one
 * message in a fixed order: level 1, then 4, then 5, then 2, then 3. Level 4 keeps only its newest
 * message, and a level-5 message older than ten seconds by server time is dropped when it is
 * reached. All methods lock the instance, and add and the two setters call notifyAll so that a
 * waiting take checks its condition again.
 */
package com.zentafen.libs.module.TTs;

import com.zentafen.libs.utils.DateUtil2;

import java.util.LinkedList;

/**
 * 语音播放队列，可以获取播放时需要的message队列<br>
 * 负责播放队列
 */
public class SpeechQueue {
    private static final String TAG = "g";

    /**
     * add and remove match levels by number; a message with any other level is ignored by both.
     */
    private LinkedList<SpeechMessage> level1Queue = new LinkedList<>();
    private LinkedList<SpeechMessage> level2Queue = new LinkedList<>();
    private LinkedList<SpeechMessage> level3Queue = new LinkedList<>();
    private LinkedList<SpeechMessage> level4Queue = new LinkedList<>();
    private LinkedList<SpeechMessage> level5Queue = new LinkedList<>();
    private boolean enabled = true;
    private boolean paused = false;


    /**
     * Waits until enabled, not paused and non-empty. An interrupt keeps the interrupt flag set and returns null.
     * The 1 s sleep holds the lock, so add and setter calls block meanwhile. May return null when
     * only stale level-5 items were left.
     */
    public synchronized SpeechMessage take() {
        // A loop rather than a single wait, since notifyAll from a setter or from add can wake
        // take while the condition still fails.
        while (!enabled || paused || isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        SpeechMessage result = pollNext();
        return  result;
    }

    private boolean isEmpty() {
        return level1Queue.size() == 0
                && level4Queue.size() == 0
                && level2Queue.size() == 0
                && level3Queue.size() == 0
                && level5Queue.size() == 0;
    }

    private SpeechMessage pollNext() {
        SpeechMessage result = level1Queue.poll();
        if (result == null) {
            result = level4Queue.poll();
            if (result == null) {
                result = level5Queue.poll();
                if (result != null) {
                    // Example: a level-5 message stamped 12 000 ms before the current server time
                    // gives a gap of 12 000 ≥ 10 000, so it is discarded for good and level 2 is
                    // tried. Only one stale level-5 message is discarded per call, and the rest
                    // stay queued.
                    long timeGap = DateUtil2.getServerTime() - result.getTime();
                    if (timeGap >= 10 * 1000) {
                        result = null;
                    }
                }
                if (result == null) {
                    result = level2Queue.poll();
                    if (result == null) {
                        result = level3Queue.poll();
                    }
                }
            }
        }
        return result;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyAll();
    }

    public synchronized void add(SpeechMessage msg) {
        switch (msg.getLevel()) {
            case 1:
                level1Queue.add(msg);
                break;
            case 2:
                level2Queue.add(msg);
                break;
            case 3:
                level3Queue.add(msg);
                break;
            case 4:
                // Clearing first means a new level-4 message replaces any older one still waiting.
                level4Queue.clear();
                level4Queue.add(msg);
                break;
            case 5:
                level5Queue.add(msg);
                break;
        }
        // Called even for an unknown level, where it only makes take check again.
        notifyAll();
    }

    /**
     * No notifyAll here, because removing a message can only keep take waiting, never let it
     * proceed.
     */
    public synchronized void remove(SpeechMessage msg) {
        int level = msg.getLevel();
        switch (level) {
            case 1:
                level1Queue.remove(msg);
                break;
            case 2:
                level2Queue.remove(msg);
                break;
            case 3:
                level3Queue.remove(msg);
                break;
            case 4:
                level4Queue.remove(msg);
                break;
            case 5:
                level5Queue.remove(msg);
                break;
        }
    }

    /**
     * Like remove, clearing wakes no one, so a blocked take keeps waiting.
     */
    public synchronized void clearAll() {
        level1Queue.clear();
        level2Queue.clear();
        level3Queue.clear();
        level4Queue.clear();
        level5Queue.clear();
    }

    public synchronized void clearLevel3() {
        level3Queue.clear();
    }

    public synchronized void clearLevel5() {
        level5Queue.clear();
    }
}
