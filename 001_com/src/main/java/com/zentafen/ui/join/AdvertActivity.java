/*
 * Shows a full-screen advert image and then opens NewMainActivity after a fixed delay. onCreate
 * reads an "img_url" extra and either decodes a stored copy through ComTools or downloads the
 * image with a Volley ImageRequest. A failed download opens the main screen at once. Otherwise a
 * one-shot Timer, also started in onCreate, opens it after AUTO_HIDE_DELAY_MILLIS, and onDestroy
 * cancels that timer and stops the request queue. System UI hiding is delegated to SystemUiHider,
 * with hide requests posted through the ZentafenHandler obtained at the start of onCreate.
 */
package com.zentafen.ui.join;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.util.Logger;
import com.zentafen.util.SystemUiHider;
import com.zentafen.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that shows an advert image for AUTO_HIDE_DELAY_MILLIS and then opens MainActivity.
 * It implements the handler callback only to obtain a ZentafenHandler; both callbacks are empty.
 */
public class AdvertActivity extends BaseActivity implements ZentafenHandler.IHandlerCallback {
    private static final String TAG = AdvertActivity.class.getSimpleName();

    private ImageView imageView;

    /**
     * Intent the timer task launches; it is built in onCreate after the image load has been
     * started.
     */
    private Intent it;

    private RequestQueue mQueue;

    /**
     * One-shot timer whose task opens the main screen; it is cancelled by the download error path
     * and by onDestroy.
     */
    private Timer itmer;

    private ZentafenHandler ycHandler = null;

    private SystemUiHider mSystemUiHider;
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;
    /**
     * Passed unchanged to SystemUiHider.getInstance.
     */
    private static final int HIDER_FLAGS = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advert);
        // The handler is requested first because the next line and every later delayedHide call
        // post through it.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        ycHandler.executeUiTask(mHideRunnable);
        imageView = (ImageView) findViewById(R.id.fullscreen_content_advert);

        Bundle data = new Bundle();
        data = this.getIntent().getExtras();
        // The same img_url value serves as the local file key for ComTools and, through
        // UIUtils.getImageUrl, as the download address.
        String img_url = data.getString("img_url");
        Logger.e(TAG, "" + img_url);

        // A stored copy is decoded synchronously; only when it is absent is a request queue
        // created and a download started.
        boolean fileExist = ComTools.isFileExist(img_url, this);

        if (fileExist) {
            Bitmap bitmap = ComTools.getBitmap2(img_url, this);
            imageView.setImageBitmap(bitmap);
        } else {
            mQueue = Volley.newRequestQueue(getApplicationContext());

            // Passing 0 and 0 as maximum width and height makes Volley decode at full size, and
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            ImageRequest imageRequest = new ImageRequest(UIUtils.getImageUrl(img_url),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            imageView.setImageBitmap(response);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Cancelling the timer stops its task from starting NewMainActivity a
                            // second time after this error path has already opened it.
                            itmer.cancel();
                            Intent it = new Intent(AdvertActivity.this, NewMainActivity.class);
                            startActivity(it);
                            finish();
                        }
                    });
            mQueue.add(imageRequest);
        }
        it = new Intent(this, NewMainActivity.class);
        itmer = new Timer();
        // The task runs on the Timer's own background thread, not the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                startActivity(it);
                finish();
            }
        };

        // Fires once, 3000 ms after this call, so the advert shows for about three seconds unless
        // the download fails first.
        itmer.schedule(task, AUTO_HIDE_DELAY_MILLIS);

        final View controlsView = findViewById(R.id.fullscreen_content_controls_advert);
        final View contentView = findViewById(R.id.fullscreen_content_advert);

        mSystemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS);
        mSystemUiHider.setup();
        mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
            // Cached values.
            int mControlsHeight;
            int mShortAnimTime;

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            public void onVisibilityChange(boolean visible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // If the ViewPropertyAnimator API is available
                    // (Honeycomb MR2 and later), use it to animate the
                    // in-layout UI controls at the bottom of the
                    // screen.
                    if (mControlsHeight == 0) {
                        mControlsHeight = controlsView.getHeight();
                    }
                    if (mShortAnimTime == 0) {
                        mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                    }
                    // Hidden controls slide down by their own height; for example, a 120 px
                    // control bar gets translationY 120 when hidden and 0 when shown.
                    controlsView.animate().translationY(visible ? 0 : mControlsHeight).setDuration(mShortAnimTime);
                } else {
                    // If the ViewPropertyAnimator APIs aren't
                    // available, simply show or hide the in-layout UI
                    // controls.
                    controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                // Each time the controls become visible, another hide is queued, so they never
                // stay shown for long.
                if (visible && AUTO_HIDE) {
                    // Schedule a hide().
                    delayedHide();
                }
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requests another hide once the activity has finished creating.
        delayedHide();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task from starting NewMainActivity after this activity
        // has been destroyed.
        if (itmer != null) {
            itmer.cancel();
        }
        // The queue exists only when the image had to be downloaded, hence the null check.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 触碰时重新安排隐藏系统界面
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The touch is reported to NBSEventTrace first; returning false leaves the event
            // unconsumed, so the view still handles it.
            NBSEventTrace.onTouchEvent(view, motionEvent);
            if (AUTO_HIDE) {
                delayedHide();
            }
            return false;
        }
    };

    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * 通过 ycHandler 在UI线程执行隐藏任务
     */
    private void delayedHide() {
        ycHandler.executeUiTask(mHideRunnable);
    }

    @Override
    public void onWorkerSuccess(Message message) {

    }

    @Override
    public void onUiWorkerSuccess(Message message) {

    }

}
