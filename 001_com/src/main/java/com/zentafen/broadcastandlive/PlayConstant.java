/*
 * Exposes the broadcast module to the app through one facade. The app plugs callbacks into static
 * listener slots, either by assigning the public fields or through the static setters, and the
 * module reads them back through fields or getters. The instance methods hold no state and forward
 * playback and data calls to the BroadcastModel singleton. getCurrentAudioInfo and getAnchorId
 * build their answers from that model's current state.
 */
package com.zentafen.broadcastandlive;

import android.app.Activity;
import android.content.Context;

import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.AudioInfoBean;
import com.zentafen.broadcastandlive.bean.AudioTagBean;
import com.zentafen.broadcastandlive.bean.CurrentAudioBean;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;
import com.zentafen.broadcastandlive.bean.FMAudioTagBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.bean.ShareInfo;
import com.zentafen.broadcastandlive.model.BroadcastModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry point of the broadcast module for the app: the listener slots the app fills and the
 * module calls, and the playback calls handed on to BroadcastModel. As in PlayConstantOld, each
 * listener is a single static slot, so assigning one replaces the previous listener.
 */
public class PlayConstant {

    /**
     * Each interface matches one static slot below. Implementing it has no effect until an
     * instance is stored in that slot.
     */
    public interface OnRefreshDailyTaskListener {
        void onRefreshDailyTask(List<DailyTaskItemBean> list);
    }

    public interface OnLoadCoinSuccessListener {
        void onLoadCoinSuccess(String coin);
    }

    public interface OnLoadCoinListener {
        void loadCoinCallBack();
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
        void onShareClick(ShareInfo shareInfo);
    }

    public interface OnUpdatePlayListener {
        void updatePlay(CurrentAudioBean.AlbumType id);
    }

    public interface OnUpdateStateListener {
        void updateState();
    }

    public interface OnRefreshLiveProgramListListener {
        void onRefreshLiveProgram(int status);
    }

    /**
     * The replay callbacks take a list position, not a program id.
     */
    public interface OnSingleReplayListener  {
        void onSingleReplay(int position);
    }

    public interface OnCancelReplayListener  {
        void onCancelReplay(int position);
    }

    public interface OnAllReplayListener  {
        void onAllReplay(int position);
    }

    /**
     * Groups the four updates a floating player needs, so one registered object handles program
     * info, progress, pause and favourite changes.
     */
    public interface OnUpdateFloatViewListener  {
        void onUpdateProgramInfo();
        void onUpdateProgress(int progress, int duration);
        void onFloatPause();
        void onFavorite(boolean isFavorite);
    }

    public interface OnRefreshPlayListStatusListener {
        void onRefreshPlayListStatus();
    }

    public interface OnPlayDadaUploadListener {
        void onPlayDadaUpload();
    }

    public interface OnStopDataUploadListener {
        void onStopDataUpload();
    }

    /**
     * Statistics hook: eventCode names the event and jsonObject carries its fields.
     */
    public interface OnStatisticsListener {
        void report(String eventCode, JSONObject jsonObject);
    }

    public interface OnClearAllFavoriteListener {
        void onClearAllFavorite();
    }

    /**
     * Unlike most listeners here, it is private and reached only through
     * setOnBroadcastUpdateListener and its getter. One object receives all seven data-update
     * events.
     */
    public interface OnBroadcastUpdateProgremDataListener {
        void onUpdateLiveProgram();
        void onUpdateLiveReplayProgrem();
        void onPostSeverLiveReplayProgrem();
        void onUpdateTagList();
        void onUpdateXimalayaAlbum(int albumId);
        void onUpdateXimalayaRecommendsAlbum(int albumId);
        void onCoverClick(String albumId);
    }

    /**
     * Each listener may be null; callers check before invoking it.
     */
    public static OnUpdateStateListener onUpdateStateListener;
    /**
     * Public slots can be assigned or read directly by any code. A later assignment silently
     * replaces the listener, so if two screens register the same slot, only the last one stays
     * active.
     */
    public static OnUpdatePlayListener onUpdatePlayListener;
    public static OnRefreshLiveProgramListListener onRefreshLiveProgramListListener;
    public static OnAllReplayListener onAllReplayListener;
    public static OnUpdateFloatViewListener onUpdateFloatViewListener;
    public static OnRefreshPlayListStatusListener onRefreshPlayListStatusListener;
    public static OnPlayDadaUploadListener onPlayDadaUploadListener;
    public static OnStopDataUploadListener onStopDataUploadListener;
    public static OnStatisticsListener statisticsListener;
    public static OnLoadDailyTaskListListener onLoadDailyTaskListListener;
    public static OnLoadDailyTaskSuccessListener onLoadDailyTaskSuccessListener;
    public static OnLoadCoinSuccessListener onLoadCoinSuccessListener;
    public static OnLoadCoinListener onLoadCoinListener;
    public static OnReceiveDailyTaskListener onReceiveDailyTaskListener;
    public static OnRefreshDailyTaskListener onRefreshDailyTaskListener;
    public static OnShowH5PageListener onShowMyTaskPageListener;
    public static OnShareClickListener onShareClickListener;

    /**
     * Private slots, reachable only through the static getters and setters below. Those do no
     * checking, so passing null empties a slot.
     */
    private static OnSingleReplayListener onSingleReplayListener;
    private static OnCancelReplayListener onCancelReplayListener;
    private static OnClearAllFavoriteListener onClearAllFavoriteListener;
    private static OnBroadcastUpdateProgremDataListener onBroadcastUpdateProgremDataListener;

    /**
     * Created lazily in getInstance. The instance has no fields, so any instance behaves the same.
     */
    private static PlayConstant playConstant;

    public static PlayConstant getInstance(){
        if(playConstant == null) {
            playConstant = new PlayConstant();
        }
        return playConstant;
    }

    /**
     * Only passes the context on to BroadcastModel; no reference to it is kept here.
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
     * play, pause and getState go straight to the model, so their effect and the returned state
     * depend on what BroadcastModel holds at call time.
     */
    public void play() {
        BroadcastModel.getInstance().play();
    }

    public void pause() {
        BroadcastModel.getInstance().pause();
    }

    public BroadcastModel.State getState() {
        return BroadcastModel.getInstance().getState();
    }

    public void playXimalayaSubscribe(int tagId, int albumId, int programId) {
        BroadcastModel.getInstance().playXimalayaSubscribe(tagId, albumId, programId);
    }

    // 收藏、取消收藏成功后更新本地数据并通知界面
    public void singleReplaySuccess(int id) {
        BroadcastModel.getInstance().singleReplaySuccess(id);
    }

    public void cancelSingleReplaySuccess(int id) {
        BroadcastModel.getInstance().cancelSingleReplaySuccess(id);
    }

    /**
     * Forwards the id only; this class updates no data itself.
     */
    public void allReplaySuccess(int id) {
        BroadcastModel.getInstance().allReplaySuccess(id);
    }

    public void clearAllReplaySuccess() {
        BroadcastModel.getInstance().clearAllReplaySuccess();
    }

    /**
     * The audio playing now, read from BroadcastModel; null while no broadcast state is set.
     */
    public AudioInfoBean getCurrentAudioInfo() {
        // Reads the singleton once and takes every field from that same model object.
        BroadcastModel model = BroadcastModel.getInstance();
        BroadcastModel.State state = model.getState();
        // Callers must handle a null result here; no empty bean is returned.
        if (state == null) {
            return null;
        }
        // A fresh bean on each call, so callers may keep or change it without touching the model.
        AudioInfoBean info = new AudioInfoBean();
        info.state = state;
        info.avatar = model.getCurrentProgremAvatar();
        info.material_name = model.getCurrentMaterialName();
        info.program_name = model.getCurrentProgremName();
        info.tag_id = model.getCurrentTagId();
        // The tag bean is fetched once and checked for null before each favourite lookup.
        FMAudioTagBean fmAudioTagBean = model.getFMAudioTagBean();
        // Only a Live or LiveReplay state whose current bean is present sets the favourite flag,
        // from is_favorite == 1. For example, Live with is_favorite 1 gives true and 0 gives
        // false; any other state leaves the field at its default.
        if (state == BroadcastModel.State.Live && fmAudioTagBean != null && fmAudioTagBean.getCurrentLiveBean() != null) {
            info.is_favorite = fmAudioTagBean.getCurrentLiveBean().getIs_favorite() == 1;
        } else if (state == BroadcastModel.State.LiveReplay && fmAudioTagBean != null && fmAudioTagBean.getCurrentLiveReplayBean() != null) {
            info.is_favorite = fmAudioTagBean.getCurrentLiveReplayBean().getIs_favorite() == 1;
        }
        return info;
    }

    public int getAnchorId() {
        FMAudioTagBean fmAudioTagBean = BroadcastModel.getInstance().getFMAudioTagBean();
        // Gives -1 when the model holds no tag bean or that bean has no anchor, so -1 means "no
        // anchor" rather than an id.
        if (fmAudioTagBean == null || fmAudioTagBean.getAnchorBean() == null) {
            return -1;
        }
        return fmAudioTagBean.getAnchorBean().getAnchor_id();
    }

    /**
     * Static setters, like direct assignment, replace whatever listener was in the slot; passing
     * null empties it.
     */
    public static void setStatisticsListener(OnStatisticsListener statisticsListener) {
        PlayConstant.statisticsListener = statisticsListener;
    }

    public static void setOnAllReplayListener(OnAllReplayListener onAllReplayListener) {
        PlayConstant.onAllReplayListener = onAllReplayListener;
    }

    /**
     * Getters return the slot as it is, which may be null.
     */
    public static OnSingleReplayListener getOnSingleReplayListener() {
        return onSingleReplayListener;
    }

    public static void setOnSingleReplayListener(OnSingleReplayListener onSingleReplayListener) {
        PlayConstant.onSingleReplayListener = onSingleReplayListener;
    }

    public static OnCancelReplayListener getOnCancelReplayListener() {
        return onCancelReplayListener;
    }

    public static void setOnCancelReplayListener(OnCancelReplayListener onCancelReplayListener) {
        PlayConstant.onCancelReplayListener = onCancelReplayListener;
    }

    public static OnClearAllFavoriteListener getOnClearAllFavoriteListener() {
        return onClearAllFavoriteListener;
    }

    public static void setOnClearAllFavoriteListener(OnClearAllFavoriteListener onClearAllFavoriteListener) {
        PlayConstant.onClearAllFavoriteListener = onClearAllFavoriteListener;
    }

    /**
     * onShareClickListener has a getter but no setter here; it is set through the public field.
     */
    public static OnShareClickListener getOnShareClickListener() {
        return onShareClickListener;
    }

    public static OnRefreshPlayListStatusListener getOnRefreshPlayListStatusListener() {
        return onRefreshPlayListStatusListener;
    }

    public static void setOnLoadDailyTaskSuccessListener(OnLoadDailyTaskSuccessListener onLoadDailyTaskSuccessListener) {
        PlayConstant.onLoadDailyTaskSuccessListener = onLoadDailyTaskSuccessListener;
    }

    public static void setOnLoadCoinSuccessListener(OnLoadCoinSuccessListener onLoadCoinSuccessListener) {
        PlayConstant.onLoadCoinSuccessListener = onLoadCoinSuccessListener;
    }

    public static void setOnRefreshDailyTaskListener(OnRefreshDailyTaskListener onRefreshDailyTaskListener) {
        PlayConstant.onRefreshDailyTaskListener = onRefreshDailyTaskListener;
    }

    // 设置回拨数据更新的回调
    public static void setOnBroadcastUpdateListener(OnBroadcastUpdateProgremDataListener onBroadcastUpdateProgremDataListener) {
        // Replaces any earlier data-update listener, since only one can be registered at a time.
        PlayConstant.onBroadcastUpdateProgremDataListener = onBroadcastUpdateProgremDataListener;
    }

    /**
     * Returns null before setOnBroadcastUpdateListener is called, or after null was set.
     */
    public static OnBroadcastUpdateProgremDataListener getOnBroadcastUpdateProgremDataListener(){
        return onBroadcastUpdateProgremDataListener;
    }
}
