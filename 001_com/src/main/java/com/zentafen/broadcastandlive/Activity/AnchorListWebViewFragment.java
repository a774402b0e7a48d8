/*
 * Hosts a web page in a WebView with a floating "now playing" bar over it, and the bar mirrors
 * playback state kept in LiveActivity's static fields. The page calls into Java through the
 * JsInterface bridge. openAnchorDetail forwards an anchor id to the listener given to
 * setOnLoadAnchorInfoLisener. showPlayCD records that the bar may be shown and fills it on the UI
 * thread if playback is on. onResume checks the same static state at once and again 2000 ms later,
 * and tapping the bar reopens LiveActivity with the stored anchor JSON. All of these touch views
 * created in onCreateView, so that must run first.
 */
package com.zentafen.broadcastandlive.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.customview.CircularProgressView;
import com.zentafen.broadcastandlive.mediautils.GlideCircleTransform;

public class AnchorListWebViewFragment extends Fragment{

   private WebView webView;
   /**
    * Static, so every instance shares it; it holds the view from whichever instance last ran
    * onCreateView.
    */
   public static CircularProgressView webFragcircularProgressView;
   private Handler handler;
   protected LinearLayout mediaLayout;
   protected ImageView ivWebCd;
   protected ImageView ivPlay;
   protected TextView tvAudioName;
   /**
    * Set only by showPlayCD and never cleared here. It gates both onResume checks, so the bar
    * reappears on resume only after the page has asked for it at least once.
    */
   private boolean canOpenPlayCd;
   private OnLoadAnchorInfoLisener onLoadAnchorInfoLisener;

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View rootView = View.inflate(getContext(), R.layout.fragment_anchor_list_webview, null);
      webView = (WebView) rootView.findViewById(R.id.webview);
      mediaLayout = (LinearLayout) rootView.findViewById(R.id.rl_media_float);
      webFragcircularProgressView = (CircularProgressView) rootView.findViewById(R.id.circle_Progress);
      ivWebCd = (ImageView) rootView.findViewById(R.id.iv_web_cd);
      ivPlay = (ImageView) rootView.findViewById(R.id.iv_play);
      tvAudioName = (TextView) rootView.findViewById(R.id.tv_audio_name);
      // Created on the main thread, so the delayed runnables posted in onResume run on the UI
      // thread and may touch views directly.
      handler = new Handler();
      initWebView();
      initMediaFloat();
      return rootView;
   }

   /**
    * Called from the JS bridge method openAnchorDetail, which WebView invokes on its own
    * background thread rather than the UI thread.
    */
   public interface  OnLoadAnchorInfoLisener{
      void onLoadAnchorInfo(int anchorId);
   }

   private void initMediaFloat() {
      this.mediaLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // -1 is LiveActivity's "no anchor yet" value, so taps are ignored until an anchor has
            // been opened.
            if(LiveActivity.mAnchorId == -1){
               return;
            }
            if(!TextUtils.isEmpty(LiveActivity.mAnchorInfoStr)){
               // Passing isHasMedia true stops LiveActivity from showing its "no playlist" toast
               // when it reopens.
               startActivity(new Intent(getContext(),LiveActivity.class).putExtra("anchorInfo",LiveActivity.mAnchorInfoStr).putExtra("isHasMedia",true));
            }
         }
      });
   }

   @SuppressLint("SetJavaScriptEnabled")
   private void initWebView() {
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled (true);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode (true);
      webSettings.setSupportZoom (true);
      webSettings.setBuiltInZoomControls (true);
      webSettings.setDisplayZoomControls (false);
      webSettings.setAllowFileAccess(true);
      webSettings.setDefaultTextEncodingName("utf-8");
      webView.getSettings().setDomStorageEnabled(true);
      webView.getSettings().setBlockNetworkImage(false);
      // Only on API 22 and above; compatibility mode lets an HTTPS page load some HTTP
      // subresources.
      if(Build.VERSION.SDK_INT > 21)
         webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
      // an external browser.
      webView.setWebViewClient (new WebViewClient());
      // The start page can be overridden by the "broadcast.h5.url" system property; otherwise the
      // built-in default is loaded.
      webView.loadUrl(System.getProperty("broadcast.h5.url", "https://testing-broadcast-h5.example/Broadcast/index.html"));
      // "JsInteration" is the object name the page's script uses to reach the JsInterface methods.
      webView.addJavascriptInterface(new JsInterface(), "JsInteration");
   }


   class JsInterface{
      @JavascriptInterface
      public void openAnchorDetail(final int anchorId){
         if(onLoadAnchorInfoLisener !=null)
            onLoadAnchorInfoLisener.onLoadAnchorInfo(anchorId);
      }

      @JavascriptInterface
      public void showPlayCD(){
         // Set before the playback check so a later onResume can still show the bar even if
         // nothing is playing right now.
         canOpenPlayCd = true;
         if(!LiveActivity.isPlay || LiveActivity.mediaPlayer == null)
            return;
         // Bridge calls arrive off the UI thread, so the view work is posted back to the WebView's
         // thread.
         webView.post(new Runnable() {
            @Override
            public void run() {
               openMediaFloat();
            }
         });
      }

   }

   /**
    * Sets a placeholder before Glide loads the round avatar, so a previous image is not shown
    * meanwhile. The play button is hidden while audio plays and shows a play icon while paused.
    */
   private void openMediaFloat() {
      ivWebCd.setImageResource(R.drawable.ic_cd_default);
      Glide.with(this).load(LiveActivity.anchorBean.getAvatar()).transform(new GlideCircleTransform(getContext())).into(ivWebCd);
      tvAudioName.setText(LiveActivity.anchorBean.getSignature());
      if(LiveActivity.mediaPlayer.isPlayer()){
         ivPlay.setImageResource(R.drawable.ic_pause);
         ivPlay.setVisibility(View.GONE);
      }else {
         ivPlay.setImageResource(R.drawable.ic_play_float);
         ivPlay.setVisibility(View.VISIBLE);
      }
      mediaLayout.setVisibility(View.VISIBLE);
   }


   public void setOnLoadAnchorInfoLisener(OnLoadAnchorInfoLisener onLoadAnchorInfoLisener){
      this.onLoadAnchorInfoLisener = onLoadAnchorInfoLisener;
   }

   @Override
   public void onResume() {
      super.onResume();
      // The bar is shown only when both the player exists with isPlay set and the page has
      // requested it.
      if(LiveActivity.isPlay && LiveActivity.mediaPlayer!=null){
         if(canOpenPlayCd){
            mediaLayout.setVisibility(View.VISIBLE);
            setMediaFloatStatus();
         }
      }
      // Hidden whenever isPlay is false, regardless of canOpenPlayCd, e.g. after the user chose to
      // stop in LiveActivity.
      if(!LiveActivity.isPlay){
         mediaLayout.setVisibility(View.GONE);
      }
      // Repeats the same check 2000 ms later, so a playback state that changes shortly after
      // resume is still reflected.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if(LiveActivity.isPlay && LiveActivity.mediaPlayer!=null){
               if(canOpenPlayCd){
                  mediaLayout.setVisibility(View.VISIBLE);
                  setMediaFloatStatus();
               }
            }
            if(!LiveActivity.isPlay){
               mediaLayout.setVisibility(View.GONE);
            }
         }
      },2000);

   }
   /**
    * Same refresh as openMediaFloat, minus making the layout visible; callers show the layout
    * themselves first.
    */
   private void setMediaFloatStatus() {
      ivWebCd.setImageResource(R.drawable.ic_cd_default);
      Glide.with(this).load(LiveActivity.anchorBean.getAvatar()).transform(new GlideCircleTransform(getContext())).into(ivWebCd);
      tvAudioName.setText(LiveActivity.anchorBean.getSignature());
      if(LiveActivity.mediaPlayer.isPlayer()){
         ivPlay.setImageResource(R.drawable.ic_pause);
         ivPlay.setVisibility(View.GONE);
      }else {
         ivPlay.setVisibility(View.VISIBLE);
         ivPlay.setImageResource(R.drawable.ic_play_float);
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Drops the pending 2000 ms check so it cannot touch views after the fragment is destroyed.
      handler.removeCallbacksAndMessages(null);
      handler = null;
   }
}
