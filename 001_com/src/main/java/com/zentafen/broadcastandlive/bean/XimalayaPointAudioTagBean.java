/*
 * Holds the album lists fetched for one audio tag, a default list and a recommended list, and
 * moves a cursor through them to drive playback. The flag currentIsRecommend picks which list is
 * active, and currentAlbumIndex with currentTrackIndex point at an album and a track inside it.
 * The play, next, previous and play-record methods all read the list through
 * getCurrentAlbumListBean. When either list arrives, its setter marks that request finished and
 * restores the cursor from the last-played entry that BroadcastLocalRecord keeps for tag_id, and
 * each playback writes that entry again. Per-track play positions are saved and restored through
 * the same BroadcastLocalRecord singleton, while audio goes to the player that MpListUtils holds.
 */
package com.zentafen.broadcastandlive.bean;

import android.util.Log;

import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.broadcastandlive.mediautils.MpListUtils;
import com.zentafen.broadcastandlive.model.BroadcastLocalRecord;

import java.util.ArrayList;

public class XimalayaPointAudioTagBean extends AudioTagBean {
    private static final String TAG = "XimalayaPointAudioTag";
    /**
     * The list setters change these request flags: receiving a list marks its request as succeeded
     * and no longer in progress. The plain setters let callers mark a request as started.
     */
    private boolean isRequestDefaultDataSuccess = false;
    private boolean isRequestingDefaultData = false;
    private boolean isRequestRecommendDataSuccess = false;
    private boolean isRequestingRecommendData = false;
    public ArrayList<AlbumListBean> albumListBeans;//根据tag请求到的节目列表
    public ArrayList<AlbumListBean> ximalayaAudioRecommends;//根据tag请求到的推荐节目列表
    /**
     * Both indices point into whichever list getCurrentAlbumListBean returns, so changing
     * currentIsRecommend without also setting them makes them refer to a different album and
     * track.
     */
    private int currentAlbumIndex = 0;//当前播放的专辑索引
    private int currentTrackIndex = 0;//当前播放的节目的索引
    private boolean currentIsRecommend= false;// 当前播放的节目是否是推荐的节目

    public boolean isRequestingDefaultData() {
        return isRequestingDefaultData;
    }

    public void setRequestingDefaultData(boolean requestingDefaultData) {
        isRequestingDefaultData = requestingDefaultData;
    }

    public boolean isRequestingRecommendData() {
        return isRequestingRecommendData;
    }

    public void setRequestingRecommendData(boolean requestingRecommendData) {
        isRequestingRecommendData = requestingRecommendData;
    }

    public boolean isRequestDefaultDataSuccess() {
        return isRequestDefaultDataSuccess;
    }

    public void setRequestDefaultDataSuccess(boolean requestDefaultDataSuccess) {
        isRequestDefaultDataSuccess = requestDefaultDataSuccess;
    }

    public boolean isRequestRecommendDataSuccess() {
        return isRequestRecommendDataSuccess;
    }

    public void setRequestRecommendDataSuccess(boolean requestRecommendDataSuccess) {
        isRequestRecommendDataSuccess = requestRecommendDataSuccess;
    }

    /**
     * This is the single place where the active list is chosen; the playback and record methods
     * below go through it.
     */
    public ArrayList<AlbumListBean> getCurrentAlbumListBean() {
        return currentIsRecommend?ximalayaAudioRecommends:albumListBeans;
    }

    public ArrayList<AlbumListBean> getAlbumListBeans() {
        return albumListBeans;
    }

    public void setAlbumListBeans(ArrayList<AlbumListBean> albumListBeans) {
        Log.i(TAG, "设置喜马拉雅节目列表:"+tag_id+" size="+albumListBeans.size());
        this.albumListBeans = albumListBeans;
        isRequestDefaultDataSuccess=true;
        isRequestingDefaultData=false;

        // Restores the cursor from the last-played entry stored for this tag. The entry's
        // isRecommd is copied into currentIsRecommend even when it points at the other list, so
        // the active list follows the record rather than whichever list arrived last.
        BroadcastLocalRecord.XimalayaTagLastPlayProgrem ximalayaTagLastProgrem = BroadcastLocalRecord.getInstance().getXimalayaTagLastProgrem(tag_id);
        currentIsRecommend = ximalayaTagLastProgrem.isRecommd;
        // A record that points into the recommended list leaves the indices for
        // setXimalayaAudioRecommends to resolve once that list arrives.
        if(currentIsRecommend){
            return;
        }
        // Looks for the album by id, then for the track by id inside it, and stops at the first
        // match. If nothing matches, the indices keep their previous values (0 on a new object).
        // Example: albums with ids 11 and 12, and a record with albumId 12 and trackId 7, where
        // track 7 is third in album 12, give album index 1 and track index 2.
        for (int i = 0; i < this.albumListBeans.size(); i++) {
            AlbumListBean albumListBean = this.albumListBeans.get(i);
            if(Long.valueOf(albumListBean.source_album_id).longValue() == ximalayaTagLastProgrem.albumId){
                for (int j = 0; j < albumListBean.audio_list.size(); j++) {
                    AlbumListBean.AudioBean audioBean = albumListBean.audio_list.get(j);
                    if(audioBean.source_audio_id == ximalayaTagLastProgrem.trackId){
                        currentAlbumIndex = i;
                        currentTrackIndex = j;
                        return;
                    }
                }
            }
        }
    }

    public ArrayList<AlbumListBean> getXimalayaAudioRecommends() {
        return ximalayaAudioRecommends;
    }

    public void setXimalayaAudioRecommends(ArrayList<AlbumListBean> ximalayaAudioRecommends) {
        Log.i(TAG, "设置喜马拉雅推荐节目列表:"+tag_id+" size"+ximalayaAudioRecommends.size());
        this.ximalayaAudioRecommends = ximalayaAudioRecommends;
        isRequestRecommendDataSuccess=true;
        isRequestingRecommendData=false;

        // Works the same way as setAlbumListBeans, but only searches when the stored record points
        // into the recommended list.
        BroadcastLocalRecord.XimalayaTagLastPlayProgrem ximalayaTagLastProgrem = BroadcastLocalRecord.getInstance().getXimalayaTagLastProgrem(tag_id);
        currentIsRecommend = ximalayaTagLastProgrem.isRecommd;
        if(!currentIsRecommend){
            return;
        }

        for (int i = 0; i < ximalayaAudioRecommends.size(); i++) {
            AlbumListBean albumListBean = ximalayaAudioRecommends.get(i);
            if(Long.valueOf(albumListBean.source_album_id).longValue() == ximalayaTagLastProgrem.albumId){
                for (int j = 0; j < albumListBean.audio_list.size(); j++) {
                    AlbumListBean.AudioBean audioBean = albumListBean.audio_list.get(j);
                    if(audioBean.source_audio_id == ximalayaTagLastProgrem.trackId){
                        currentAlbumIndex = i;
                        currentTrackIndex = j;
                        return;
                    }
                }
            }
        }
    }

    public int getCurrentAlbumIndex() {
        return currentAlbumIndex;
    }

    public void setCurrentAlbumIndex(int currentAlbumIndex) {
        this.currentAlbumIndex = currentAlbumIndex;
    }

    public int getCurrentTrackIndex() {
        return currentTrackIndex;
    }

    public void setCurrentTrackIndex(int currentTrackIndex) {
        this.currentTrackIndex = currentTrackIndex;
    }

    public boolean isCurrentIsRecommend() {
        return currentIsRecommend;
    }

    public void setCurrentIsRecommend(boolean currentIsRecommend) {
        this.currentIsRecommend = currentIsRecommend;
     }
    /**************************** play ****************************/

    public boolean isLastProgrem() {
        // Any missing or empty data counts as the end, so playNext stops instead of indexing into
        // nothing.
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();
        if (currentAlbumIndex == -1 || albumListBeans == null || albumListBeans.size() == 0
                || albumListBeans.get(currentAlbumIndex) == null || albumListBeans.get(currentAlbumIndex).audio_list==null || albumListBeans.get(currentAlbumIndex).audio_list.size()==0) {
            return true;
        }
        // Example: with 3 albums, album index 2 and 5 tracks in it, this is true only at track
        // index 4.
        return albumListBeans.size() == currentAlbumIndex + 1 && albumListBeans.get(currentAlbumIndex).audio_list.size() == currentTrackIndex + 1;
    }


    /**
     * 播放音频，使用已经设置好的currentIsRecommend ，currentAlbumIndex，currentTrackIndex
     */
    public void playXimalayaPoint() {
        // Without a list, or with an album that has no tracks, it returns silently. Nothing is
        // played, and neither the record nor the floating view changes.
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();
        if (albumListBeans == null || albumListBeans.size() == 0) {
            return;
        }
        AlbumListBean albumListBean = albumListBeans.get(currentAlbumIndex);
        if (albumListBean==null||albumListBean.audio_list==null||albumListBean.audio_list.size()==0) {
            return;
        }
        // The last-played entry is written before playback starts, so the list setters restore
        // this album and track the next time this tag's lists load.
        AlbumListBean.AudioBean audioBean = albumListBean.audio_list.get(currentTrackIndex);
        // write local record
       BroadcastLocalRecord.getInstance().setXimalayaTagLastProgrem(tag_id,currentIsRecommend, Integer.valueOf(albumListBean.source_album_id), audioBean.source_audio_id);
        // start play audio
        MediaPlayerUtils mediaPlayerUtils = MpListUtils.getInstance().getMediaPlayerUtils();
        Log.i(TAG, "play: tag_id="+tag_id+" currentIsRecommend="+currentIsRecommend+" currentAlbumIndex="+currentAlbumIndex+" currentTrackIndex="+currentTrackIndex+" source_audio_id="+audioBean.source_audio_id);

        // The player gets the track by its source_audio_id, widened to a Long.
        mediaPlayerUtils.setData(Long.valueOf(audioBean.source_audio_id));
        mediaPlayerUtils.start();
        // update floating view
        if(PlayConstant.getInstance().onUpdateFloatViewListener != null)
            PlayConstant.getInstance().onUpdateFloatViewListener.onUpdateProgramInfo();

    }

    /**
     * 播放某个音频节目
     * @param isRecommend
     * @param currentAlbumIndex
     * @param currentTrackIndex
     */
    public void playXimalayaPoint(boolean isRecommend, int currentAlbumIndex, int currentTrackIndex) {
        // The indices are stored without a range check, so the caller must pass values that are
        // valid for the chosen list.
        this.currentIsRecommend = isRecommend;
        this.currentTrackIndex = currentTrackIndex;
        this.currentAlbumIndex = currentAlbumIndex;
        playXimalayaPoint();
    }

    public void playXimalayaPointById(boolean isRecommend, int currentAlbumId, int currentTrackId) {
        this.currentIsRecommend = isRecommend;
        ArrayList<AlbumListBean> albumListBeans;
        if(currentIsRecommend){
            albumListBeans = ximalayaAudioRecommends;
        }else {
            albumListBeans = this.albumListBeans;
        }
        // Turns ids into indices by scanning the chosen list. The scan does not stop on a match,
        // so the last match is kept. If nothing matches, the earlier indices stay and that entry
        // is played.
        for (int i = 0; i < albumListBeans.size(); i++) {
            AlbumListBean albumListBean = albumListBeans.get(i);
            if(Integer.valueOf(albumListBean.source_album_id)  ==currentAlbumId){
                for (int j = 0; j < albumListBean.audio_list.size(); j++) {
                    AlbumListBean.AudioBean audioBean = albumListBean.audio_list.get(j);
                    if(audioBean.source_audio_id == currentTrackId){
                        this.currentAlbumIndex = i;
                        this.currentTrackIndex = j;
                    }
                }
            }
        }

        playXimalayaPoint();
    }

    /**
     * 播放下一个节目
     */
    public void playNext() {
        // This check also covers empty or missing data, which lets the lookups below skip their
        // own null checks.
        if (isLastProgrem()) {
            return;
        }

        ArrayList<AlbumListBean> albumListBeans =  getCurrentAlbumListBean();
        AlbumListBean albumListBean = albumListBeans.get(currentAlbumIndex);
        // Moves to the next track in the album, or to track 0 of the next album. Example: with 3
        // tracks in album 0 and track index 2, the cursor becomes album 1, track 0.
        if( albumListBean.audio_list.size()-1 >  currentTrackIndex){
            currentTrackIndex ++;
        }else {
            currentAlbumIndex ++;
            currentTrackIndex = 0;
         }
        playXimalayaPoint();
    }

    /**
     * 播放前一个节目
     */
    public void playPre() {
        // At the very first track nothing happens, so the album index never goes below 0.
        if (currentTrackIndex == 0 && currentAlbumIndex == 0) {
            return;
        }

        ArrayList<AlbumListBean> albumListBeans =  getCurrentAlbumListBean();

        // Stepping back across an album boundary lands on the last track of the previous album.
        if( currentTrackIndex >  0 ){
            currentTrackIndex --;
        } else {
            currentAlbumIndex  --;
            ArrayList<AlbumListBean.AudioBean> preAudioList = albumListBeans.get(currentAlbumIndex).audio_list;
            // If the previous album has no tracks, the index becomes 0 and playXimalayaPoint then
            // returns without playing.
            currentTrackIndex = (preAudioList == null || preAudioList.isEmpty()) ? 0 : preAudioList.size() - 1;
        }

        playXimalayaPoint();
    }

    public void pause() {
        // Pauses whatever player MpListUtils reports as current. The cursor and the stored records
        // are left unchanged.
        MpListUtils.getInstance().getCurrentMediaPlayer().pause();



    }

    public boolean isCurrentPlayProgrem(boolean isRecommend, int currentAlbumIndex, int currentTrackIndex){
        // All three values must match: the same indices in the other list count as a different
        // program.
        return isRecommend == this.currentIsRecommend && currentAlbumIndex==this.currentAlbumIndex && currentTrackIndex==this.currentTrackIndex;
    }

    /**
     * 播放过程中，记录当前节目的播放记录
     */
    public void writeAudioPlayRecord() {
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();

        AlbumListBean.AudioBean audioBean = albumListBeans.get(currentAlbumIndex).audio_list.get(currentTrackIndex);

        // Stores the current player position keyed by the track's source_audio_id, so the position
        // is shared by every list that contains the same track.
        BroadcastLocalRecord.getInstance().setProgremLastPlayRecord(audioBean.source_audio_id,MpListUtils.getInstance().getCurrentMediaPlayer().getCurrentPosition());

    }

    /**
     * 清空播放记录
     */
    public void cleanAudioPlayRecord() {
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();

        AlbumListBean.AudioBean audioBean = albumListBeans.get(currentAlbumIndex).audio_list.get(currentTrackIndex);

        // Storing 0 means recurrentAudioPlayRecord will not seek, and the track starts from the
        // beginning.
        BroadcastLocalRecord.getInstance().setProgremLastPlayRecord(audioBean.source_audio_id,0);

    }

    /**
     * 恢复当前节目的播放记录
     */
    public void recurrentAudioPlayRecord() {

        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();

        AlbumListBean.AudioBean audioBean = albumListBeans.get(currentAlbumIndex).audio_list.get(currentTrackIndex);

        int lastRecurrent = BroadcastLocalRecord.getInstance().getProgremLastPlayRecord(audioBean.source_audio_id);

        // Seeks only for a positive stored position, so a cleared or missing record leaves the
        // player where it is.
        if (lastRecurrent>0){
            MpListUtils.getInstance().getCurrentMediaPlayer().seekTo(lastRecurrent);
        }
    }

    public AlbumListBean.AudioBean getCurrentBean() {
        AlbumListBean.AudioBean audioBean = null;
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();
        // Returns null only when the active list is missing or empty. Otherwise it reads the entry
        // at the cursor directly.
        if (albumListBeans == null || albumListBeans.size() == 0) {
            return null;
        }
        audioBean = albumListBeans.get(currentAlbumIndex).audio_list.get(currentTrackIndex);

        return audioBean;
    }

    public AlbumListBean.AudioBean getNextBean() {
        AlbumListBean.AudioBean audioBean = null;
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();
        if (albumListBeans == null || albumListBeans.size() == 0) {
            return null;
        }

        ArrayList<AlbumListBean.AudioBean> audioBeans = albumListBeans.get(currentAlbumIndex).audio_list;
        // Returns the next track in the same album, or track 0 of the next album when the cursor
        // is on an album's last track. At the last track of the last album it returns null.
        // Example: with album index 0 (4 tracks) and track index 3, it returns album 1, track 0.
        if(currentTrackIndex < audioBeans.size()-1 ){
             return albumListBeans.get(currentAlbumIndex).audio_list.get(currentTrackIndex+1);
        }else if(currentTrackIndex == audioBeans.size()-1 && currentAlbumIndex < albumListBeans.size()-1 ){
             return albumListBeans.get(currentAlbumIndex+1).audio_list.get(0);
        }

        return null;
    }

    public AlbumListBean getCurrentAlbum() {
        AlbumListBean albumListBean = null;
        ArrayList<AlbumListBean> albumListBeans = getCurrentAlbumListBean();
        if (albumListBeans == null || albumListBeans.size() == 0) {
            return null;
        }
        // Uses only currentAlbumIndex, so the track index plays no part here.
        albumListBean = albumListBeans.get(currentAlbumIndex);
        return albumListBean;
    }

    public boolean inDefaultPlayList(int albumId,int trackId){
        // Checks the default list no matter which list is active.
        return  inPlayList(albumListBeans,albumId,trackId);
    }

    public boolean inRecommendPlayList(int albumId,int trackId){
        return  inPlayList(ximalayaAudioRecommends,albumId,trackId);
    }

    private boolean inPlayList(ArrayList<AlbumListBean> albumListBeans,int albumId,int trackId){
        // An id pair counts as present only when the album id and a track id inside that same
        // album both match.
        for(AlbumListBean albumListBean :albumListBeans){
            if(Integer.valueOf(albumListBean.source_album_id) == albumId){
                for (AlbumListBean.AudioBean audioBean : albumListBean.audio_list){
                    if(audioBean.source_audio_id == trackId){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
