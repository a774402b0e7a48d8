package com.zentafen.mapanim;

/**
 * Time source that reports the play time to listeners on each tick, with queries for the started,
 * paused and finished states.
 */
public interface Ticker {

    public interface TickListener {
        // Informed of the current play time on each tick.
        void onTick(long currentPlayTime);
    }

    // Returns true if the ticker is currently running.
    public boolean isStarted();

    // Adds a TickListener object
    public boolean addTickListener(TickListener tickListener);

    /**
    * 返回当前动画是否处于暂停状态
     */
    public boolean isPaused();

    /**
     * 返回当前执行的动画是否已完成
     */
    public boolean isFinished();
}
