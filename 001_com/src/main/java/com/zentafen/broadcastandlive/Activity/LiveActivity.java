/*
 * Shows the live-room screen for one anchor and holds the playback state that other screens read
 * through its static fields: the shared player, playlist, index, anchorBean, mAnchorId,
 * mAnchorInfoStr and isPlay. onCreate parses the anchor JSON from the "anchorInfo" extra, then
 * wires the views. The header shows the static anchorBean rather than the parsed instance.
 * startPlay gets the player from the MpListUtils singleton, loops the playlist on completion, and
 * delegates each start to MpListUtils. onResume syncs the pause icon at once, then again at 2000
 * and 3500 ms, and onPause cancels the pending syncs.
 */
package com.zentafen.broadcastandlive.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AnchorBean;
import com.zentafen.broadcastandlive.bean.MediaListBean;
import com.zentafen.broadcastandlive.mediautils.DialogUtils;
import com.zentafen.broadcastandlive.mediautils.GlideCircleTransform;
import com.zentafen.broadcastandlive.mediautils.MediaPlayerUtils;
import com.zentafen.broadcastandlive.mediautils.MpListUtils;

import java.util.List;

public class LiveActivity extends AppCompatActivity {
   /**
    * Static, so the player and state below outlive this activity; that is how playback keeps going
    * after finish() and how AnchorListWebViewFragment reads it.
    */
   public static MediaPlayerUtils mediaPlayer;
   /**
    * Index into playMediaList, advanced by the completion listener in startPlay and wrapped back
    * to 0 at the end.
    */
   public static int playIndex = 0;
   public static MpListUtils mpListUtils = MpListUtils.getInstance();
   public static List<MediaListBean.AudioListBean> playMediaList;
   public static int duration;
   public static int mDuration;
   /**
    * Parsed fresh from the launch intent each time; the views are filled from the static
    * anchorBean instead.
    */
   private AnchorBean mAnchorBean; // 主播信息
   private ImageView ivAnchorAvator;
   public static AnchorBean anchorBean;
   private TextView tvTitle;
   private TextView tvAnchorName;
   private ImageView ivPause;
   private ImageView ivClose;
   private ImageView ivMoreAnchorRight;
   private TextView tvTalk;
   private ImageView ivGift;
   private ImageView ivCall;
   private ImageView ivShare;
   private ImageView ivMore;
   private Handler handler;
   public static MediaListBean nextMediaList;
   public static MediaListBean currentMediaList;
   /**
    * -1 means no anchor; AnchorListWebViewFragment ignores taps on its floating bar while it holds
    * this value.
    */
   public static int mAnchorId = -1;
   public static String mAnchorInfoStr;
   /**
    * Cleared only by the "stop" choice of the close dialog; the fragment hides its floating bar
    * whenever this is false.
    */
   public static boolean isPlay;

   public interface OnOpenAnchorListActivityListener{
      void onOpenAnahorList();
   }
   /**
    * Static hook; the "more anchors" button finishes this screen only when it is set.
    */
   public static OnOpenAnchorListActivityListener onOpenAnchorListActivityListener;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_live);
      initData();
      initView();
   }

   private void initData() {
      String stringExtra = getIntent().getStringExtra("anchorInfo");
      Log.i("LiveActivity",stringExtra);
      Gson gson = new Gson();
      // The extra must hold AnchorBean JSON; the parsed avatar is then replaced with a fixed image
      // address.
      mAnchorBean = gson.fromJson(stringExtra, AnchorBean.class);
      mAnchorBean.setAvatar("https://inews.gtimg.com/newsapp_bt/0/11489758078/1000");
      handler = new Handler();
      boolean hasMedia = getIntent().getBooleanExtra("isHasMedia", false);
      // The extra defaults to false, so any launch that omits it shows the "no playlist" toast.
      if(!hasMedia){
         Toast.makeText(getApplicationContext(),"该主播暂无播放清单",Toast.LENGTH_SHORT).show();
      }

   }

   private void startPlay(){
      // With no playlist it only shows a toast and returns, leaving the shared player untouched.
      if(playMediaList == null || playMediaList.size() == 0){
         Toast.makeText(getApplicationContext(),"主播的歌单不见了！！！",Toast.LENGTH_SHORT).show();
         return;
      }

      mpListUtils = MpListUtils.getInstance();
      mediaPlayer = mpListUtils.getMediaPlayerUtils();
      mediaPlayer.setCompletionListener(new MediaPlayerUtils.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            // Loops the list: with 3 items, finishing index 2 makes playIndex 3, which is not
            // below 3, so it resets to 0 and starts again.
            playIndex++;
            if (playIndex < playMediaList.size()) {
               startPlayMedia();
            } else {
               playIndex = 0;
               startPlayMedia();
            }
         }
      });
      // Both progress callbacks are empty, so duration and progress are not shown on this screen.
      mediaPlayer.setPlayerProgressListener(new MediaPlayerUtils.OnPlayerProgressListener() {
         @Override
         public void onDuration(int duration) {

         }

         @Override
         public void onProgress(int progress) {

         }
      });
      startPlayMedia();
   }

   private void startPlayMedia() {
      // Starting is left to MpListUtils with the shared player; this class only moves playIndex.
      mpListUtils.start(mediaPlayer);
   }


   private void initView() {
      ivAnchorAvator = (ImageView) findViewById(R.id.iv_anchor);
      tvTitle = (TextView) findViewById(R.id.tv_anchor_title);
      tvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);
      ivPause = (ImageView) findViewById(R.id.iv_pause);
      ivClose = (ImageView) findViewById(R.id.iv_close);
      ivMoreAnchorRight = (ImageView) findViewById(R.id.iv_more_anchor);
      tvTalk = (TextView) findViewById(R.id.tv_talk);
      ivGift = (ImageView) findViewById(R.id.iv_gift);
      ivCall = (ImageView) findViewById(R.id.iv_call);
      ivShare = (ImageView) findViewById(R.id.iv_share);
      ivMore = (ImageView) findViewById(R.id.iv_more);
      // The header is filled only when the static anchorBean has been set elsewhere; otherwise it
      // keeps its layout defaults.
      if(null != anchorBean){
         Glide.with(this).load(anchorBean.getAvatar()).transform(new GlideCircleTransform(getApplicationContext())).into(ivAnchorAvator);
         tvTitle.setText(anchorBean.getSignature());
         tvAnchorName.setText(anchorBean.getUser_nickname());
      }

      ivPause.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Toggles between pause and play and swaps the icon to match; a tap does nothing while
            // no player exists.
            if(mediaPlayer !=null){
               if(mediaPlayer.isPlayer()) {
                  mediaPlayer.pause();
                  ivPause.setImageResource(R.drawable.ic_play);
               }
               else {
                  mediaPlayer.start();
                  ivPause.setImageResource(R.drawable.ic_pause);
               }
            }
         }
      });
      ivClose.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The first listener handles "stop playback" and the second handles "background
            // playback".
            DialogUtils.showConfirmDialog(LiveActivity.this, "提示", "您确定要停止播放吗", "停止播放", "后台播放", true, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if(mediaPlayer!=null){
                     mediaPlayer.stop();
                  }
                  // Clearing isPlay makes the fragment hide its floating bar on its next check.
                  isPlay = false;
                  DialogUtils.dialog.dismiss();
                  finish();
               }
            }, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // 后台播放
                  finish();
                  DialogUtils.dialog.dismiss();
               }
            });

         }
      });
      ivMoreAnchorRight.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // finish() runs only inside this check, so with no listener registered the tap does
            // nothing.
            if(onOpenAnchorListActivityListener!=null){
               onOpenAnchorListActivityListener.onOpenAnahorList();
               finish();
            }
         }
      });
      tvTalk.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"主播暂未开启该功能",Toast.LENGTH_SHORT).show();
         }
      });
      ivGift.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"主播暂未开启打赏",Toast.LENGTH_SHORT).show();
         }
      });
      ivCall.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"主播暂未开启连麦",Toast.LENGTH_SHORT).show();
         }
      });
      ivShare.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"主播暂未开启分享",Toast.LENGTH_SHORT).show();
         }
      });
      ivMore.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Toast.makeText(getApplicationContext(),"主播暂未开启该功能",Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Plays one fixed stream through the shared player rather than a playlist, so playIndex and the
    * completion loop are not used.
    */
   private void playTest() {
      mpListUtils = MpListUtils.getInstance();
      mediaPlayer = mpListUtils.getMediaPlayerUtils();
      mediaPlayer.setData("http://10.0.14.107:8080/test/index.m3u8");
      mpListUtils.start(mediaPlayer);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The pause button is hidden until a player exists, then shows the icon for the player's
      // current state.
      if(mediaPlayer == null){
         ivPause.setVisibility(View.GONE);
      }
      else {
         ivPause.setVisibility(View.VISIBLE);
         if(mediaPlayer.isPlayer()){
            ivPause.setImageResource(R.drawable.ic_pause);
         }else
            ivPause.setImageResource(R.drawable.ic_play);
      }
      // Runs the same sync at 2000 ms and again at 3500 ms, so later player state changes still
      // update the icon.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if(mediaPlayer == null){
               ivPause.setVisibility(View.GONE);
            }
            else {
               ivPause.setVisibility(View.VISIBLE);
               if(mediaPlayer.isPlayer()){
                  ivPause.setImageResource(R.drawable.ic_pause);
               }else
                  ivPause.setImageResource(R.drawable.ic_play);
            }
         }
      },2000);
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if(mediaPlayer == null){
               ivPause.setVisibility(View.GONE);
            }
            else {
               ivPause.setVisibility(View.VISIBLE);
               if(mediaPlayer.isPlayer()){
                  ivPause.setImageResource(R.drawable.ic_pause);
               }else
                  ivPause.setImageResource(R.drawable.ic_play);
            }
         }
      },3500);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // The null token removes every pending runnable on this handler, so neither delayed sync
      // runs while the screen is paused.
      handler.removeCallbacksAndMessages(null);
   }
}
