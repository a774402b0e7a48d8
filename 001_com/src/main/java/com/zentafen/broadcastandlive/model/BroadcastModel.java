/*
 * Singleton that coordinates three audio sources: an FM live stream, its replay list (both held in
 * one FMAudioTagBean), and a list of Ximalaya tag channels. Data loading is indirect: the request
 * methods set per-bean "requesting" flags and ask PlayConstant's data listener to fetch, and the
 * results come back through setTagList and the set*ListBean(s) methods, which store them, notify
 * the UI listeners and may start playback once. Every playback call is routed by state to the FM
 * bean or to ximalayaTagList.get(currentTagIndex). MpListUtils player callbacks feed progress to
 * listeners, save play records and advance to the next program. init must run first; the tag list
 * is only requested after the Ximalaya player service connects.
 */
package com.zentafen.broadcastandlive.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.AudioTagBean;
import com.zentafen.broadcastandlive.bean.FMAudioTagBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.broadcastandlive.mediautils.MpListUtils;
import com.zentafen.broadcastandlive.mediautils.XimalayaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台和喜马拉雅内容管理
 */
public class BroadcastModel {

    private static final String TAG = "BroadcastModel";

    /**
     * UI callbacks. Each holds at most one listener, and a later setter call replaces the earlier
     * one.
     */
    private OnBroadcastUpdateTagListListener onBroadcastUpdateTagListListener;
    private OnBroadcastUpdateDataListener onBroadcastUpdateDataListener;
    private OnReplayOrCancelSuccessListener onReplayOrCancelSuccessListener;
    private OnReplayAllSuccessListener onReplayAllSuccessListener;
    private OnClearAllReplaySuccessListener onClearAllReplaySuccessListener;
    private OnPlayerStateListener onPlayerStateListener;
    private Context context;
    /**
     * Decides which bean every play, pause, next and record call goes to. It starts as Live until
     * reloadTagLocalRecord restores the last saved tag.
     */
    private State state = State.Live;//当前播放状态
    /**
     * Cleared the first time any program list arrives and starts playback. Automatic start
     * therefore happens at most once unless setAutoplay turns it back on.
     */
    private boolean isAutoplay = true;//自动播放
    /**
     * Filled from element 0 of the tag list in setTagList. Both the Live and LiveReplay states use
     * this one bean.
     */
    private FMAudioTagBean fmAudioTagBean = new FMAudioTagBean();//电台标签 包括直播和直播回顾
    /**
     * Together with isRequestTagListSuccess, this keeps requestTagList from sending a second
     * request while one is in flight or after one has succeeded.
     */
    private boolean isTagListRequesting = false;
    private boolean isRequestTagListSuccess = false;
    /**
     * Built from tag list elements 1 onward. currentTagIndex and the int passed to the
     * requestXimalaya* methods are positions in this list, not tag ids.
     */
    private List<XimalayaPointAudioTagBean> ximalayaTagList = new ArrayList<>();//喜马拉雅标签列表
    /**
     * Meaningful only in XimalayaPoint state. Live and LiveReplay calls leave it unchanged.
     */
    private int currentTagIndex = 0;
    private String myCoin;
    private static BroadcastModel broadcastModel;

    private BroadcastModel() {
    }

    /**
     * Creates the shared instance lazily on the first call. All callers then share one state, one
     * set of beans and one set of listeners.
     */
    public static BroadcastModel getInstance() {
        if (broadcastModel == null) {
            broadcastModel = new BroadcastModel();
        }
        return broadcastModel;
    }

    /**
     * 必须实现
     * 参数初始化
     * @param context
     */
    public void init(Context context) {
        Log.i(TAG, "init");
        this.context = context;
        // The local record must be ready before reloadTagLocalRecord reads the saved tag id and
        // live flag.
        BroadcastLocalRecord.getInstance().init(this.context);
        // The tag list request waits for the Ximalaya player service, so no tag data exists until
        // onConnected has run.
        XimalayaPlayer.init(this.context, new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // The listener unregisters itself, so its setup runs once for this registration
                // even if the service reconnects.
                XimalayaPlayer.getPlayerManager().removeOnConnectedListerner(this);
                XimalayaPlayer.getPlayerManager().setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                Log.i(TAG, "ximalaya service connect!");
                // requestTagList only dispatches while no request is in flight and none has
                // succeeded.
                requestTagList();
            }
        });
        // These three listeners, defined at the end of this class, are the only path from
        // MpListUtils back into this model.
        MpListUtils.getInstance().setOnCompletionListener(onMediaCompletionListener);
        MpListUtils.getInstance().setOnMediaPlayerProgressListener(onMediaPlayerProgressListener);
        MpListUtils.getInstance().setOnMediaPlayerStateListener(onMediaPlayerStateListener);
    }

    /**
     * 可选实现
     * 是否自动播放
     * @param autoplay
     */
    public void setAutoplay(boolean autoplay) {
        // This only matters before the first program list arrives, because the set*ListBean(s)
        // methods read and clear the flag.
        isAutoplay = autoplay;
    }


    public State getState() {
        return state;
    }

    private void setState(State state) {
        this.state = state;
    }

    public FMAudioTagBean getFMAudioTagBean() {
        return fmAudioTagBean;
    }

    public List<XimalayaPointAudioTagBean> getXimalayaTagList() {
        return ximalayaTagList;
    }


    public int getXimalayaPointProgramCurrentTagIndex() {
        return currentTagIndex;
    }

    /**
     * isLastProgrem is always true in Live state, so in Live this method does nothing and does not
     * even pause.
     */
    public void playNext() {
        if (isLastProgrem()) {
            return;
        }
        // Stops the current stream before the bean starts the next one. The pause-state callback
        // then saves the play record.
        pause();
        switch (state) {
            case Live:
                break;
            case LiveReplay:
                fmAudioTagBean.playReplayNext();
                break;
            case XimalayaPoint:
                ximalayaTagList.get(currentTagIndex).playNext();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike playNext, this has no boundary check. In Live state it only pauses.
     */
    public void playPre() {
        pause();
        switch (state) {
            case Live:
                break;
            case LiveReplay:
                fmAudioTagBean.playReplayPre();
                break;
            case XimalayaPoint:
                ximalayaTagList.get(currentTagIndex).playPre();
                break;
            default:
                break;
        }
    }

    public boolean isPlaying() {
        // With no player created yet, this counts as not playing, so pause and the playByState
        // guards treat the model as idle.
        if (MpListUtils.getInstance().getCurrentMediaPlayer() == null)
            return false;
        return MpListUtils.getInstance().getCurrentMediaPlayer().isPlayer();
    }

    public void pause() {
        // The floating view is told to pause even when nothing is playing. Only the bean pause
        // below depends on isPlaying.
        if (PlayConstant.getInstance().onUpdateFloatViewListener != null){
            PlayConstant.getInstance().onUpdateFloatViewListener.onFloatPause();
        }

        if (isPlaying()) {
            switch (state) {
                case Live:
                    fmAudioTagBean.pauseLive();
                    break;
                case LiveReplay:
                    fmAudioTagBean.pauseLiveReplay();
                    break;
                case XimalayaPoint:
                    ximalayaTagList.get(currentTagIndex).pause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resumes whatever stream MpListUtils currently holds without consulting state. Use the
     * playBy* methods to switch sources.
     */
    public void play() {
        if(PlayConstant.getInstance().onUpdateFloatViewListener != null){
            PlayConstant.getInstance().onUpdateFloatViewListener.onUpdateProgramInfo();
        }

        if (MpListUtils.getInstance().getCurrentMediaPlayer() != null)
            MpListUtils.getInstance().getCurrentMediaPlayer().start();
    }

    /**
     * 播放进度拖动
     * @param progress
     */
    public void seekTo (int progress){
        // Needs a current media player. Unlike play, this has no null check.
        MpListUtils.getInstance().getCurrentMediaPlayer().seekTo(progress);
    }

    /**
     * 通过状态页播放
     * @param state 当前状态业务类型
     * @param currentTagIndex 当前喜马拉雅标签索引,如果当前状态不是喜马拉雅直接传0
     */
    public void playByState(State state, int currentTagIndex) {
        // While playing, repeating the same Live or LiveReplay state is a no-op, and so is
        // repeating XimalayaPoint with the same tag index. For example, if XimalayaPoint index 2
        // is playing, a call with (XimalayaPoint, 3) pauses, stores index 3, saves that tag's id
        // and plays it, while (XimalayaPoint, 2) returns at once. When nothing is playing, the
        // source is always restarted.
        Log.d(TAG, "platByState:" + state + " tagIndex=" + currentTagIndex);
        if (isPlaying()) {
            if ((this.state == state && state == State.XimalayaPoint && currentTagIndex == this.currentTagIndex)
                    || (this.state == state && state != State.XimalayaPoint)) {
                return;
            }
        }
        pause();
        // State is set before the switch, so the switch routes on the new state and not on the old
        // one.
        setState(state);
        switch (this.state) {
            case Live:
                // Saving the tag id and the live flag lets reloadTagLocalRecord restore this
                // choice on the next tag list load.
                BroadcastLocalRecord.getInstance().setLastTagId(fmAudioTagBean.tag_id);
                BroadcastLocalRecord.getInstance().setTagFMIsLive(true);
                this.fmAudioTagBean.playLive();
                break;
            case LiveReplay:
                BroadcastLocalRecord.getInstance().setLastTagId(fmAudioTagBean.tag_id);
                BroadcastLocalRecord.getInstance().setTagFMIsLive(false);
                this.fmAudioTagBean.playLiveReplay();
                break;
            case XimalayaPoint:
                // The index is stored only for XimalayaPoint. For Live and LiveReplay the
                // currentTagIndex argument is ignored.
                this.currentTagIndex = currentTagIndex;
                BroadcastLocalRecord.getInstance().setLastTagId(ximalayaTagList.get(this.currentTagIndex).tag_id);
                ximalayaTagList.get(this.currentTagIndex).playXimalayaPoint();
                break;
            default:
                break;
        }
    }

    /**
     * Same guard as playByState, keyed on the replay item: replaying the item already playing is a
     * no-op. Any other item, or any other state, pauses and switches.
     */
    public void playLiveReplay(int liveIndex) {
        if (isPlaying()) {
            if (state == State.LiveReplay && fmAudioTagBean.getCurrentLiveIndex() == liveIndex) {
                return;
            }
        }
        pause();
        setState(State.LiveReplay);
        BroadcastLocalRecord.getInstance().setLastTagId(fmAudioTagBean.tag_id);
        BroadcastLocalRecord.getInstance().setTagFMIsLive(false);
        this.fmAudioTagBean.playLiveReplay(liveIndex);
    }

    /**
     * The no-op case needs XimalayaPoint state, the same tag index, and the bean confirming the
     * same list, album index and program index are current. Otherwise the current audio is paused
     * and the given program starts.
     */
    public void playXimalayaPoint(int currentTagIndex, boolean isRecommend, int index, int programIndex) {
        if (isPlaying()) {
            if (state == State.XimalayaPoint) {
                if (this.currentTagIndex == currentTagIndex
                        && ximalayaTagList.get(this.currentTagIndex).isCurrentPlayProgrem(isRecommend, index, programIndex)) {
                    return;
                }
            }
        }
        pause();
        setState(State.XimalayaPoint);
        this.currentTagIndex = currentTagIndex;
        BroadcastLocalRecord.getInstance().setLastTagId(ximalayaTagList.get(this.currentTagIndex).tag_id);
        ximalayaTagList.get(this.currentTagIndex).playXimalayaPoint(isRecommend, index, programIndex);
    }

    /**
     * 监听标签列表更新回调
     *
     * @param onBroadcastUpdateTagListListener
     */
    public void setOnBroadcastUpdateTagListListener(OnBroadcastUpdateTagListListener onBroadcastUpdateTagListListener) {
        this.onBroadcastUpdateTagListListener = onBroadcastUpdateTagListListener;
    }

    /**
     * 监听数据更新回调
     *
     * @param onBroadcastUpdateDataListener
     */
    public void setOnBroadcastUpdateDataListener(OnBroadcastUpdateDataListener onBroadcastUpdateDataListener) {
        this.onBroadcastUpdateDataListener = onBroadcastUpdateDataListener;
    }

    /**
     * 播放状态监听设置
     *
     * @param onPlayerStateListener
     */
    public void setOnPlayerStateListener(OnPlayerStateListener onPlayerStateListener) {
        this.onPlayerStateListener = onPlayerStateListener;
    }


    /**
     * Live counts as last so that playNext never advances a live stream.
     */
    public boolean isLastProgrem() {
        switch (state) {
            case Live:
                return true;
            case LiveReplay:
                return fmAudioTagBean.isLiveReplayLastProgrem();
            case XimalayaPoint:
                return ximalayaTagList.get(currentTagIndex).isLastProgrem();
            default:
                return true;
        }
    }

    //监听标签列表更新回调
    public interface OnBroadcastUpdateTagListListener {
        void onUpdateTagList();
    }
    //监听数据更新回调，比如说直播结束更新等
    public interface OnBroadcastUpdateDataListener {
        /**
         * 更新直播
         */
        void onUpdateLiveProgram();

        /**
         * 更新直播回顾
         */
        void onUpdateLiveReplayProgrem();

        /**
         * 更新喜马拉雅标签频道
         */
        void onUpdateXimalayaAlbum(int tagId);

        /**
         * 更新喜马拉雅为你推荐
         */
        void onUpdateXimalayaRecommendsAlbum(int tagId);

        void onPostSeverLiveReplayProgrem();

        void onClearAllReplaySuccess();
    }

    /** -----------------------initData ------------**/

    /**
     * 初始化标签数据的时候，先把对应直播的标签数据 设置进去。
     * 再去更新标签数据。
     * @param tagList
     */
    public void setTagList(List<AudioTagBean> tagList) {
        // A null or empty list clears the in-flight flag without marking success, so a later
        // requestTagList sends the request again.
        if (tagList == null || tagList.size() == 0) {
            isTagListRequesting = false;
            return;
        }
        /** 初始化信息数据 **/
        fmAudioTagBean.tag_id = tagList.get(0).tag_id;
        // Element 0 is always taken as the FM tag.
        fmAudioTagBean.tag_name = tagList.get(0).tag_name;

        fmAudioTagBean.tag_number = tagList.get(0).tag_number;
        fmAudioTagBean.update_time = tagList.get(0).update_time;
        // Every element from index 1 on becomes a Ximalaya tag, so tag list index i + 1 maps to
        // ximalayaTagList index i. For example, four tags give one FM tag and Ximalaya indices 0
        // to 2. Entries are appended to what the list already holds.
        for (int i = 1; i < tagList.size(); i++) {
            XimalayaPointAudioTagBean ximalayaPointAudioTagBean = new XimalayaPointAudioTagBean();
            ximalayaPointAudioTagBean.tag_id = tagList.get(i).tag_id;
            ximalayaPointAudioTagBean.tag_name = tagList.get(i).tag_name;
            ximalayaPointAudioTagBean.tag_number = tagList.get(i).tag_number;
            ximalayaPointAudioTagBean.update_time = tagList.get(i).update_time;
            ximalayaTagList.add(ximalayaPointAudioTagBean);
        }
        // Once success is set, requestTagList never dispatches again for this instance.
        isTagListRequesting = false;
        isRequestTagListSuccess = true;
        // This must run before the data request below, because it chooses the state and
        // currentTagIndex that requestBroadcastUpdateProgremData routes on.
        reloadTagLocalRecord();
        //更新标签列表
        if (onBroadcastUpdateTagListListener != null) {
            onBroadcastUpdateTagListListener.onUpdateTagList();
        }
        //播放UI请求数据
        requestBroadcastUpdateProgremData();
    }

    /**
     * 请求标签列表
     */
    public void requestTagList() {
        // The flag is set even when PlayConstant has no data listener. In that case later calls do
        // nothing until setTagList clears it.
        if (!isTagListRequesting && !isRequestTagListSuccess) {
            isTagListRequesting = true;
            if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
                Log.i(TAG, "\u56de\u8c03\u8bf7\u6c42\u6807\u7b7e\u5217\u8868");
                PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onUpdateTagList();
            }
        }
    }

    /**
     * 请求直播
     */

    public void requestLiveProgrem() {
        // Skipped while a request is in flight or after one has succeeded. setLiveProgramListBean
        // clears the in-flight flag when the result arrives.
        if (fmAudioTagBean.isRequestingLiveData() || fmAudioTagBean.isRequestLiveDataSuccess()) {
            return;
        }
        fmAudioTagBean.setRequestingLiveData(true);
        if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
            Log.i(TAG, "onUpdateLiveProgram");
            PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onUpdateLiveProgram();
        }
    }

    /**
     * 请求直播回顾
     */
    public void requestLiveReplayProgrem() {
        // This skips only after a successful load. The method it delegates to still guards against
        // overlapping requests.
        if (fmAudioTagBean.isRequestLiveReplauDataSuccess()) {
            return;
        }

        requestLiveReplayProgremAfterFavoriteChange();
    }

    /**
     * 回顾收藏变化后重新请求直播回顾
     */
    public void requestLiveReplayProgremAfterFavoriteChange() {
        // Forces a reload by clearing the success flag, but never sends a second request while one
        // is already in flight.
        if (fmAudioTagBean.isRequestingLiveReplayData()) {
            return;
        }
        fmAudioTagBean.setRequestLiveReplauDataSuccess(false);
        fmAudioTagBean.setRequestingLiveReplayData(true);
        if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
            Log.i(TAG, "onUpdateLiveReplayProgrem");
            PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onUpdateLiveReplayProgrem();
        }
    }


    /**
     * 请求喜马拉雅电台
     */
    public void requestXimalayaAlbum(int tagId) {
        // Despite its name, tagId is a position in ximalayaTagList. The request carries that
        // bean's real tag_id, so requestXimalayaAlbum(0) asks for ximalayaTagList.get(0).tag_id.
        if (ximalayaTagList.get(tagId).isRequestingDefaultData() || ximalayaTagList.get(tagId).isRequestDefaultDataSuccess()) {
            return;
        }
        ximalayaTagList.get(tagId).setRequestingDefaultData(true);
        if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
            Log.i(TAG, "onUpdateXimalayaAlbum:" + ximalayaTagList.get(tagId).tag_id);
            PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onUpdateXimalayaAlbum(ximalayaTagList.get(tagId).tag_id);
        }
    }

    /**
     * 请求喜马拉雅为你推荐
     */
    public void requestXimalayaRecommendsAlbum(int tagId) {
        // Same index-to-tag_id mapping and duplicate guard as requestXimalayaAlbum, but using the
        // recommend-list flags.
        if (ximalayaTagList.get(tagId).isRequestingRecommendData() || ximalayaTagList.get(tagId).isRequestRecommendDataSuccess()) {
            return;
        }
        ximalayaTagList.get(tagId).setRequestingRecommendData(true);
        if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null) {
            Log.i(TAG, "onUpdateXimalayaRecommendsAlbum:" + ximalayaTagList.get(tagId).tag_id);
            PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onUpdateXimalayaRecommendsAlbum(ximalayaTagList.get(tagId).tag_id);
        }
    }


    /**
     * Loads only the data the restored state needs. For Ximalaya, the bean's recommend flag
     * chooses between the recommend list and the default album list.
     */
    private void requestBroadcastUpdateProgremData() {
        switch (state) {
            case Live:
                requestLiveProgrem();
                break;
            case LiveReplay:
                requestLiveReplayProgrem();
                break;
            case XimalayaPoint:
                if (ximalayaTagList.get(currentTagIndex).isCurrentIsRecommend()) {
                    requestXimalayaRecommendsAlbum(currentTagIndex);
                } else {
                    requestXimalayaAlbum(currentTagIndex);
                }
                break;
            default:
                break;
        }
    }

    //加载标签
    private void reloadTagLocalRecord() {
        // The FM tag takes priority. A match restores Live or LiveReplay from the saved live flag
        // and leaves currentTagIndex unchanged.
        int tagId = BroadcastLocalRecord.getInstance().getLastTagId();
        if (tagId == fmAudioTagBean.tag_id) {
            state = BroadcastLocalRecord.getInstance().getTagFMIsLive() ? State.Live : State.LiveReplay;
            return;
        }
        // The first Ximalaya tag with a matching id becomes current. Its recommend flag comes from
        // the saved per-tag record, which is looked up by list index rather than by tag id.
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            if (ximalayaTagList.get(i).tag_id == tagId) {
                setState(State.XimalayaPoint);
                currentTagIndex = i;
                ximalayaTagList.get(currentTagIndex).setCurrentIsRecommend(BroadcastLocalRecord.getInstance().getXimalayaTagLastProgrem(currentTagIndex).isRecommd);
                return;
            }
        }
        // An unknown or missing saved id falls back to Live and resets the record to -1 and live,
        // so the next load does the same until a tag is played.
        setState(State.Live);
        BroadcastLocalRecord.getInstance().setLastTagId(-1);
        BroadcastLocalRecord.getInstance().setTagFMIsLive(true);
    }

    /**
     * 获取到直播节目单数据
     * @param liveBean
     * @param listBean
     */
    public void setLiveProgramListBean(AnchorBean liveBean, AnchorProgramListBean listBean) {
        // The in-flight flag is cleared before checking the result, so a failed response still
        // lets requestLiveProgrem try again.
        fmAudioTagBean.setRequestingLiveData(false);
        if ((liveBean != null) && (listBean != null)) {
            fmAudioTagBean.setLiveProgramListBean(liveBean, listBean);
            if (onBroadcastUpdateDataListener != null) {
                onBroadcastUpdateDataListener.onUpdateLiveProgram();
            }
            if (isAutoplay) {
                isAutoplay = false;
                // Starts whatever state reloadTagLocalRecord chose. The index 0 is used only if
                // that state is XimalayaPoint.
                playByState(state, 0);
            }
        } else {
            fmAudioTagBean.setRequestingLiveData(false);
        }
    }

    public void setliveProgremLiveReplay(int pos, boolean isFree) {

    }

    public void setliveProgremAllLiveReplay() {

    }

    /**
     * 获取到直播回顾节目单数据
     * @param listBean
     */
    public void setLiveReplayListBean(ReplayListBean listBean) {
        // A null list marks failure, so requestLiveReplayProgrem will send the request again. Only
        // a non-null list notifies listeners and may autoplay.
        fmAudioTagBean.setRequestingLiveReplayData(false);
        if (listBean == null) {
            fmAudioTagBean.setRequestLiveReplauDataSuccess(false);
        } else {
            fmAudioTagBean.setLiveReplayListBean(listBean);
            if (onBroadcastUpdateDataListener != null) {
                onBroadcastUpdateDataListener.onUpdateLiveReplayProgrem();
            }
            if (isAutoplay) {
                isAutoplay = false;
                playByState(state, 0);
            }
        }
    }

    /**
     * The result is matched by real tag_id, unlike the request methods, which take a list
     * position. Autoplay passes the matched position, so tagId 57 found at position 2 calls
     * playByState(state, 2). A tagId not in the list is ignored.
     */
    public void setXimalayaiveAlbumListBeans(int tagId, ArrayList<AlbumListBean> albumListBeans) {
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            XimalayaPointAudioTagBean bean = ximalayaTagList.get(i);
            if (bean.tag_id == tagId) {
                bean.setRequestingDefaultData(false);
                // Null or empty results count as failure, which lets requestXimalayaAlbum send the
                // request again.
                if (albumListBeans == null || albumListBeans.size() == 0) {
                    Log.d(TAG, "\u559c\u9a6c\u62c9\u96c5\u9891\u9053\u8bf7\u6c42\u5217\u8868\u5931\u8d25\uff01");
                    bean.setRequestDefaultDataSuccess(false);
                } else {
                    bean.setAlbumListBeans(albumListBeans);
                    if (onBroadcastUpdateDataListener != null) {
                        onBroadcastUpdateDataListener.onUpdateXimalayaAlbum(bean.tag_id);
                    }
                    if (isAutoplay) {
                        isAutoplay = false;
                        playByState(state, i);
                    }
                }
                return;
            }
        }
    }

    /**
     * Mirrors setXimalayaiveAlbumListBeans for the recommend list. An empty or null result clears
     * success and stops the scan.
     */
    public void setXimalayaiveRecommendsAlbumListBeans(int tagId, ArrayList<AlbumListBean> albumListBeans) {
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            XimalayaPointAudioTagBean bean = ximalayaTagList.get(i);
            if (bean.tag_id == tagId) {
                bean.setRequestingRecommendData(false);
                if (albumListBeans == null || albumListBeans.size() == 0) {
                    bean.setRequestRecommendDataSuccess(false);
                    return;
                } else {
                    bean.setXimalayaAudioRecommends(albumListBeans);
                    if (onBroadcastUpdateDataListener != null) {
                        onBroadcastUpdateDataListener.onUpdateXimalayaRecommendsAlbum(bean.tag_id);
                    }
                    if (isAutoplay) {
                        isAutoplay = false;
                        playByState(state, i);
                    }
                }
            }
        }
    }

    /**
     * Called on every transition to not-playing. Live has no stored position, so only replay and
     * Ximalaya progress is saved.
     */
    private void writeAudioPlayRecord() {
        switch (state) {
            case Live:
                break;
            case LiveReplay:
                fmAudioTagBean.writeAudioPlayRecord();
                break;
            case XimalayaPoint:
                ximalayaTagList.get(currentTagIndex).writeAudioPlayRecord();
                break;
            default:
                break;
        }
    }

    /**
     * 播放成功开始记录进度
     */
    private void recurrentAudioPlayRecord() {
        // Called from onPrepared, once the stream is ready, so progress tracking starts only for
        // audio that actually loaded.
        switch (state) {
            case Live:
                fmAudioTagBean.recurrentLivePlayRecord();
                break;
            case LiveReplay:
                fmAudioTagBean.recurrentLiveReplayPlayRecord();
                break;
            case XimalayaPoint:
                ximalayaTagList.get(currentTagIndex).recurrentAudioPlayRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on completion, before auto-advance, so a finished program does not resume from its end
     * next time.
     */
    private void cleanAudioPlayRecord() {
        switch (state) {
            case Live:
                break;
            case LiveReplay:
                fmAudioTagBean.cleanAudioPlayRecord();
                break;
            case XimalayaPoint:
                ximalayaTagList.get(currentTagIndex).cleanAudioPlayRecord();
                break;
            default:
                break;
        }
    }


    public boolean isRequestTagListSuccess() {
        return isRequestTagListSuccess;
    }

    /**
     * Clears the replay data in the FM bean before notifying, so the listener sees the emptied
     * list.
     */
    public void clearAllReplaySuccess() {
        fmAudioTagBean.clearAllReplay();
        if (onClearAllReplaySuccessListener != null)
            onClearAllReplaySuccessListener.onClearAllReplaySuccess();
    }

    /**
     * Valid only while currentTagIndex is inside the list. ArrayList.get throws for an index out
     * of range, including on an empty list.
     */
    public XimalayaPointAudioTagBean getCurrentXimalayaPointAudioTagBean() {
        return ximalayaTagList.get(getXimalayaPointProgramCurrentTagIndex());
    }

    /**
     * Live and LiveReplay return an empty string when nothing is current, while XimalayaPoint and
     * the default case return null, so callers must handle both.
     */
    public String getCurrentProgremAvatar() {
        switch (state) {
            case Live:
                if (fmAudioTagBean.getCurrentLiveBean() == null)
                    return "";
                return fmAudioTagBean.getCurrentLiveBean().getMaterial_image();
            case LiveReplay:
                if (fmAudioTagBean.getCurrentLiveReplayBean() == null)
                    return "";
                return fmAudioTagBean.getCurrentLiveReplayBean().getMaterial_image();
            case XimalayaPoint:
                if (currentTagIndex == -1)
                    return null;
                if (ximalayaTagList.get(currentTagIndex) == null)
                    return null;
                if (ximalayaTagList.get(currentTagIndex).getCurrentBean() == null)
                    return null;
                return ximalayaTagList.get(currentTagIndex).getCurrentBean().cover_url;
            default:
                return null;
        }
    }

    /**
     * Every missing case returns an empty string. For Ximalaya the name is the current item's
     * title.
     */
    public String getCurrentMaterialName() {
        switch (state) {
            case Live:
                if (fmAudioTagBean == null || fmAudioTagBean.getCurrentLiveBean() == null) {
                    return "";
                }

                return fmAudioTagBean.getCurrentLiveBean().getMaterial_name();
            case LiveReplay:
                if (fmAudioTagBean == null || fmAudioTagBean.getCurrentLiveReplayBean() == null) {
                    return "";
                }
                return fmAudioTagBean.getCurrentLiveReplayBean().getMaterial_name();
            case XimalayaPoint:
                if (ximalayaTagList.get(currentTagIndex) == null)
                    return "";
                if (ximalayaTagList.get(currentTagIndex).getCurrentBean() == null)
                    return "";
                return ximalayaTagList.get(currentTagIndex).getCurrentBean().title;
            default:
                return "";
        }
    }

    /**
     * Every missing case returns null. For Ximalaya the name is the album title, not the track
     * title.
     */
    public String getCurrentProgremName() {
        switch (state) {
            case Live:
                if (fmAudioTagBean == null || fmAudioTagBean.getCurrentLiveBean() == null) {
                    return null;
                }
                return fmAudioTagBean.getCurrentLiveBean().getProgram_name();
            case LiveReplay:
                if (fmAudioTagBean == null || fmAudioTagBean.getCurrentLiveReplayBean() == null) {
                    return null;
                }
                return fmAudioTagBean.getCurrentLiveReplayBean().getProgram_name();
            case XimalayaPoint:
                if (currentTagIndex == -1)
                    return null;
                if (ximalayaTagList.get(currentTagIndex) == null)
                    return null;
                if (ximalayaTagList.get(currentTagIndex).getCurrentAlbum() == null)
                    return null;
                return ximalayaTagList.get(currentTagIndex).getCurrentAlbum().album_title;
            default:
                return null;
        }
    }

    /**
     * Live and LiveReplay both report the single FM tag id.
     */
    public int getCurrentTagId() {
        switch (state) {
            case Live:
            case LiveReplay:
                if (fmAudioTagBean != null)
                    return fmAudioTagBean.tag_id;
            case XimalayaPoint:
                if (ximalayaTagList != null && ximalayaTagList.get(currentTagIndex) != null)
                    return ximalayaTagList.get(currentTagIndex).tag_id;
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Only FM beans expose a program id here, so XimalayaPoint always reports 0.
     */
    public int getCurrentProgramId() {
        if (fmAudioTagBean == null)
            return 0;
        switch (state) {
            case Live:
                if (fmAudioTagBean.getCurrentLiveBean() == null)
                    return 0;
                return fmAudioTagBean.getCurrentLiveBean().getProgram_id();
            case LiveReplay:
                if (fmAudioTagBean.getCurrentLiveReplayBean() == null)
                    return 0;
                return fmAudioTagBean.getCurrentLiveReplayBean().getProgram_id();
            case XimalayaPoint:
            default:
                return 0;
        }
    }

    public String getMyCoin() {
        return myCoin;
    }

    public void setMyCoin(String myCoin) {
        this.myCoin = myCoin;
    }

    /**
     * 是否自动播放
     *
     * @return
     */
    public boolean isAutoplay() {
        return isAutoplay;
    }

    public OnReplayOrCancelSuccessListener getOnReplayOrCancelSuccessListener() {
        return onReplayOrCancelSuccessListener;
    }

    public void setOnReplayOrCancelSuccessListener(OnReplayOrCancelSuccessListener onReplayOrCancelSuccessListener) {
        this.onReplayOrCancelSuccessListener = onReplayOrCancelSuccessListener;
    }

    public OnReplayAllSuccessListener getOnReplayAllSuccessListener() {
        return onReplayAllSuccessListener;
    }

    public void setOnReplayAllSuccessListener(OnReplayAllSuccessListener onReplayAllSuccessListener) {
        this.onReplayAllSuccessListener = onReplayAllSuccessListener;
    }

    public OnClearAllReplaySuccessListener getOnClearAllReplaySuccessListener() {
        return onClearAllReplaySuccessListener;
    }

    public void setOnClearAllReplaySuccessListener(OnClearAllReplaySuccessListener onClearAllReplaySuccessListener) {
        this.onClearAllReplaySuccessListener = onClearAllReplaySuccessListener;
    }

    /**
     * The replay list is re-fetched from the server and also updated locally. The listener
     * receives the list position in its parameter named cost.
     */
    public void cancelSingleReplaySuccess(int pos) {
        requestLiveReplayProgremAfterFavoriteChange();
        fmAudioTagBean.cancelSingleReplay(pos);
        if (onReplayOrCancelSuccessListener != null) {
            onReplayOrCancelSuccessListener.onCancelReplaySingleSuccess(pos);
        }
    }

    /**
     * Same sequence as cancelSingleReplaySuccess, but adding the item. The position is again
     * passed as cost.
     */
    public void singleReplaySuccess(int pos) {
        requestLiveReplayProgremAfterFavoriteChange();
        fmAudioTagBean.addlSingleReplay(pos);
        if (onReplayOrCancelSuccessListener != null) {
            onReplayOrCancelSuccessListener.onReplaySingleSuccess(pos);
        }
    }

    /**
     * Here cost is the real cost value, passed through unchanged to the listener.
     */
    public void allReplaySuccess(int cost) {
        requestLiveReplayProgremAfterFavoriteChange();
        fmAudioTagBean.addAllReplay();
        if (onReplayAllSuccessListener != null) {
            onReplayAllSuccessListener.onReplayAllSuccess(cost);
        }
    }

    /**
     * Bridges player events into play records. Prepared starts record tracking, and every
     * not-playing state, including one caused by pause(), saves the current position.
     */
    private MediaPlayerUtils.OnPlayerStateListener onMediaPlayerStateListener = new MediaPlayerUtils.OnPlayerStateListener() {
        @Override
        public void onPrepared() {
            if (onPlayerStateListener != null) {
                onPlayerStateListener.onPrepared();
            }
            recurrentAudioPlayRecord();
        }

        @Override
        public void onMediaPlayerState(boolean isPlay) {
            if (isPlay) {
                if (onPlayerStateListener != null) {
                    onPlayerStateListener.onPlay();
                }
            } else {
                if (onPlayerStateListener != null) {
                    onPlayerStateListener.onPause();
                }
                writeAudioPlayRecord();
            }
        }
    };


    private MediaPlayerUtils.OnPlayerProgressListener onMediaPlayerProgressListener = new MediaPlayerUtils.OnPlayerProgressListener() {
        // Cached from onDuration so that each onProgress can report both values. It is 0 until the
        // first duration event.
        private int duration;

        @Override
        public void onProgress(int progress) {
            if (onPlayerStateListener != null) {
                onPlayerStateListener.onProgress(progress, duration);
            }

            /** 更新悬浮窗播放进度 **/
            if(PlayConstant.getInstance().onUpdateFloatViewListener != null){
                PlayConstant.getInstance().onUpdateFloatViewListener.onUpdateProgress(progress,duration);
            }

        }

        @Override
        public void onDuration(int duration) {
            this.duration = duration;
            if (onPlayerStateListener != null) {
                onPlayerStateListener.onDuration(duration);
            }
        }
    };
    /**
     * Listeners are notified and the finished program's record is cleared before advancing. Live
     * restarts through playByState, while replay and Ximalaya move to the next item directly
     * without the isLastProgrem check playNext uses.
     */
    private MediaPlayerUtils.OnCompletionListener onMediaCompletionListener = new MediaPlayerUtils.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (onPlayerStateListener != null) {
                onPlayerStateListener.onCompletion();
            }
            if (PlayConstant.getInstance().onUpdateStateListener != null){
                PlayConstant.getInstance().onUpdateStateListener.updateState();
            }

            cleanAudioPlayRecord();
            switch (state) {
                case Live:
                    playByState(State.Live, 0);
                    break;
                case LiveReplay:
                    fmAudioTagBean.playReplayNext();
                    break;
                case XimalayaPoint:
                    ximalayaTagList.get(currentTagIndex).playNext();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Looks up the tag by real tag_id. The default album list is tried first and the recommend
     * list second, each only if already loaded and containing the album and program. State,
     * currentTagIndex and the current audio are not touched here, and nothing plays if neither
     * loaded list has the item.
     */
    public void playXimalayaSubscribe(int tag_id, int album_id, int program_id) {
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            XimalayaPointAudioTagBean bean = ximalayaTagList.get(i);
            if (bean.tag_id == tag_id) {
                if (bean.isRequestDefaultDataSuccess()) {
                    if (bean.inDefaultPlayList(album_id, program_id)) {
                        bean.playXimalayaPointById(false, album_id, program_id);
                        return;
                    }
                }
                if (bean.isRequestRecommendDataSuccess()) {
                    if (bean.inRecommendPlayList(album_id, program_id)) {
                        bean.playXimalayaPointById(true, album_id, program_id);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Linear search by real tag_id. Returns null when no tag matches.
     */
    public XimalayaPointAudioTagBean getXimalayaPointAudioTagBeanByTagId(int tag_id) {
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            XimalayaPointAudioTagBean bean = ximalayaTagList.get(i);
            if (bean.tag_id == tag_id) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Returns the list position needed by playXimalayaPoint and the requestXimalaya* methods, or
     * -1 when no tag matches.
     */
    public int getXimalayaPointAudioTagBeanIndexByTagId(int tag_id) {
        for (int i = 0; i < ximalayaTagList.size(); i++) {
            XimalayaPointAudioTagBean bean = ximalayaTagList.get(i);
            if (bean.tag_id == tag_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Live and LiveReplay share the FM bean; XimalayaPoint uses
     * ximalayaTagList.get(currentTagIndex).
     */
    public enum State {
        Live, LiveReplay, XimalayaPoint
    }

    /**
     * Called only from the three MpListUtils bridge listeners above, in the order the player
     * reports events.
     */
    public interface OnPlayerStateListener {
        void onPause();

        void onPlay();

        void onCompletion();

        void onPrepared();

        void onProgress(int progress, int duration);

        void onDuration(int duration);
    }

    /**
     * When called from this class, both methods receive the list position from singleReplaySuccess
     * or cancelSingleReplaySuccess, not a cost.
     */
    public interface OnReplayOrCancelSuccessListener {
        void onReplaySingleSuccess(int cost);

        void onCancelReplaySingleSuccess(int cost);
    }

    public interface OnReplayAllSuccessListener {
        void onReplayAllSuccess(int cost);
    }

    public interface OnClearAllReplaySuccessListener {
        void onClearAllReplaySuccess();
    }

}
