/*
 * Shows the audio player page for one tag in the shared BroadcastModel and keeps the page's cover,
 * blurred background, title, next-track label, seek bar and time labels in step with the player.
 * When the page is selected it pauses the player and registers its own listeners on BroadcastModel
 * and PlayConstant. It then plays at once if the tag's album data (recommended or default) has
 * loaded; otherwise it requests that data and plays when the update callback returns the matching
 * tag_id. Player callbacks do nothing until init has bound the views and set isInited. Buttons
 * forward to the tag bean or the model and send report events.
 */
package com.zentafen.broadcastandlive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.broadcastandlive.Activity.XimalayaAudioListActivity;
import com.zentafen.broadcastandlive.FastBlur;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.CurrentAudioBean;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.customview.CoinPop;
import com.zentafen.broadcastandlive.mediautils.DateUtil;
import com.zentafen.broadcastandlive.mediautils.GlideRoundTransform;
import com.zentafen.broadcastandlive.model.BroadcastModel;
import com.zentafen.broadcastandlive.utils.ReportUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FMAudioFragment2 extends BaseAudioFragment {
    private ImageView iv_blur_bg;
    private ImageView iv_cover;
    private View iv_pre;
    private View iv_next;
    private AppCompatSeekBar play_progress;
    private TextView tv_duration;
    private RelativeLayout rl_replay;
    private TextView tv_play_time;
    private LinearLayout ll_progress_bar;
    private RelativeLayout rl_my_coin;
    private TextView tv_coin_num;

    /**
     * Blur settings: the 500x500 decoded cover is shrunk by scaleRatio before FastBlur runs with
     * blurRadius. For example, 500/5 gives a 100x100 bitmap, so the blur works on 1/25 of the
     * pixels.
     */
    private int scaleRatio = 5;
    private int blurRadius = 10;
    private ImageView iv_replay_play;
    private TextView tv_program_name;
    private View iv_replay_list;
    private String TAG = "FMAudioFragment2";
    private int albumIndex = 0;
    private int audioIndex = 0;
    private CurrentAudioBean.AlbumType albumType = CurrentAudioBean.AlbumType.PROGRAM_LIST;

    /**
     * Position of this page's tag in BroadcastModel's Ximalaya tag list. Almost every lookup is
     * get(getIndex()), so it must be set before init or pageSelect runs and must be within the
     * list's range.
     */
    private int index = 0;
    /**
     * Set only after initView has bound every view. Player callbacks return early while it is
     * false so they never reach views that are still null.
     */
    private boolean isInited = false;
    private TextView tv_material_name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void init() {
        initView();
        isInited = true;
        XimalayaPointAudioTagBean currentXimalayaPointAudioTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
        if(currentXimalayaPointAudioTagBean.isRequestDefaultDataSuccess()){
            setCurrentPlayUI();
        }
    }

    @Override
    public void show() {
        setViewByData();
    }

    @Override
    public void pageSelect() {
        BroadcastModel.getInstance().pause();
        Log.i(TAG, "pageSelect tagIndex=" + getIndex());

        BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(onBroadcastUpdateDataListener);
        setPlayerCallback();
        XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());

        // The recommend flag decides which album kind and which success flag apply to this tag.
        if(xpaTagBean.isCurrentIsRecommend()){
            if(xpaTagBean.isRequestRecommendDataSuccess()){
                play();
            }else {
                BroadcastModel.getInstance().requestXimalayaRecommendsAlbum(getIndex());
            }
        }else {
            if(xpaTagBean.isRequestDefaultDataSuccess()){
                play();
            }else {
                BroadcastModel.getInstance().requestXimalayaAlbum(getIndex());
            }
        }

    }


    private void setViewByData() {
        // Reads the model's current tag bean, not the one at index, so the result follows
        // whichever tag the model treats as current.
        XimalayaPointAudioTagBean currentXimalayaPointAudioTagBean = BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean();
        //是否是推荐专辑
        if(currentXimalayaPointAudioTagBean.isCurrentIsRecommend()){
            if(currentXimalayaPointAudioTagBean.isRequestRecommendDataSuccess()){
                setCurrentPlayUI();
            }
        }else {
            if(currentXimalayaPointAudioTagBean.isRequestDefaultDataSuccess()){
                setCurrentPlayUI();
            }
        }
    }

    /**
     * Switches the model to the XimalayaPoint state for this tag's index and starts playback
     * there.
     */
    private void play(){
        Log.i(TAG, "play tagIndex=" + getIndex());
        BroadcastModel.getInstance().playByState(BroadcastModel.State.XimalayaPoint, getIndex());
    }

    /**
     * Registers the player-state, daily-task, coin and task-refresh listeners together. pageSelect
     * calls it each time the page is selected, so the listeners are set again for the page being
     * shown.
     */
    private void setPlayerCallback() {
        BroadcastModel.getInstance().setOnPlayerStateListener(new BroadcastModel.OnPlayerStateListener() {
            @Override
            public void onPlay() {
                // Every player callback first checks isInited. Callbacks that arrive before
                // initView has run are dropped.
                if(!isInited){
                    return;
                }
                setCurrentPlayUI();
                if (null != iv_replay_play) {
                    iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
                }
                //播放后上报
                if(PlayConstant.getInstance().onPlayDadaUploadListener != null){
                    PlayConstant.getInstance().onPlayDadaUploadListener.onPlayDadaUpload();
                }
            }

            @Override
            public void onPause() {
                if(!isInited){
                    return;
                }
                if (null != iv_replay_play) {
                    iv_replay_play.setImageResource(R.drawable.ic_replay_play);
                }
            }

            @Override
            public void onPrepared() {
                if(!isInited){
                    return;
                }
                if (iv_replay_play != null) {
                    iv_replay_play.setEnabled(true);
                }
            }

            @Override
            public void onDuration(int duration) {
                if(!isInited){
                    return;
                }
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                // Duration is shown only after this tag's album data has loaded. The seek bar max
                // is set to the same value, so later progress values and seekTo positions use the
                // same unit as the duration.
                if (xpaTagBean.isRequestDefaultDataSuccess() || xpaTagBean.isRequestRecommendDataSuccess()) {
                    if(tv_duration != null){
                        tv_duration.setText(DateUtil.long2String(duration));
                        play_progress.setMax(duration);
                    }
                    if(iv_replay_play != null){
                        iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
                    }
                }
            }

            @Override
            public void onProgress(int progress, int duration) {
                if(!isInited){
                    return;
                }
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                // The max and the duration label are set again on every tick, so the bar stays
                // scaled even if no onDuration call came first. Both labels format raw values with
                // DateUtil.long2String.
                if (xpaTagBean.isRequestDefaultDataSuccess() || xpaTagBean.isRequestRecommendDataSuccess()) {
                    if (play_progress != null) {
                        play_progress.setMax(duration);
                        tv_duration.setText(DateUtil.long2String(duration));

                        play_progress.setProgress(progress);
                        tv_play_time.setText(DateUtil.long2String(progress));
                    }


                }
            }

            @Override
            public void onCompletion() {
            }
        });

        PlayConstant.getInstance().setOnLoadDailyTaskSuccessListener(new PlayConstant.OnLoadDailyTaskSuccessListener() {
            // The API level is needed because showCoinPop calls Activity.isDestroyed, which was
            // added in API 17.
            @RequiresApi(api = 17)
            @Override
            public void onLoadDailyTaskSuccess(List<DailyTaskItemBean> taskItemBeen) {
                showCoinPop(taskItemBeen);
            }
        });

        PlayConstant.getInstance().setOnLoadCoinSuccessListener(new PlayConstant.OnLoadCoinSuccessListener() {
            @Override
            public void onLoadCoinSuccess(String coin) {
                // An empty coin value is ignored so the current label stays. A non-empty value is
                // cached in the model, where initView reads it to fill in the label.
                if (TextUtils.isEmpty(coin)) {
                    return;
                }
                BroadcastModel.getInstance().setMyCoin(coin);
                tv_coin_num.setText(String.format("%s 金币", coin));
            }
        });

        PlayConstant.getInstance().setOnRefreshDailyTaskListener(new PlayConstant.OnRefreshDailyTaskListener() {
            @Override
            public void onRefreshDailyTask(List<DailyTaskItemBean> taskItemBeen) {
                // Only a popup that is already showing gets the refreshed list. A refresh never
                // opens the popup.
                if (mCoinPop != null) {
                    if (mCoinPop.isShowing()) {
                        mCoinPop.updateAdapter(taskItemBeen);
                    }
                }
            }
        });
        // The coin load is triggered after its success listener is registered, so the result can
        // reach this page's label.
        if (PlayConstant.getInstance().onLoadCoinListener != null) {
            PlayConstant.getInstance().onLoadCoinListener.loadCoinCallBack();
        }
    }

    /**
     * Both album-update callbacks compare the returned tag id with this page's tag. Only the page
     * whose data arrived starts playback and repaints.
     */
    private BroadcastModel.OnBroadcastUpdateDataListener onBroadcastUpdateDataListener = new BroadcastModel.OnBroadcastUpdateDataListener() {
        @Override
        public void onUpdateXimalayaAlbum(int tagId) {
            Log.i(TAG, "onUpdateXimalayaAlbum=" + tagId+" tagIndex=" + getIndex());

            // Compares tag ids, not list positions. For example, an update for tagId 12 is ignored
            // while this page's tag has tag_id 7.
            int currentTagIndex = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex()).tag_id;
            if (tagId == currentTagIndex) {
                play();
                setCurrentPlayUI();
            }
        }

        @Override
        public void onUpdateXimalayaRecommendsAlbum(int tagId) {
            Log.i(TAG, "onUpdateXimalayaRecommendsAlbum=" + tagId);

            if (tagId == BroadcastModel.getInstance().getXimalayaTagList().get(getIndex()).tag_id) {
                play();
                setCurrentPlayUI();
            }
        }

        @Override
        public void onUpdateLiveProgram() {

        }

        @Override
        public void onUpdateLiveReplayProgrem() {

        }

        @Override
        public void onPostSeverLiveReplayProgrem() {

        }

        @Override
        public void onClearAllReplaySuccess() {

        }
    };

    @Override
    public View inflateView(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_ximalaya_audio, null);
    }

    /**
     * Must run before any handler or callback touches the views. It also fills in the cached coin
     * count and shows the default cover and its blurred copy until setCurrentPlayUI replaces them.
     */
    public void initView() {
        iv_blur_bg = (ImageView) mRootView.findViewById(R.id.iv_blur_bg);
        iv_cover = (ImageView) mRootView.findViewById(R.id.iv_cover);
        tv_program_name = (TextView) mRootView.findViewById(R.id.tv_program_name);
        iv_replay_play = (ImageView) mRootView.findViewById(R.id.iv_replay_play);
        iv_pre = mRootView.findViewById(R.id.iv_pre);
        iv_next = mRootView.findViewById(R.id.iv_next);
        iv_replay_list = mRootView.findViewById(R.id.iv_replay_list);
        play_progress = (AppCompatSeekBar) mRootView.findViewById(R.id.seek_bar);
        rl_replay = (RelativeLayout) mRootView.findViewById(R.id.rl_replay);
        tv_play_time = (TextView) mRootView.findViewById(R.id.tv_play_time);
        tv_duration = (TextView) mRootView.findViewById(R.id.tv_duration);
        ll_progress_bar = (LinearLayout) mRootView.findViewById(R.id.ll_progress_bar);
        rl_my_coin = (RelativeLayout) mRootView.findViewById(R.id.rl_my_coin);
        tv_coin_num = (TextView) mRootView.findViewById(R.id.tv_coin_num);
        tv_material_name = (TextView) mRootView.findViewById(R.id.tv_material_name);
        String myCoin = BroadcastModel.getInstance().getMyCoin();
        if (!TextUtils.isEmpty(myCoin)) {
            tv_coin_num.setText(String.format("%s金币", myCoin));
        }

        // The default cover uses corner radius 10. Real covers in setCurrentPlayUI use radius 3.
        Glide.with(mActivity.getApplicationContext()).load(R.drawable.ic_default_cover).transform(new GlideRoundTransform(mActivity.getApplicationContext(), 10)).into(iv_cover);
        setBlurBg(R.drawable.ic_default_cover);

        tv_material_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverClickReport("audio_play_vocal", "FMAudioFragment2");
                // Needs a current audio bean to proceed, but passes the current album's
                // source_album_id to the shared cover-click listener. The cover image below does
                // the same with a different report event.
                if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null && BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean().getCurrentBean() != null) {
                    PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onCoverClick(BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean().getCurrentAlbum().source_album_id);
                }
            }
        });

        iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverClickReport("audio_play_img_click", "FMAudioFragment2");
                if (PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener() != null && BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean().getCurrentBean() != null) {
                    PlayConstant.getInstance().getOnBroadcastUpdateProgremDataListener().onCoverClick(BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean().getCurrentAlbum().source_album_id);
                }
            }
        });

        iv_replay_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list screen for mTagId from the base class and swaps in the popup show
                // and hide animations.
                Intent intent = new Intent(mActivity.getApplicationContext(), XimalayaAudioListActivity.class);
                intent.putExtra("tag_id", mTagId);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.pop_show, R.anim.pop_hide);
            }
        });

        iv_replay_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the tag has a current audio bean.
                if (BroadcastModel.getInstance().getXimalayaTagList().get(getIndex()).getCurrentBean() == null) {
                    return;
                }
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                // Acts only once this tag's album data has loaded. Before that, a tap has no
                // effect.
                if (xpaTagBean.isRequestDefaultDataSuccess() || xpaTagBean.isRequestRecommendDataSuccess()) {
                    if (!BroadcastModel.getInstance().isPlaying()) {
                        //如果是最后一首 则进度条归零
                        if (BroadcastModel.getInstance().isLastProgrem()) {
                            play_progress.setProgress(0);
                        }

                        // The start time is kept so the next pause can report the listening span
                        // from mTimeStart to mTimeEnd.
                        mTimeStart = System.currentTimeMillis();

                        BroadcastModel.getInstance().play();
                        iv_replay_play.setImageResource(R.drawable.ic_replay_pause);

                        if(PlayConstant.getInstance().onPlayDadaUploadListener != null){
                            PlayConstant.getInstance().onPlayDadaUploadListener.onPlayDadaUpload();
                        }
                    } else {
                        mTimeEnd = System.currentTimeMillis();

                        // The second argument is 3 for a recommended album and 4 for a default
                        // one.
                        playClickReport(1, BroadcastModel.getInstance().getXimalayaTagList().get(getIndex()).isCurrentIsRecommend() ? 3 : 4, mTagId, mTimeStart, mTimeEnd);

                        BroadcastModel.getInstance().pause();
                        iv_replay_play.setImageResource(R.drawable.ic_replay_play);

                        // Pausing here sends a stop upload, just as resuming above sends a play
                        // upload.
                        if (PlayConstant.getInstance().onStopDataUploadListener != null) {
                            PlayConstant.getInstance().onStopDataUploadListener.onStopDataUpload();
                        }
                    }
                }

            }
        });

        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag bean handles stepping back through its own list.
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                xpaTagBean.playPre();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                xpaTagBean.playNext();

                nextClickReport();
            }
        });

        tv_program_name.setOnClickListener(new View.OnClickListener() {
            // The program-name label shows the next track, so tapping it does the same as the next
            // button, report included.
            @Override
            public void onClick(View v) {
                XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());
                xpaTagBean.playNext();

                nextClickReport();
            }
        });

        rl_my_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only asks for the daily task list. The popup opens later, when
                // onLoadDailyTaskSuccess delivers the list to showCoinPop.
                if (PlayConstant.getInstance().onLoadDailyTaskListListener != null) {
                    PlayConstant.getInstance().onLoadDailyTaskListListener.onLoadDailyTask();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("page_name", "FMAudioFragment2");
                    // Time is reported in whole seconds: the milliseconds value is divided by
                    // 1000.
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ReportUtils.report("audio_play_gold_click", jsonObject);
            }
        });

        play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls from onProgress, so the time label
                // follows the thumb in both cases.
                tv_play_time.setText(DateUtil.long2String(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged.
                BroadcastModel.getInstance().pause();

                seekReport("FMAudioFragment2");

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Seeks to the thumb position, which uses the unit set by setMax(duration), and
                // then resumes playback.
                BroadcastModel.getInstance().seekTo(progress);
                BroadcastModel.getInstance().play();
            }
        });
    }

    /**
     * The play/pause icon follows the model's live playing state. The rest updates only when the
     * tag has a current audio bean, so the progress and replay areas stay as they were until one
     * exists.
     */
    private void setCurrentPlayUI() {
        if (iv_replay_play != null) {
            if (BroadcastModel.getInstance().isPlaying()) {
                iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
            } else {
                iv_replay_play.setImageResource(R.drawable.ic_replay_play);
            }
        }
        XimalayaPointAudioTagBean xpaTagBean = BroadcastModel.getInstance().getXimalayaTagList().get(getIndex());

        AlbumListBean.AudioBean audioBean = xpaTagBean.getCurrentBean();
        if (audioBean != null) {
            ll_progress_bar.setVisibility(View.VISIBLE);
            rl_replay.setVisibility(View.VISIBLE);

            Glide.with(mActivity.getApplicationContext()).load(audioBean.cover_url).transform(new GlideRoundTransform(mActivity.getApplicationContext(), 3)).into(iv_cover);
            setBlurBg(audioBean.cover_url);

           tv_material_name.setText(audioBean.title);

            // On the last program the label shows no next title. Otherwise it shows the title of
            // the tag bean's next audio.
            if (xpaTagBean.isLastProgrem()) {
                tv_program_name.setText("下一首：暂无 ");
            } else {

                tv_program_name.setText("下一首： " + xpaTagBean.getNextBean().title);
            }
        }
    }

    /**
     * Runs on a new thread because Glide's blocking get() must stay off the main thread. If
     * loading fails or returns nothing, the existing background is kept.
     */
    private void setBlurBg(final String imgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(mActivity.getApplicationContext())
                            .load(imgPath)
                            .asBitmap()
                            .centerCrop()
                            .into(500, 500)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                // Integer division shrinks each side. A 500x500 bitmap becomes 100x100, and then
                // it is blurred with radius 10.
                final Bitmap blurBitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight() / scaleRatio, false), blurRadius, true);

                // The blurred bitmap is handed to the UI thread because views may only be changed
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_blur_bg.setImageBitmap(blurBitmap);
                    }
                });
            }

        }).start();

    }

    /**
     * Same pipeline for a drawable resource id, used for the default cover before any audio is
     * loaded.
     */
    private void setBlurBg(final int resource) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(mActivity.getApplicationContext())
                            .load(resource)
                            .asBitmap()
                            .centerCrop()
                            .into(500, 500)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap blurBitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight() / scaleRatio, false), blurRadius, true);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_blur_bg.setImageBitmap(blurBitmap);
                    }
                });
            }
        }).start();
    }


    /**
     * Holds at most one popup. A new one is created only when the last one is not showing.
     */
    private CoinPop mCoinPop = null;

    /**
     * Skips the popup if the activity is finishing or destroyed, or if a popup is already on
     * screen. Otherwise it builds a new popup with the given tasks and anchors it to the
     * activity's ll_content view.
     */
    private void showCoinPop(List<DailyTaskItemBean> tagsBeen) {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mCoinPop != null && mCoinPop.isShowing()) {
            return;
        }
        mCoinPop = new CoinPop(mActivity, tagsBeen);
        mCoinPop.show(mActivity.findViewById(R.id.ll_content));
    }

    private void dismissCoinPop() {
        if (mCoinPop != null) {
            mCoinPop.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissCoinPop();
    }


}
