/*
 * Holds one anchor's live program schedule and replay list, and plays both through the shared
 * media player from MpListUtils. setLiveProgramListBean stores the schedule with the local receipt
 * time. selectLiveProgrem uses that time to map the current moment onto the server clock and pick
 * the entry on air; playLive, getCurrentLiveBean and getNextLiveBeanName recompute the index
 * first. setLiveReplayListBean restores the last played program from BroadcastLocalRecord. Replay
 * playback, next/previous and the saved-position methods then work from currentLiveRePlayIndex,
 * where -1 means no replay is selected.
 */
package com.zentafen.broadcastandlive.bean;

import android.os.SystemClock;
import android.util.Log;

import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.broadcastandlive.mediautils.MpListUtils;
import com.zentafen.broadcastandlive.model.BroadcastLocalRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FMAudioTagBean extends AudioTagBean {
    private static final String TAG = "FMAudioTagBean";
    /**
     * Index into the schedule list chosen by selectLiveProgrem, or -1 once every entry has ended.
     */
    private int currentLiveIndex;
    private int currentLiveRePlayIndex;
    /**
     * Seconds already elapsed in the chosen entry when it is a track-id source;
     * recurrentLivePlayRecord turns this into a seek.
     */
    private int ximalayaProgremStartTime;
    private AnchorProgramListBean liveProgramListBean;
    private AnchorBean anchorBean;
    private ReplayListBean liveReplayListBean;
    /**
     * Local epoch seconds at the moment the schedule was stored, subtracted from the current time
     * to measure how long ago the server time was taken.
     */
    private long requestLiveDataSuccessTime;
    /**
     * The requesting flags let callers skip a fetch while one is running; the success flags record
     * that data has arrived.
     */
    private boolean isRequestLiveDataSuccess = false, isRequestingLiveData = false;
    private boolean isRequestLiveReplauDataSuccess = false, isRequestingLiveReplayData = false;

    public AnchorBean getAnchorBean() {
        return anchorBean;
    }

    public AnchorProgramListBean getLiveProgramListBean() {
        return liveProgramListBean;
    }

    public void setLiveProgramListBean(AnchorBean anchorBean, AnchorProgramListBean liveProgramListBean) {
        Log.i(TAG, "设置直播节目列表");
        // Seconds are truncated through an int cast before being stored; selectLiveProgrem pairs
        // this value with the list's server system time.
        this.requestLiveDataSuccessTime = (int) (System.currentTimeMillis() / 1000);
        this.liveProgramListBean = liveProgramListBean;
        liveProgramListBean.setElapsedRealtime(SystemClock.elapsedRealtime());
        this.anchorBean = anchorBean;
        // Storing the list ends the request, so the in-flight flag is cleared and success is set
        // together.
        isRequestingLiveData = false;
        this.isRequestLiveDataSuccess = true;
    }

    public boolean isRequestingLiveData() {
        return isRequestingLiveData;
    }

    public void setRequestingLiveData(boolean requestingLiveData) {
        isRequestingLiveData = requestingLiveData;
    }

    public boolean isRequestingLiveReplayData() {
        return isRequestingLiveReplayData;
    }

    public void setRequestingLiveReplayData(boolean requestingLiveReplayData) {
        isRequestingLiveReplayData = requestingLiveReplayData;
    }

    /**
     * Despite the name, this formats epoch milliseconds as a local "yyyy-MM-dd HH:mm:ss" string;
     * the String/parseLong round trip yields the same long.
     */
    public static String date2TimeStamp(long date_str) {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(Long.parseLong(String.valueOf(date_str)));
        return sdf.format(date);
    }

    //获取当前时间属于哪个节目节目
    private void selectLiveProgrem() {
        if (liveProgramListBean == null || liveProgramListBean.getList() == null) return;
        // Estimates server time now as server systemTime plus the seconds elapsed locally since
        // receipt; e.g. received at local 1000 with systemTime 5000, local now 1060 gives 5060.
        long currentTime = (int) (System.currentTimeMillis() / 1000);
        currentTime = currentTime - requestLiveDataSuccessTime;
        currentTime = currentTime + liveProgramListBean.getSystemTime();
        for (int i = 0, size = liveProgramListBean.getList().size(); i < size; i++) {
            AnchorProgramListBean.ListBean listBean = liveProgramListBean.getList().get(i);
            // Picks the first entry that is airing or has not started yet, so a gap between
            // programs selects the upcoming one. With entries 4800–5000 and 5000–5100, time 5060
            // picks index 1. Time 5000 picks index 0, because the end bound is inclusive.
            if ((currentTime >= listBean.getStart_time() && currentTime <= listBean.getEnd_time()) || currentTime < listBean.getStart_time()) {
                currentLiveIndex = i;
                if (listBean.isXimalayaSource())
                    ximalayaProgremStartTime = listBean.getStart_time() < currentTime ? (int) (currentTime - listBean.getStart_time()) : 0;
                Log.d(TAG, "currentLiveIndex :" + currentLiveIndex);
                return;
            }
        }
        // Reached only when the current time is past the end of every entry.
        currentLiveIndex = -1;
        Log.d(TAG, "currentLiveIndex :" + currentLiveIndex);
    }

    public boolean isRequestLiveDataSuccess() {
        return isRequestLiveDataSuccess;
    }

    public void setRequestLiveDataSuccess(boolean requestLiveDataSuccess) {
        isRequestLiveDataSuccess = requestLiveDataSuccess;
    }

    public boolean isRequestLiveReplauDataSuccess() {
        return isRequestLiveReplauDataSuccess;
    }

    public void setRequestLiveReplauDataSuccess(boolean requestLiveReplauDataSuccess) {
        isRequestLiveReplauDataSuccess = requestLiveReplauDataSuccess;
    }

    public int getCurrentLiveIndex() {
        return currentLiveIndex;
    }

    public void setCurrentLiveIndex(int currentLiveIndex) {
        this.currentLiveIndex = currentLiveIndex;
    }

    public ReplayListBean getLiveReplayListBean() {
        return liveReplayListBean;
    }

    public void setLiveReplayListBean(ReplayListBean liveReplayListBean) {
        Log.i(TAG, "设置回放节目列表");
        this.liveReplayListBean = liveReplayListBean;
        this.isRequestLiveReplauDataSuccess = true;
        isRequestingLiveReplayData = false;
        // An empty replay list leaves nothing to select, so the index and the saved program ID are
        // both reset to -1.
        if (liveReplayListBean.getList() == null || liveReplayListBean.getList().size() == 0) {
            currentLiveRePlayIndex = -1;
            BroadcastLocalRecord.getInstance().setLiveReplayLastPlayProgremID(-1);
            return;
        }
        // Restores the program played last. If its ID is no longer in the list, playback falls
        // back to the first entry.
        int progremID = BroadcastLocalRecord.getInstance().getLiveReplayLastPlayProgremID();
        for (int i = 0, size = liveReplayListBean.getList().size(); i < size; i++) {
            if (liveReplayListBean.getList().get(i).getProgram_id() == progremID) {
                currentLiveRePlayIndex = i;
                return;
            }
        }
        currentLiveRePlayIndex = 0;
    }

    public int getCurrentLiveRePlayIndex() {
        return currentLiveRePlayIndex;
    }

    public void setCurrentLiveRePlayIndex(int currentLiveRePlayIndex) {
        this.currentLiveRePlayIndex = currentLiveRePlayIndex;
    }

    public boolean isLiveReplayLastProgrem() {
        // True when the list count is zero or the index sits on the last entry; playReplayNext
        // uses this to stop at the end.
        return liveReplayListBean.getCount() == 0 || currentLiveRePlayIndex == liveReplayListBean.getList().size() - 1;
    }


    public void playLive() {
        // The index is recomputed on every call, so starting live play always lands on the entry
        // airing now.
        selectLiveProgrem();
        if (currentLiveIndex == -1) return;
        AnchorProgramListBean.ListBean listBean = liveProgramListBean.getList().get(currentLiveIndex);
        MediaPlayerUtils mediaPlayerUtils = MpListUtils.getInstance().getMediaPlayerUtils();
        if (PlayConstant.getInstance().onUpdateFloatViewListener != null)
            PlayConstant.getInstance().onUpdateFloatViewListener.onUpdateProgramInfo();
        // Track-id entries play by numeric track ID; every other entry plays the anchor's live
        // stream path rather than a per-program path.
        if (listBean.isXimalayaSource()) {
            mediaPlayerUtils.setData(Long.valueOf(listBean.getMaterial_source_track_id()));
        } else {
            mediaPlayerUtils.setData(anchorBean.getLive_path());
        }
        mediaPlayerUtils.start();
    }


    public void playLiveReplay() {
        // -1 means no replay is selected, for example after an empty list or clearAllReplay.
        if (currentLiveRePlayIndex == -1) return;

        playLiveReplay(currentLiveRePlayIndex);
    }

    /**
     * @param index 点击播放的位置
     */
    public void playLiveReplay(int index) {
        // The index is stored before anything else, so next/previous and the play-record methods
        // act on the program now playing. The saved program ID is what setLiveReplayListBean
        // restores later.
        currentLiveRePlayIndex = index;
        ReplayListBean.ListBean replayListBean = liveReplayListBean.getList().get(index);

        //保存播放的节目ID
        BroadcastLocalRecord.getInstance().setLiveReplayLastPlayProgremID(replayListBean.getProgram_id());

        MediaPlayerUtils mediaPlayerUtils = MpListUtils.getInstance().getMediaPlayerUtils();

        //设置播放悬浮窗

        if (PlayConstant.getInstance().onUpdateFloatViewListener != null)
            PlayConstant.getInstance().onUpdateFloatViewListener.onUpdateProgramInfo();

        if (replayListBean.isXimalayaSource()) {
            mediaPlayerUtils.setData(Long.valueOf(replayListBean.getMaterial_source_track_id()));
        } else {
            mediaPlayerUtils.setData(replayListBean.getMaterial_path());
        }
        mediaPlayerUtils.start();
    }

    public void pauseLive() {
        MpListUtils.getInstance().getCurrentMediaPlayer().pause();
    }


    public void playReplayNext() {
        // Advances only when not on the last entry; the index changes first and the no-argument
        // playLiveReplay then plays it.
        if (!isLiveReplayLastProgrem()) {
            currentLiveRePlayIndex++;
            playLiveReplay();
        }
    }

    public void playReplayPre() {
        // Stops at index 0, so previous on the first entry does nothing.
        if (currentLiveRePlayIndex >= 1) {
            currentLiveRePlayIndex--;
            playLiveReplay();
        }
    }

    public void pauseLiveReplay() {
        MpListUtils.getInstance().getCurrentMediaPlayer().pause();
    }

    public void setLiveProgremAllLiveReplay() {

    }

    public void setLiveProgremLiveReplay(int position, boolean replay) {

    }

    public void writeAudioPlayRecord() {
        // Saves the player's current position under the selected program's ID; does nothing when
        // no replay is selected or the list is empty.
        if (currentLiveRePlayIndex == -1 || liveReplayListBean == null || liveReplayListBean.getList() == null || liveReplayListBean.getList().size() == 0)
            return;
        BroadcastLocalRecord.getInstance().setProgremLastPlayRecord(liveReplayListBean.getList().get(currentLiveRePlayIndex).getProgram_id(), MpListUtils.getInstance().getCurrentMediaPlayer().getCurrentPosition());
    }

    public void cleanAudioPlayRecord() {
        // Writing 0 makes recurrentLiveReplayPlayRecord skip the seek, so the program restarts
        // from the beginning next time.
        BroadcastLocalRecord.getInstance().setProgremLastPlayRecord(liveReplayListBean.getList().get(currentLiveRePlayIndex).getProgram_id(), 0);
    }

    public void recurrentLiveReplayPlayRecord() {
        if (liveReplayListBean.getList() == null || currentLiveRePlayIndex == -1) return;
        int lastPlayRecord = BroadcastLocalRecord.getInstance().getProgremLastPlayRecord(liveReplayListBean.getList().get(currentLiveRePlayIndex).getProgram_id());
        // Seeks only for a positive saved position, so a cleared or missing record leaves playback
        // at its start.
        if (lastPlayRecord > 0) {
            MpListUtils.getInstance().getCurrentMediaPlayer().seekTo(lastPlayRecord);
        }
    }

    public void recurrentLivePlayRecord() {
        AnchorProgramListBean.ListBean listBean = liveProgramListBean.getList().get(currentLiveIndex);
        // Seconds are scaled to milliseconds for seekTo; an offset of 60 seeks to 60000, so a
        // track-id entry joins at the point the live program has reached.
        if (listBean.isXimalayaSource() && ximalayaProgremStartTime > 0)
            MpListUtils.getInstance().getCurrentMediaPlayer().seekTo(ximalayaProgremStartTime * 1000);
    }

    public AnchorProgramListBean.ListBean getCurrentLiveBean() {
        selectLiveProgrem();
        // Returns null when no entry is airing or upcoming, or when the schedule is missing or
        // empty.
        if (currentLiveIndex != -1 && liveProgramListBean != null && liveProgramListBean.getList() != null && liveProgramListBean.getList().size() != 0)
            return liveProgramListBean.getList().get(currentLiveIndex);
        return null;
    }

    public String getNextLiveBeanName() {
        selectLiveProgrem();
        // Returns an empty string when nothing is selected or the selected entry is last;
        // otherwise the next entry's name after the "下一首:" label.
        if (currentLiveIndex == -1 || liveProgramListBean == null || liveProgramListBean.getList() == null || liveProgramListBean.getList().size() == 0 || currentLiveIndex == liveProgramListBean.getList().size() - 1)
            return "";
        return "下一首:" + liveProgramListBean.getList().get(currentLiveIndex + 1).getMaterial_name();
    }

    public ReplayListBean.ListBean getCurrentLiveReplayBean() {
        if (currentLiveRePlayIndex != -1 && liveReplayListBean != null && liveReplayListBean.getList() != null)
            return liveReplayListBean.getList().get(currentLiveRePlayIndex);
        return null;
    }

    public String getNextLiveReplayBeanName() {
        if (currentLiveRePlayIndex == -1 || liveReplayListBean == null || liveReplayListBean.getList() == null || liveReplayListBean.getList().size() == 0 || liveReplayListBean.getList().size() - 1 == currentLiveRePlayIndex)
            return "";
        return "下一首:" + liveReplayListBean.getList().get(currentLiveRePlayIndex + 1).getMaterial_name();
    }

    public void cancelSingleReplay(int programID) {
        if (liveProgramListBean == null) return;

        // Marks the first schedule entry with a matching program ID as not favourite; later
        // duplicates are left unchanged.
        for (AnchorProgramListBean.ListBean item : liveProgramListBean.getList()) {
            if (item.getProgram_id() == programID) {
                item.setIs_favorite(0);
                return;
            }
        }
    }

    public void addlSingleReplay(int programID) {
        // Marks the first matching schedule entry as favourite (is_favorite = 1).
        for (AnchorProgramListBean.ListBean item : liveProgramListBean.getList()) {
            if (item.getProgram_id() == programID) {
                item.setIs_favorite(1);
                return;
            }
        }
    }

    public void addAllReplay() {
        // Marks every schedule entry as favourite.
        for (AnchorProgramListBean.ListBean item : liveProgramListBean.getList()) {
            item.setIs_favorite(1);
        }
    }

    public void clearAllReplay() {
        // Empties the replay list in place and sets the count to zero. With the index at -1,
        // playLiveReplay() does nothing and isLiveReplayLastProgrem returns true.
        if (liveReplayListBean.getList() != null)
            liveReplayListBean.getList().clear();
        liveReplayListBean.setCount(0);
        currentLiveRePlayIndex = -1;
    }
}
