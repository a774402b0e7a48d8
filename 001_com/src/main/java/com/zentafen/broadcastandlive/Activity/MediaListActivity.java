/*
 * Shows a full-window bottom pop-up with a two-page ViewPager backed by YcPagerAdapter: page 0 for
 * live programs and page 1 for replays. Selecting a page checks the matching radio button and asks
 * the BroadcastModel singleton for that page's data. The model reports back through
 * onBroadcastUpdateDataListener, which tells the adapter to refresh. setCurrentItem picks the
 * start page from the model's state and registers the listener. onDestroy unregisters both model
 * listeners so the singleton stops calling into this activity.
 */
package com.zentafen.broadcastandlive.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.adapter.YcPagerAdapter;
import com.zentafen.broadcastandlive.model.BroadcastModel;

public class MediaListActivity extends AppCompatActivity {
   private LinearLayout rlPop;
   private TextView tvClosePop;
   private View emptyView;
   private ViewPager viewPager;
   private YcPagerAdapter pagerAdapter;
   /**
    * Current page index: 0 for live, 1 for replay; set at start from the model state and updated
    * on each page change.
    */
   private int postion;

   /**
    * Only the live and replay callbacks refresh the adapter; the other four are ignored on this
    * screen.
    */
   private BroadcastModel.OnBroadcastUpdateDataListener onBroadcastUpdateDataListener = new BroadcastModel.OnBroadcastUpdateDataListener() {
      @Override
      public void onUpdateLiveProgram() {
         pagerAdapter.reviewLive();
      }

      @Override
      public void onUpdateLiveReplayProgrem() {
         pagerAdapter.reviewLiveReplay();
      }

      @Override
      public void onUpdateXimalayaAlbum(int requestAlbumId) {

      }

      @Override
      public void onUpdateXimalayaRecommendsAlbum(int albumId) {

      }

      @Override
      public void onPostSeverLiveReplayProgrem() {

      }

      @Override
      public void onClearAllReplaySuccess() {

      }
   };

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.bottom_media_list_pop);
      // -1 is MATCH_PARENT, so the window fills the screen in both directions.
      getWindow().setLayout(-1, -1);
      getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

      initView();
   }

   private void initView() {
      rlPop = (LinearLayout) findViewById(R.id.rl_pop);
      tvClosePop = (TextView) findViewById(R.id.tv_close);
      emptyView = findViewById(R.id.empty_view);
      viewPager = (ViewPager) findViewById(R.id.view_pager);
      tvClosePop.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      // The empty area around the panel acts as a tap-outside target that closes the pop-up.
      emptyView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      initViewPager();
   }

   private void initViewPager() {
      final RadioGroup rgIndex = (RadioGroup) findViewById(R.id.rg_index);
      pagerAdapter = new YcPagerAdapter(this);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            postion = position;
            BroadcastModel.getInstance().getFMAudioTagBean();
            // Page 0 checks the media-list button and requests live programs; any other page
            // checks the replay button and requests replays.
            if (position == 0) {
               rgIndex.check(R.id.rb_media_list);
               BroadcastModel.getInstance().requestLiveProgrem();
            } else {
               rgIndex.check(R.id.rb_replay_list);
               BroadcastModel.getInstance().requestLiveReplayProgrem();
            }
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
      });
      // The page listener is added before the adapter and the starting page are set, so any page
      // change made in setCurrentItem triggers the matching request.
      viewPager.setAdapter(pagerAdapter);
      setCurrentItem();
   }

   private void setCurrentItem() {
      // The Live state opens on page 0; every other state opens on the replay page.
      if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live) {
         postion = 0;
      } else {
         postion = 1;

      }
      viewPager.setCurrentItem(postion);

      // Registered only after the adapter is attached, so callbacks from the model always find
      // pagerAdapter set.
      BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(onBroadcastUpdateDataListener);

   }

   @Override
   protected void onDestroy() {
      // Both listeners are cleared before super.onDestroy so the singleton holds no reference to
      // this activity or its adapter.
      BroadcastModel.getInstance().setOnBroadcastUpdateDataListener(null);
      BroadcastModel.getInstance().setOnReplayAllSuccessListener(null);
      super.onDestroy();
   }

}
