/*
 * Holds the shared playback state and listener hooks for live broadcast, live replay and album
 * audio as static fields, and switches playback between live and replay. startPlay and startReplay
 * each stop the current MediaPlayerUtils, take a new one from the shared MpListUtils, start it,
 * and then notify whichever static listeners are set. A static completion listener chains replay
 * items so that the replay list loops. The instance methods forward data to the BroadcastModel
 * singleton. Widgets such as the seek bar, the time labels and the popup are also static, so a
 * screen must assign them before a replay starts if it wants progress shown.
 */
package com.zentafen.broadcastandlive;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.AudioTagBean;
import com.zentafen.broadcastandlive.bean.CurrentAudioBean;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.mediautils.DateUtil;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.broadcastandlive.mediautils.MpListUtils;
import com.zentafen.broadcastandlive.model.BroadcastModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlayConstantOld{

    public interface OnRefreshDailyTaskListener {
        void onRefreshDailyTask(List<DailyTaskItemBean> list);
    }

    public interface OnLoadCoinSuccessListener {
        void onLoadCoinSuccess(String coin);
    }

    public interface OnReceiveDailyTaskListener {
        void onReceiveDailyTask(DailyTaskItemBean item);
    }

    public interface OnLoadDailyTaskSuccessListener {
        void onLoadDailyTaskSuccess(List<DailyTaskItemBean> list);
    }

    public interface OnLoadDailyTaskListListener {
        void onLoadDailyTask();
    }

    public interface OnShowH5PageListener {
        void onShowH5Page(Activity activity);
    }

    public interface OnShareClickListener {
        void onShareClick(Activity activity);
    }

    public interface OnRecommendRefreshListener {
        void updateRecommend(int position);
    }

    public interface OnAlbumRefreshListener {
        void updateAlbum();
    }

    public interface OnAudioTagsRefreshListener {
        void updateTags();
    }

    public interface OnUpdatePlayListener {
        void updatePlay(CurrentAudioBean.AlbumType id);
    }

    public interface OnUpdateStateListener {
        void updateState();
    }

    public interface OnRequestAlbumRecommendListener {
        void requestRecommendList(int page, int size, int type, int baseId);
    }
    public interface OnRequestAlbumListener {
        void requestAlbum(int page, int size, int type, int id);
    }

    public interface OnCoverClickListener {
        void onClick(String url);
    }

    public interface OnLoadAnchorInfoToStartListener {
        void onLoadAnchorInfoToStart();
    }

    public interface OnRefreshLiveProgramListListener {
        void onRefreshLiveProgram(int status);
    }

    public interface OnSingleReplayListener  {
        void onSingleReplay(int position);
    }

    /**
     * Both callbacks receive the replay list position that was affected.
     */
    public interface OnReplayOrCancelSuccessListener {
        void onReplaySingleSuccess(int position);
        void onCancelReplaySingleSuccess(int position);
    }

    public interface OnRefreshLiveProgramSuccessListListener {
        void onRefreshLiveProgramSuccess(int status);
    }

    public interface OnCancelReplayListener  {
        void onCancelReplay(int position);
    }

    public interface OnAllReplayListener  {
        void onAllReplay(int position);
    }

    public interface OnReplayAllSuccessListener {
        void onReplayAllSuccess(int status);
    }

    public interface OnRefreshReplayListener {
        void onResfreshReplay();
    }

    public interface OnClearAllReplaySuccessListener {
        void onClearAllReplaySuccess();
    }

    /**
     * onUpdateProgress receives each progress value reported during a replay, and
     * onUpdateProgramInfo fires after either start path has started its player.
     */
    public interface OnUpdateFloatViewListener  {
        void onUpdateProgramInfo();
        void onUpdateProgress(int progresss);
    }

    public interface OnChangeToLiveListener {
        void onChangeToLive();
    }

    /**
     * Called at the start of each play path, with the replay item or the anchor about to play.
     */
    public interface OnRecordPlayListener {
        void onPlayReplayRecord(ReplayListBean.ListBean item);
        void onPlayLiveRecord(AnchorBean anchorBean);
    }

    public interface OnRefreshPlayUIListener {
        void onRefreshPlayUI();
    }

    public interface OnRefreshPlayListStatusListener {
        void onRefreshPlayListStatus();
    }

    public interface OnRefreshReplaySuccessListener {
        void onRefreshReplaySuccess();
    }

    public interface OnRefreshReplayPlayingListener {
        void onRefreshReplayPlaying();
    }

    public interface OnPlayDadaUploadListener {
        void onPlayDadaUpload();
    }

    public interface OnStopDataUploadListener {
        void onStopDataUpload();
    }

    public interface OnStatisticsListener {
        void report(String eventCode, JSONObject jsonObject);
    }

    public interface OnClearAllFavoriteListener {
        void onClearAllFavorite();
    }

    /**
     * Each listener field holds one callback, and assigning it replaces the previous one. Every
     * call made to a listener in this class is null-checked first, so a listener that was never
     * set is skipped.
     */
    public static OnRequestAlbumListener onRequestAlbumListener;
    public static OnRequestAlbumRecommendListener onRequestAlbumRecommendListener;
    public static OnUpdateStateListener onUpdateStateListener;
    public static OnUpdatePlayListener onUpdatePlayListener;
    public static OnRefreshLiveProgramListListener onRefreshLiveProgramListListener;
    public static List<AudioTagBean> audioTagList;
    public static OnAudioTagsRefreshListener onAudioTagsRefreshListener;
    public static OnAlbumRefreshListener onAlbumRefreshListener;
    public static OnRecommendRefreshListener onRecommendRefreshListener;
    /**
     * Starts true. startReplay sets it to false and startPlay sets it back to true.
     */
    public static boolean isLive = true;
    public static AnchorProgramListBean anchorProgramListBean;
    public static ReplayListBean replayListBean;
    public static AnchorBean anchorBean;
    public static CurrentAudioBean currentAudioBean;
    public static HashMap<Integer,ArrayList<AlbumListBean>> ximalayaAudioPrograms = new HashMap<>();
    public static HashMap<Integer,ArrayList<AlbumListBean>> ximalayaAudioRecommends = new HashMap<>();
    public static OnCoverClickListener onCoverClickListener;
    public static OnLoadAnchorInfoToStartListener onLoadAnchorInfoToStartListener;
    public static OnRefreshLiveProgramSuccessListListener onRefreshLiveProgramSuccessListListener;
    public static OnSingleReplayListener onSingleReplayListener;
    public static OnReplayOrCancelSuccessListener onReplayOrCancelSuccessListener;
    public static OnCancelReplayListener onCancelReplayListener;
    public static OnAllReplayListener onAllReplayListener;
    public static OnReplayAllSuccessListener onReplayAllSuccessListener;
    public static OnRefreshReplayListener onRefreshReplayListener;
    public static OnClearAllReplaySuccessListener onClearAllReplaySuccessListener;
    public static OnUpdateFloatViewListener onUpdateFloatViewListener;
    public static OnChangeToLiveListener onChangeToLiveListener;
    public static OnRecordPlayListener onRecordPlayListener;
    public static OnRefreshPlayUIListener onRefreshPlayUIListener;
    public static OnRefreshPlayListStatusListener onRefreshPlayListStatusListener;
    public static OnRefreshReplaySuccessListener onRefreshReplaySuccessListener;
    public static OnRefreshReplayPlayingListener onRefreshReplayPlayingListener;
    public static OnPlayDadaUploadListener onPlayDadaUploadListener;
    public static OnStopDataUploadListener onStopDataUploadListener;
    public static OnStatisticsListener statisticsListener;
    public static OnClearAllFavoriteListener onClearAllFavoriteListener;
    public static OnLoadDailyTaskListListener onLoadDailyTaskListListener;
    public static OnLoadDailyTaskSuccessListener onLoadDailyTaskSuccessListener;
    public static OnLoadCoinSuccessListener onLoadCoinSuccessListener;
    public static OnReceiveDailyTaskListener onReceiveDailyTaskListener;
    public static OnRefreshDailyTaskListener onRefreshDailyTaskListener;
    public static OnShowH5PageListener onShowMyTaskPageListener;
    public static OnShareClickListener onShareClickListener;

    /**
     * The instance methods need an object from getInstance, and each one only delegates its
     * arguments unchanged to the BroadcastModel singleton.
     */
    public void init(Context context) {
        BroadcastModel.getInstance().init(context);
    }

    public void setTagList(List<AudioTagBean> audioTags) {
        BroadcastModel.getInstance().setTagList(audioTags);
    }

    public void setLiveProgramListBean(AnchorBean anchorBean, AnchorProgramListBean anchorProgramListBean) {
        BroadcastModel.getInstance().setLiveProgramListBean(anchorBean, anchorProgramListBean);
    }

    public void setLiveReplayListBean(ReplayListBean replayListBean) {
        BroadcastModel.getInstance().setLiveReplayListBean(replayListBean);
    }

    public void setXimalayaiveAlbumListBeans(int values, ArrayList<AlbumListBean> albumListBeans) {
        BroadcastModel.getInstance().setXimalayaiveAlbumListBeans(values,albumListBeans);
    }

    public void setXimalayaiveRecommendsAlbumListBeans(int values, ArrayList<AlbumListBean> albumListBeans) {
        BroadcastModel.getInstance().setXimalayaiveRecommendsAlbumListBeans(values,albumListBeans);
    }

    public void setAutoplay(boolean value){
        BroadcastModel.getInstance().setAutoplay(value);
    }

    /**
     * startReplay resets this to false. Nothing in this class sets it to true.
     */
    public static boolean isReplayPause = false;//判断当前回播处于暂停状态

    public static ReplayListBean.ListBean currentReplayBean;
    public static AnchorProgramListBean.ListBean currentMaterial;
    /**
     * Created lazily by getInstance and reused after that.
     */
    private static PlayConstantOld playConstant;
    private static OnBroadcastUpdateProgremDataListener onBroadcastUpdateProgremDataListener;

    // 设置回拨数据更新的回调
    public static void setOnBroadcastUpdateListener(OnBroadcastUpdateProgremDataListener onBroadcastUpdateProgremDataListener) {
        // Replaces any previously registered callback. Passing null clears it.
        PlayConstantOld.onBroadcastUpdateProgremDataListener = onBroadcastUpdateProgremDataListener;
    }

    /**
     * Set true by both startPlay and startReplay. This class never clears it.
     */
    public static boolean isPlay = false;

    /**
     * Creates the instance on the first call and returns that same object on every call after it.
     */
    public static PlayConstantOld getInstance(){
        if(playConstant == null) {
            playConstant = new PlayConstantOld();
        }
        return playConstant;
    }

    public static OnBroadcastUpdateProgremDataListener getOnBroadcastUpdateProgremDataListener(){
        return onBroadcastUpdateProgremDataListener;
    }

    /**
     * A single static slot holds this callback set, reachable through
     * getOnBroadcastUpdateProgremDataListener.
     */
    public interface OnBroadcastUpdateProgremDataListener {
        void onUpdateLiveProgram();
        void onUpdateLiveReplayProgrem();
        void onPostSeverLiveReplayProgrem();
        void onUpdateTagList();
        void onUpdateXimalayaAlbum(int albumId);
        void onUpdateXimalayaRecommendsAlbum(int albumId);
    }


    /**
     * startPlay clears this. startReplay uses isReplayPause instead.
     */
    public static boolean isPause = false;//判断当前播放状态

    /**
     * startReplay null-checks only seekBar before it writes to tvDuration and tvPlayTime, so all
     * three must be assigned together or left null together.
     */
    public static AppCompatSeekBar seekBar;
    public static TextView tvDuration;
    public static TextView tvPlayTime;
    /**
     * Dismissed at the start of a replay if it is showing.
     */
    public static PopupWindow homePop;

    //音频数据类
    public static MpListUtils mpListUtils = MpListUtils.getInstance();

    //播放实例
    public static MediaPlayerUtils currentMediaPlayer;

    public static int mAnchorId = -1;
    public static int currentMaterialId = -1;


    /**
     * Index into replayListBean.getList(). It is -1 until the first replay, and the completion
     * listener advances it.
     */
    public static int replayPostion = -1;//直播回播当前播放
    /**
     * Last progress value reported by the replay player.
     */
    public static int replayProgress;//直播回播当前播放进度
    public static int playIndex = -1;//点播当前播放

    /**
     * Last value reported by the seek bar, either from a user drag or from the setProgress call in
     * onProgress. onStopTrackingTouch seeks to this value.
     */
    public static int seekBarProgress;
    /**
     * Set from onDuration, and also used as the seek bar maximum, so progress and seek positions
     * share one unit.
     */
    public static int duration;

    public static String myCoin = "0";

    public static boolean isAllPlayed = false;//判断回播插播是否全部播放完毕


    /**
     * Replay state and the record listener are updated before the old player stops, so the
     * listener already sees isLive false and the new bean and position. The new player is then
     * wired to the shared UI, started, and the UI listeners are notified.
     */
    public static void startReplay(ReplayListBean.ListBean bean, int position) {
        if (homePop != null && homePop.isShowing()) {
            homePop.dismiss();
        }

        isLive = false;
        isPlay = true;
        isReplayPause = false;
        currentReplayBean = bean;
        replayPostion = position;

        // Here the record callback runs before the old player is stopped. startPlay uses the
        // opposite order.
        if (onRecordPlayListener != null)
            onRecordPlayListener.onPlayReplayRecord(bean);
        if (currentMediaPlayer != null)
            currentMediaPlayer.stop();

        // Resets both labels so that times from the previous item do not show until onDuration and
        // onProgress report again.
        if (seekBar != null) {
            tvDuration.setText("00:00");
            tvPlayTime.setText("00:00");
        }

        // The player comes from mpListUtils, which decides what source it will play.
        currentMediaPlayer = mpListUtils.getMediaPlayerUtils();

        //直播时间控制
        currentMediaPlayer.setPlayerProgressListener(new MediaPlayerUtils.OnPlayerProgressListener() {
            @Override
            public void onDuration(int current) {
                duration = current;
                if (null != seekBar) {
                    tvDuration.setText(DateUtil.long2String(current));
                    seekBar.setMax(current);
                }
            }

            @Override
            public void onProgress(int current) {
                replayProgress = current;
                if (onUpdateFloatViewListener != null) {
                    onUpdateFloatViewListener.onUpdateProgress(current);
                }
                if (null != seekBar) {
                    seekBar.setProgress(current);
                    tvPlayTime.setText(DateUtil.long2String(current));
                }
            }
        });

        //current 时间显示
        if (null != seekBar) {
            // A new seek bar listener is installed on each replay start and replaces the one
            // before it.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekBarProgress = progress;
                    tvPlayTime.setText(DateUtil.long2String(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Only for non-Ximalaya audio: playback pauses while the user drags, and
                    // auto-play after the seek is requested. Ximalaya audio keeps playing during
                    // the drag.
                    if (!currentMediaPlayer.isXimalayaAudioType()) {
                        currentMediaPlayer.setSeekCompleterAutoPlay(true);
                        currentMediaPlayer.pause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks through mpListUtils to the last dragged value, for example 90000 if
                    // the thumb was released there.
                    mpListUtils.seekTo(currentMediaPlayer, seekBarProgress);
                }
            });
        }
        // Installs the shared completion listener, so that the end of this item starts the next
        // replay item.
        currentMediaPlayer.setCompletionListener(onCompletionListener);
        //音频播放
        mpListUtils.start(currentMediaPlayer);
        // Set again after the start call, so isPlay is true even if the start path changed it.
        isPlay = true;
        if (onUpdateFloatViewListener != null) {
            onUpdateFloatViewListener.onUpdateProgramInfo();
        }
        if (onRefreshPlayUIListener != null) {
            onRefreshPlayUIListener.onRefreshPlayUI();
        }
        if (onPlayDadaUploadListener != null) {
            onPlayDadaUploadListener.onPlayDadaUpload();
        }
        if (onRefreshReplayPlayingListener != null) {
            onRefreshReplayPlayingListener.onRefreshReplayPlaying();
        }
    }


    /**
     * The anchor has no live path if getLive_path is null or empty. In that case loading is handed
     * to onLoadAnchorInfoToStartListener and nothing plays. anchorBean itself must already be
     * non-null.
     */
    public static void startPlay() {
        if (TextUtils.isEmpty(anchorBean.getLive_path())) {
            if (onLoadAnchorInfoToStartListener != null) {
                onLoadAnchorInfoToStartListener.onLoadAnchorInfoToStart();
            }
        } else {
            // Unlike startReplay, this path attaches no progress or completion listener, leaves
            // the seek bar alone, and does not notify onRefreshReplayPlayingListener.
            isLive = true;
            isPlay = true;
            isPause = false;

            // The old player is stopped before the record callback runs and before a new player is
            // fetched and started.
            if (currentMediaPlayer != null)
                currentMediaPlayer.stop();
            if (onRecordPlayListener != null)
                onRecordPlayListener.onPlayLiveRecord(anchorBean);
            currentMediaPlayer = mpListUtils.getMediaPlayerUtils();
            mpListUtils.start(currentMediaPlayer);
            if (onUpdateFloatViewListener != null) {
                onUpdateFloatViewListener.onUpdateProgramInfo();
            }
            if (onRefreshPlayUIListener != null) {
                onRefreshPlayUIListener.onRefreshPlayUI();
            }
            if (onPlayDadaUploadListener != null) {
                onPlayDadaUploadListener.onPlayDadaUpload();
            }
        }
    }

    public static boolean isManualPause = false;//回播的暂停按钮

    //插播和回播页面跳转使用的requestCode
    public static final int REQ_CODE_MEDIA_LIST = 99;


    /**
     * Moves to the next replay item, or wraps to the first one. For example, with 3 items,
     * position 1 goes to 2 and position 2 goes to 0. With an empty list the bound is -1, so the
     * position becomes 0 and the size check below skips playback. replayListBean must be non-null.
     */
    private static MediaPlayerUtils.OnCompletionListener onCompletionListener = new MediaPlayerUtils.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            //回播播放完成回调
            //如果一个素材列表播放完成，就播放其他列表，如果最后一条播放完成，回到第一条播放
            if (replayPostion < replayListBean.getList().size() - 1) {
                replayPostion++;
            } else {
                replayPostion = 0;
            }
            // Calling startReplay again installs this same listener, which keeps the loop going
            // until playback stops from somewhere else.
            if (replayListBean.getList().size() > 0)
                startReplay(replayListBean.getList().get(replayPostion), replayPostion);
        }
    };
}
