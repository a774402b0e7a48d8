/*
 * Shows and controls audio playback of a broadcast in one of two modes, live or live replay. It
 * reads shared data, player state and program data from the BroadcastModel singleton and reaches
 * outside handlers through PlayConstant listeners. On the first page selection, pageSelect takes
 * the mode from the model state. Each selection installs callbacks, then either requests program
 * data or plays straight away. The model's update callbacks then play and redraw through
 * setCurrentPlayUI, which switches the layout between the live and replay controls. The static
 * isLastFMLive flag carries the chosen mode across instances, and cover blurring runs on a worker
 * thread before returning to the UI thread.
 */
package com.zentafen.broadcastandlive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zentafen.broadcastandlive.Activity.MediaListActivity;
import com.zentafen.broadcastandlive.FastBlur;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.PlayConstantOld;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;
import com.zentafen.broadcastandlive.bean.FMAudioTagBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.bean.ShareInfo;
import com.zentafen.broadcastandlive.customview.CoinPop;
import com.zentafen.broadcastandlive.mediautils.DateUtil;
import com.zentafen.broadcastandlive.mediautils.GlideRoundTransform;
import com.zentafen.broadcastandlive.model.BroadcastModel;
import com.zentafen.broadcastandlive.utils.ReportUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields mRootView, mActivity, mTimeStart, mTimeEnd and mTagId are used here but not declared
 * in this class, so they come from BaseAudioFragment.
 */
public class FMAudioFragment extends BaseAudioFragment {

    private FrameLayout ll_content;
    private ImageView iv_blur_bg;
    private View ivListPlay;
    private ImageView iv_cover;
    private ImageView iv_favorite;
    private ImageView iv_play;
    private TextView tv_program_name;
    private ImageView iv_replay_play;
    private View iv_pre;
    private View iv_next;
    private View iv_replay_list;
    private ImageView iv_replay_favorite;
    private AppCompatSeekBar play_progress;
    private RelativeLayout rl_replay;
    private LinearLayout ll_live;
    private TextView tv_play_time;
    private TextView tv_duration;
    private LinearLayout ll_progress_bar;
    private View iv_share;
    private View iv_share_1;
    /**
     * setBlurBg divides the cover's width and height by this with integer division before
     * blurring, so a 500x500 load becomes 100x100.
     */
    private int scaleRatio = 5;// 图片缩小5倍
    /**
     * Passed to FastBlur.doBlur by setBlurBg; the avatar blur in initView passes 0 instead.
     */
    private int blurRadius = 10;// 模糊半径 10
    /**
     * Only the first pageSelect derives isLastFMLive from the model state; later selections keep
     * whatever show or changeIsLastFMLive left in it.
     */
    private boolean fristPageSelcet = true;
    private RelativeLayout rl_buffer;
    private RelativeLayout rl_my_coin;
    private TextView tv_coin_num;
    private TextView tv_material_name;
    /**
     * Set once initView has looked up the views; player callbacks return early until then, because
     * they touch those views.
     */
    private boolean isInited = false;
    /**
     * Static, so it is shared by every instance and outlives a single fragment. It decides which
     * mode play() asks for and which request pageSelect makes.
     */
    private static boolean isLastFMLive = true;//当前是直播还是直播回放

    /**
     * Lets other code choose live (true) or replay (false) for the next pageSelect or play call;
     * the UI does not change here.
     */
    public static void changeIsLastFMLive(boolean isLastFM) {
        isLastFMLive = isLastFM;
    }


    /**
     * Views are bound before isInited is set, so the player callbacks never see null views. The UI
     * is drawn here only when live data has already loaded; otherwise it waits for show or a model
     * update callback.
     */
    @Override
    public void init() {
        initView();
        isInited = true;
        FMAudioTagBean bean = BroadcastModel.getInstance().getFMAudioTagBean();
        if (bean.isRequestLiveDataSuccess()) {
            setCurrentPlayUI();
        }
    }

    /**
     * Called when the fragment is shown again; it re-reads the mode from the model rather than
     * trusting the static flag.
     */
    @Override
    public void show() {
        setViewByData();
    }

    /**
     * Each call re-registers the callbacks before any request or play, so the callbacks fired by
     * that request reach this fragment.
     */
    @Override
    public void pageSelect() {
        if (fristPageSelcet) {
            fristPageSelcet = false;
            // Replay state selects replay mode; Live and any other state select live mode.
            if (BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay) {
                isLastFMLive = false;
            } else {
                isLastFMLive = true;
            }
        }
        // Registered before requestLiveProgrem or requestLiveReplayProgrem below, so their results
        // arrive at onBroadcastUpdateDataListener.
        setPlayConstantListener();
        BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(onBroadcastUpdateDataListener);
        FMAudioTagBean bean = BroadcastModel.getInstance().getFMAudioTagBean();
        // When data has never loaded, only a request is made here, and onUpdateLiveProgram or
        // onUpdateLiveReplayProgrem later calls play; when data is already present, play starts at
        // once.
        if (isLastFMLive) {
            //直播
            if (!bean.isRequestLiveDataSuccess()) {
                //没有加载成功过
                BroadcastModel.getInstance().requestLiveProgrem();
            } else {
                //之前加载过数据
                play();
            }
        } else {
            //直播回播
            if (!bean.isRequestLiveReplauDataSuccess()) {
                BroadcastModel.getInstance().requestLiveReplayProgrem();
            } else {
                play();
            }
        }
    }

    /**
     * Overwrites isLastFMLive from the current model state. A state other than Live or LiveReplay
     * leaves both the flag and the views untouched, and the UI is redrawn only if that mode's data
     * has loaded.
     */
    private void setViewByData() {
        BroadcastModel.State state = BroadcastModel.getInstance().getState();
        FMAudioTagBean bean = BroadcastModel.getInstance().getFMAudioTagBean();
        if (state == BroadcastModel.State.Live) {
            isLastFMLive = true;
            if (bean.isRequestLiveDataSuccess()) {
                setCurrentPlayUI();
            }
        } else if (state == BroadcastModel.State.LiveReplay) {
            isLastFMLive = false;
            if (bean.isRequestLiveReplauDataSuccess()) {
                setCurrentPlayUI();
            }
        }
    }

    /**
     * Both update callbacks play first and then redraw. The remaining four callbacks do nothing in
     * this fragment.
     */
    private BroadcastModel.OnBroadcastUpdateDataListener onBroadcastUpdateDataListener = new BroadcastModel.OnBroadcastUpdateDataListener() {
        @Override
        public void onUpdateLiveProgram() {
            play();
            setCurrentPlayUI();
        }

        @Override
        public void onUpdateLiveReplayProgrem() {
            play();
            setCurrentPlayUI();
        }

        @Override
        public void onPostSeverLiveReplayProgrem() {

        }

        @Override
        public void onClearAllReplaySuccess() {

        }

        @Override
        public void onUpdateXimalayaAlbum(int categoryType) {

        }

        @Override
        public void onUpdateXimalayaRecommendsAlbum(int categoryType) {

        }
    };


    /**
     * Installs the favorite, daily task, coin and player-state callbacks, then asks for the coin
     * balance.
     */
    private void setPlayConstantListener() {
        BroadcastModel.getInstance().setOnReplayOrCancelSuccessListener(new BroadcastModel.OnReplayOrCancelSuccessListener() {
            @Override
            public void onReplaySingleSuccess(int id) {
                // The program id is ignored; the icon changed is the favorite button of whichever
                // mode the model is currently in.
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
                    iv_favorite.setImageResource(R.drawable.ic_has_favorite);
                } else {
                    iv_replay_favorite.setImageResource(R.drawable.ic_replay_has_favorite);
                }
            }

            @Override
            public void onCancelReplaySingleSuccess(int id) {
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
                    iv_favorite.setImageResource(R.drawable.ic_un_favorate_play);
                } else {
                    iv_replay_favorite.setImageResource(R.drawable.ic_replay_un_favorite);
                }
            }
        });

        // The popup opens only when the task list arrives, not on the tap in rl_my_coin itself.
        PlayConstant.getInstance().setOnLoadDailyTaskSuccessListener(new PlayConstant.OnLoadDailyTaskSuccessListener() {
            @Override
            public void onLoadDailyTaskSuccess(List<DailyTaskItemBean> list) {
                //加载金币弹窗界面
                showCoinPop(list);
            }
        });
        //拿到金币结果后 通过 BroadcastModel.getInstance().setMyCoin(coin); 保存 并更新界面
        PlayConstant.getInstance().setOnLoadCoinSuccessListener(new PlayConstant.OnLoadCoinSuccessListener() {
            @Override
            public void onLoadCoinSuccess(String userCoin) {
                // An empty or null balance is dropped, so the last shown text stays.
                if (TextUtils.isEmpty(userCoin)) return;
                BroadcastModel.getInstance().setMyCoin(userCoin);
                tv_coin_num.setText(String.format("%s 金币", userCoin));
            }
        });

        // The new task list is applied only while the popup is visible; a closed or never-opened
        // popup ignores it.
        PlayConstant.getInstance().setOnRefreshDailyTaskListener(new PlayConstant.OnRefreshDailyTaskListener() {
            @Override
            public void onRefreshDailyTask(List<DailyTaskItemBean> list) {
                if (mCoinPop != null && mCoinPop.isShowing()) {
                    mCoinPop.updateAdapter(list);
                }
            }
        });
        //请求加载金币
        if (PlayConstant.getInstance().onLoadCoinListener != null) {
            // Called after the coin listener above is set, so the answer to this request has a
            // handler.
            PlayConstant.getInstance().onLoadCoinListener.loadCoinCallBack();
        }


        // Every callback below returns early before init has run, and it acts on the controls of
        // the mode the model reports at the time of the call.
        BroadcastModel.getInstance().setOnPlayerStateListener(new BroadcastModel.OnPlayerStateListener() {
            @Override
            public void onPlay() {
                // Redraws the whole program view before setting the play icon, so the icon chosen
                // here wins over the one setCurrentPlayUI picked.
                if (!isInited) return;
                setCurrentPlayUI();
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
                    if (iv_play != null) iv_play.setImageResource(R.drawable.ic_pause_play);
                } else {
                    if (iv_replay_play != null) iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
                }
                // The play-data upload fires on every player start, including starts from
                // pageSelect that bypass the play buttons.
                if (PlayConstant.getInstance().onPlayDadaUploadListener != null) {
                    PlayConstant.getInstance().onPlayDadaUploadListener.onPlayDadaUpload();
                }


            }

            @Override
            public void onPrepared() {
                if (!isInited) return;
                // Re-enables the play button of the current mode once the player is prepared.
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
                    if (iv_play != null) iv_play.setEnabled(true);
                } else {
                    if (iv_replay_play != null) iv_replay_play.setEnabled(true);
                }
            }

            @Override
            public void onPause() {
                if (!isInited) return;
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
                    if (iv_play != null) iv_play.setImageResource(R.drawable.ic_play_play);
                } else {
                    if (iv_replay_play != null) iv_replay_play.setImageResource(R.drawable.ic_replay_play);
                }
            }

            @Override
            public void onCompletion() {
            }

            // Only replay mode shows progress. The seek bar maximum is reset on each tick, so it
            // follows the duration the player reports; for example, 65000 and 130000 are both
            // formatted by DateUtil.long2String for the two labels.
            @Override
            public void onProgress(int current, int duration) {
                if (!isInited) return;
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay) {
                    if (play_progress != null) {
                        play_progress.setMax(duration);
                        tv_duration.setText(DateUtil.long2String(duration));
                        play_progress.setProgress(current);
                        tv_play_time.setText(DateUtil.long2String(current));
                    }
                }
            }

            // Sets the duration label and seek bar maximum for replay, and shows the pause icon
            // because a known duration is taken as playback having started.
            @Override
            public void onDuration(int duration) {
                if (!isInited) return;
                if (BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay) {
                    if (tv_duration != null) {
                        tv_duration.setText(DateUtil.long2String(duration));
                        play_progress.setMax(duration);
                        iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
                    }
                }
            }
        });
    }


    @Override
    public View inflateView(LayoutInflater inflater) {
        // Inflated without a parent.
        return inflater.inflate(R.layout.fragment_fm_audio, null);
    }

    /**
     * Holds the most recently created popup; the daily task refresh and onDestroy act on this one
     * only.
     */
    private CoinPop mCoinPop = null;

    /**
     * Must run before any method that touches the view fields. It is called from init before
     * isInited turns true.
     */
    public void initView() {
        ll_content = (FrameLayout) mRootView.findViewById(R.id.ll_content);
        iv_blur_bg = (ImageView) mRootView.findViewById(R.id.iv_blur_bg);
        ivListPlay = mRootView.findViewById(R.id.iv_list_play);
        iv_cover = (ImageView) mRootView.findViewById(R.id.iv_cover);
        iv_favorite = (ImageView) mRootView.findViewById(R.id.iv_favorite);
        iv_play = (ImageView) mRootView.findViewById(R.id.iv_play);
        tv_program_name = (TextView) mRootView.findViewById(R.id.tv_program_name);
        iv_replay_play = (ImageView) mRootView.findViewById(R.id.iv_replay_play);
        iv_pre = mRootView.findViewById(R.id.iv_pre);
        iv_next = mRootView.findViewById(R.id.iv_next);
        iv_replay_list = mRootView.findViewById(R.id.iv_replay_list);
        iv_replay_favorite = (ImageView) mRootView.findViewById(R.id.iv_replay_favorite);
        play_progress = (AppCompatSeekBar) mRootView.findViewById(R.id.seek_bar);
        rl_replay = (RelativeLayout) mRootView.findViewById(R.id.rl_replay);
        ll_live = (LinearLayout) mRootView.findViewById(R.id.ll_live);

        tv_play_time = (TextView) mRootView.findViewById(R.id.tv_play_time);
        tv_duration = (TextView) mRootView.findViewById(R.id.tv_duration);
        ll_progress_bar = (LinearLayout) mRootView.findViewById(R.id.ll_progress_bar);
        iv_share = mRootView.findViewById(R.id.iv_share);
        iv_share_1 = mRootView.findViewById(R.id.iv_share_1);
        rl_buffer = (RelativeLayout) mRootView.findViewById(R.id.buffer);
        rl_my_coin = (RelativeLayout) mRootView.findViewById(R.id.rl_my_coin);
        tv_coin_num = (TextView) mRootView.findViewById(R.id.tv_coin_num);
        tv_material_name = (TextView) mRootView.findViewById(R.id.tv_material_name);
        // An empty balance keeps the layout's default coin text.
        String myCoin = BroadcastModel.getInstance().getMyCoin();
        //金币为空时保留默认文言
        if (!TextUtils.isEmpty(myCoin)) {
            tv_coin_num.setText(String.format("%s金币", myCoin));
        }
        // Shares the current live program; the report is sent even when no share listener is set
        // or no program is current.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReport("FMAudioFragment");
                if (PlayConstant.getInstance().getOnShareClickListener() == null) {
                    return;
                }
                FMAudioTagBean bean = BroadcastModel.getInstance().getFMAudioTagBean();
                if (bean == null) {
                    return;
                }
                AnchorProgramListBean.ListBean currentBean = bean.getCurrentLiveBean();
                if (currentBean == null) return;
                ShareInfo info = new ShareInfo();
                // The numeric anchor id is turned into a string by concatenation.
                info.anchor_id = currentBean.getAnchor_id() + "";
                info.anchor_name = currentBean.getAnchor_name();
                info.material_image = currentBean.getMaterial_image();
                info.material_name = currentBean.getMaterial_name();
                PlayConstant.getInstance().getOnShareClickListener().onShareClick(info);
            }
        });

        // Shares the current replay program; unlike live sharing it sends program_id and no
        // anchor_name.
        iv_share_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReport("FMAudioFragment");
                if (PlayConstant.getInstance().getOnShareClickListener() == null) {
                    return;
                }
                FMAudioTagBean bean = BroadcastModel.getInstance().getFMAudioTagBean();
                if (bean == null) {
                    return;
                }
                ReplayListBean.ListBean currentReplayBean = bean.getCurrentLiveReplayBean();
                if (currentReplayBean == null) return;
                ShareInfo info = new ShareInfo();
                info.anchor_id = currentReplayBean.getAnchor_id() + "";
                info.material_image = currentReplayBean.getMaterial_image();
                info.material_name = currentReplayBean.getMaterial_name();
                info.program_id = currentReplayBean.getProgram_id() + "";
                PlayConstant.getInstance().getOnShareClickListener().onShareClick(info);
            }
        });

        ivListPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the fragment, so the result with REQ_CODE_MEDIA_LIST returns to
                // this fragment's onActivityResult.
                Intent i = new Intent(FMAudioFragment.this.mActivity.getApplicationContext(), MediaListActivity.class);
                // Both list buttons open the same activity with the same request code.
                startActivityForResult(i, PlayConstantOld.REQ_CODE_MEDIA_LIST);
                // The transition override is applied after startActivityForResult, which is when
                // it takes effect for the new activity.
                mActivity.overridePendingTransition(R.anim.pop_show, R.anim.pop_hide);
            }
        });

        iv_replay_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FMAudioFragment.this.mActivity.getApplicationContext(), MediaListActivity.class);
                startActivityForResult(i, PlayConstantOld.REQ_CODE_MEDIA_LIST);
                mActivity.overridePendingTransition(R.anim.pop_show, R.anim.pop_hide);
            }
        });

        // Shows a blurred anchor avatar as an early background. setCurrentPlayUI later loads the
        // program cover into iv_blur_bg on its own thread, so whichever load finishes last is what
        // stays visible.
        AnchorBean anchorBean = BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean();
        if (anchorBean != null) {
            Glide.with(mActivity.getApplicationContext()).load(anchorBean.getAvatar())
                    .asBitmap()//强迫加载Bitmap
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap blurBitMap = FastBlur.doBlur(bitmap, 0, false);
                            iv_blur_bg.setImageBitmap(blurBitMap);
                        }
                    });
        }

        // Toggles the live program's favorite: is_favorite equal to 1 cancels it and any other
        // value adds it. The icon itself changes only when the model reports success through
        // setPlayConstantListener.
        iv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No current live program means the station is paused; a toast says so and nothing
                // is sent.
                if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean() == null) {
                    Toast.makeText(FMAudioFragment.this.mActivity.getApplicationContext(), "电台暂停",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PlayConstant.getInstance().getOnSingleReplayListener() == null) {
                    return;
                }
                if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getIs_favorite() == 1) {
                    //取消预约
                    PlayConstant.getInstance().getOnCancelReplayListener().onCancelReplay
                            (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getProgram_id());

                    // Reported arguments: 1 marks the live button, the fourth argument is 2 for
                    // cancel and 1 for add, and the time is in epoch seconds.
                    singleReplayClickReport("FMAudioFragment", 0, 1, 2, System.currentTimeMillis() / 1000);
                } else {
                    PlayConstant.getInstance().getOnSingleReplayListener().onSingleReplay
                            (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getProgram_id());

                    singleReplayClickReport("FMAudioFragment", 0, 1, 1, System.currentTimeMillis() / 1000);
                }

            }
        });

        // Same toggle for the replay program, with 2 marking the replay button; here the report is
        // sent before the listener call.
        iv_replay_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean() == null) {
                    return;
                }
                if (PlayConstant.getInstance().getOnSingleReplayListener() == null) {
                    return;
                }
                if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getIs_favorite() == 1) {
                    singleReplayClickReport("FMAudioFragment", 0, 2, 2, System.currentTimeMillis() / 1000);
                    //取消回放
                    PlayConstant.getInstance().getOnCancelReplayListener().onCancelReplay
                            (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getProgram_id());
                } else {
                    singleReplayClickReport("FMAudioFragment", 0, 2, 1, System.currentTimeMillis() / 1000);
                    PlayConstant.getInstance().getOnSingleReplayListener().onSingleReplay
                            (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getProgram_id());
                }
            }
        });

        // Pausing records mTimeEnd and reports the play span since mTimeStart. Playing needs a
        // current live program and records a new mTimeStart, so each reported span covers one
        // play-to-pause interval.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BroadcastModel.getInstance().isPlaying()) {
                    BroadcastModel.getInstance().pause();
                    iv_play.setImageResource(R.drawable.ic_play_play);
                    mTimeEnd = System.currentTimeMillis() / 1000;
                    playClickReport(1, 1, mTagId, mTimeStart, mTimeEnd);

                    if (PlayConstant.getInstance().onStopDataUploadListener != null) {
                        PlayConstant.getInstance().onStopDataUploadListener.onStopDataUpload();
                    }
                } else {
                    if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean() == null) {
                        Toast.makeText(FMAudioFragment.this.mActivity.getApplicationContext(), "电台暂停",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mTimeStart = System.currentTimeMillis() / 1000;
                    BroadcastModel.getInstance().play();
                    iv_play.setImageResource(R.drawable.ic_pause_play);
                    // Hides the buffering overlay once play is requested.
                    rl_buffer.setVisibility(View.GONE);
                    if (PlayConstant.getInstance().onPlayDadaUploadListener != null) {
                        PlayConstant.getInstance().onPlayDadaUploadListener.onPlayDadaUpload();
                    }
                }

            }
        });
        iv_replay_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded replay list, the tap does nothing.
                if (BroadcastModel.getInstance().getFMAudioTagBean().getLiveReplayListBean() != null) {
                    if (BroadcastModel.getInstance().isPlaying()) {
                        mTimeEnd = System.currentTimeMillis() / 1000;
                        playClickReport(1, 2, mTagId, mTimeStart, mTimeEnd);
                        BroadcastModel.getInstance().pause();
                        iv_replay_play.setImageResource(R.drawable.ic_replay_play);
                        if (PlayConstant.getInstance().onStopDataUploadListener != null) {
                            PlayConstant.getInstance().onStopDataUploadListener.onStopDataUpload();
                        }
                    } else {
                        mTimeStart = System.currentTimeMillis() / 1000;
                        BroadcastModel.getInstance().play();
                        iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
                        if (PlayConstant.getInstance().onPlayDadaUploadListener != null) {
                            PlayConstant.getInstance().onPlayDadaUploadListener.onPlayDadaUpload();
                        }
                    }
                }
            }
        });
        // Moving to the previous program is not reported, while moving to the next one is.
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BroadcastModel.getInstance().playPre();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BroadcastModel.getInstance().playNext();
                nextClickReport();
            }
        });
        // The program name shows the next program (see setCurrentPlayUI), so tapping it advances
        // just like the next button.
        tv_program_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BroadcastModel.getInstance().playNext();
                //切换节目
                nextClickReport();
            }
        });
        // Asks for the daily task list, which opens the popup through onLoadDailyTaskSuccess, and
        // reports the tap with page name and epoch seconds. Only put can throw JSONException, and
        // a failed put still lets the report go out.
        rl_my_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayConstant.getInstance().onLoadDailyTaskListListener != null) {
                    //加载每日任务
                    PlayConstant.getInstance().onLoadDailyTaskListListener.onLoadDailyTask();
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("page_name", "FMAudioFragment");
                    json.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ReportUtils.report("audio_play_gold_click", json);
            }
        });
    }

    /**
     * The mode comes from isLastFMLive rather than the model state, and 0 is passed as the start
     * index for both modes.
     */
    private void play() {
        BroadcastModel.getInstance().getState();
        if (isLastFMLive) {
            BroadcastModel.getInstance().playByState(BroadcastModel.State.Live, 0);
        } else {
            BroadcastModel.getInstance().playByState(BroadcastModel.State.LiveReplay, 0);
        }
    }

    /**
     * Asks for the live program list of the anchor held in the model's FMAudioTagBean.
     */
    private void refreshProgramListData() {
        if (PlayConstant.getInstance().onRefreshLiveProgramListListener != null) {
            PlayConstant.getInstance().onRefreshLiveProgramListListener.onRefreshLiveProgram(
                    BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean().getAnchor_id());
        }
    }


    /**
     * Two separate blocks: the first runs in Live state, the second only in LiveReplay state with
     * a current replay program. Since the state holds one value, at most one block runs; replay
     * state without a current program leaves the views as they were.
     */
    private void setCurrentPlayUI() {
        if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
            iv_favorite.setVisibility(View.VISIBLE);
            iv_replay_favorite.setVisibility(View.GONE);
            ll_live.setVisibility(View.VISIBLE);
            ll_progress_bar.setVisibility(View.GONE);
            rl_replay.setVisibility(View.GONE);
            if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean() != null) {
                iv_share.setEnabled(true);
                iv_share_1.setEnabled(true);
                // is_favorite equal to 1 selects the filled icon; any other value shows the empty
                // one.
                iv_favorite.setImageResource(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getIs_favorite() == 1 ? R.drawable.ic_has_favorite : R.drawable.ic_un_favorate_play);
                // The live cover uses a corner value of 3, while the replay cover below uses 10.
                Glide.with(mActivity.getApplicationContext()).load(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getMaterial_image())
                        .transform(new GlideRoundTransform(mActivity.getApplicationContext(), 3)).into(iv_cover);

                setBlurBg(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getMaterial_image());

                tv_material_name.setText(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean().getMaterial_name());
                // Shows the name of the next live program, which is what the next action moves to.
                tv_program_name.setText(BroadcastModel.getInstance().getFMAudioTagBean().getNextLiveBeanName());
                if (!BroadcastModel.getInstance().isPlaying()) {
                    iv_play.setImageResource(R.drawable.ic_play_play);
                } else {
                    iv_play.setImageResource(R.drawable.ic_pause_play);
                }
            } else {
                // With no current live program, the paused text is shown, sharing is disabled and
                // the play icon is reset.
                iv_favorite.setVisibility(View.GONE);
                iv_replay_favorite.setVisibility(View.VISIBLE);
                tv_program_name.setText("电台暂停");
                iv_share.setEnabled(false);
                iv_share_1.setEnabled(false);
                iv_play.setImageResource(R.drawable.ic_play_play);
                rl_buffer.setVisibility(View.GONE);
            }

        }
        if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean() != null && BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay) {
            iv_favorite.setVisibility(View.GONE);
            iv_replay_favorite.setVisibility(View.VISIBLE);
            iv_share.setEnabled(true);
            iv_share_1.setEnabled(true);
            ll_live.setVisibility(View.GONE);
            ll_progress_bar.setVisibility(View.VISIBLE);
            rl_replay.setVisibility(View.VISIBLE);
            iv_replay_favorite.setImageResource(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getIs_favorite() == 1 ? R.drawable.ic_replay_has_favorite : R.drawable.ic_replay_un_favorite);
            Glide.with(mActivity.getApplicationContext()).load(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getMaterial_image())
                    .transform(new GlideRoundTransform(mActivity.getApplicationContext(), 10)).into(iv_cover);

            setBlurBg(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getMaterial_image());
            tv_material_name.setText(BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getMaterial_name());
            tv_program_name.setText(BroadcastModel.getInstance().getFMAudioTagBean().getNextLiveReplayBeanName());

            // Lets the list screen refresh its play status whenever the replay program view is
            // redrawn.
            if (PlayConstant.getInstance().getOnRefreshPlayListStatusListener() != null) {
                PlayConstant.getInstance().getOnRefreshPlayListStatusListener().onRefreshPlayListStatus();
            }
            // A new listener is installed on each redraw, replacing the old one. Dragging pauses
            // playback, release seeks to the chosen position and resumes it, and the time label
            // follows every progress change, including those set by onProgress.
            play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    tv_play_time.setText(DateUtil.long2String(i));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    BroadcastModel.getInstance().pause();
                    seekReport("FMAudioFragment");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    BroadcastModel.getInstance().seekTo(seekBar.getProgress());
                    BroadcastModel.getInstance().play();
                }
            });
            if (BroadcastModel.getInstance().isPlaying()) {
                iv_replay_play.setImageResource(R.drawable.ic_replay_pause);
            } else {
                iv_replay_play.setImageResource(R.drawable.ic_replay_play);
            }
        }
    }

    // 后台线程加载封面并生成模糊背景
    private void setBlurBg(final String imgUrl) {
        // Glide's get() blocks until the image arrives, so the load must run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The image is loaded center-cropped to 500x500; a failed load is only logged
                    // and leaves bitmap null.
                    bitmap = Glide.with(mActivity.getApplicationContext())
                            .load(imgUrl)
                            .asBitmap()
                            .centerCrop()
                            .into(500, 500)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure the previous background stays in place.
                if (bitmap == null) return;
                // Shrinking first, for example 500x500 to 100x100 with scaleRatio 5, keeps the
                // blur at radius 10 cheap and also widens the blur once the image is stretched
                // back to the view size.
                final Bitmap blurBitmap = FastBlur.doBlur(
                        Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth() / scaleRatio,
                                bitmap.getHeight() / scaleRatio,
                                false), blurRadius, true);
                // View changes must happen on the UI thread, so the finished bitmap is handed back
                // through runOnUiThread.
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
     * 显示金币领取界面
     *
     * @param list
     */
    private void showCoinPop(List<DailyTaskItemBean> list) {
        // Creating a popup on a finishing or destroyed activity is skipped.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // mCoinPop is reassigned to the new popup, which is attached to the ll_content container.
        mCoinPop = new CoinPop(mActivity, list);
        mCoinPop.show(ll_content);
    }

    private void dismissCoinPop() {
        if (mCoinPop != null) {
            mCoinPop.dismiss();
        }
    }

    /**
     * Dismisses the latest popup once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissCoinPop();
    }
}
