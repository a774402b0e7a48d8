/*
 * Shows a round image inside an inflated frame and tells a listener each time loading of that
 * image ends. The child image is looked up in onFinishInflate, so the frame must be inflated from
 * XML holding img_current_location before loadLocationImage is called. A default drawable is shown
 * first. It stays when the URI is empty or the download fails; otherwise Universal Image Loader
 * replaces it with the rounded, cached image.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.R;

public class CurrentLocationView extends FrameLayout {
    private ImageView imageView;
    private LocationRefreshListener refreshListener;

    public CurrentLocationView(Context context) {
        super(context);
    }

    public CurrentLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The listener is optional; with null, loads still run but no one hears when they end.
     */
    public void setRefreshLocationView(LocationRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.img_current_location);
    }

    public void loadLocationImage(String uri) {
        Resources resources = getContext().getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_head_passenger_default_map);
        // An empty or null URI skips the loader and notifies at once. Callers get the same refresh
        // signal as after a real load.
        if (TextUtils.isEmpty(uri)) {
            imageView.setImageDrawable(drawable);
            if (refreshListener != null)
                refreshListener.onRefresh();
            return;
        }
        // Caches on disk and in memory and reuses the default drawable as the failure image. It
        // rounds with a 360 px radius and posts callbacks through a main-looper handler so the
        // listener runs on the UI thread.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).showImageOnFail(drawable).displayer(new RoundedBitmapDisplayer(360)).handler(new Handler(Looper.getMainLooper())).build();
        // Setting the default first keeps the previous image from showing while the new one loads.
        imageView.setImageDrawable(drawable);
        ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }

    public interface LocationRefreshListener {
        void onRefresh();
    }
}
