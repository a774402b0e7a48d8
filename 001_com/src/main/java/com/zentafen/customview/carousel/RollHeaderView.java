/*
 * A banner header: a ViewPager of images with one dot indicator per entry, which rolls forward by
 * itself and reports taps on a banner. setData rebuilds the dots and installs a fresh adapter.
 * With more than one entry, the adapter reports Integer.MAX_VALUE pages and maps each page to an
 * entry by position modulo the entry count. AutoRollRunnable reposts itself on a Handler to move
 * one page every HomeBannerView.showTimes seconds. Rolling starts on attach, stops on detach, and
 * pauses while a banner is pressed, and onPageSelected keeps the focused dot in step with the
 * page.
 */
package com.zentafen.customview.carousel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanix.common.customui.HomeBannerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.DriverHomeBannerItemEntry;

import java.util.ArrayList;
import java.util.List;

public class RollHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    private List<ImageView> indicators = null;
    private BannerPagerAdapter adapter = null;
    private Handler handler = null;
    private AutoRollRunnable autoRoll = null;
    private List<DriverHomeBannerItemEntry> data;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
    		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true)
            .showImageOnFail(R.drawable.bg_driver_home_banner_default)
            .showImageOnLoading(R.drawable.bg_driver_home_banner_default)
            .build();

	private OnHeaderClickListener headerClickListener;
    private int currentPosition = 0; 
    
    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before bindListeners, which needs the viewPager that initViews looks up.
     */
    public RollHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initObjects();
        bindListeners();
    }

    private void initViews() {
        View.inflate(context, R.layout.lay_driver_banner_view_header, this);
        viewPager = (ViewPager) findViewById(R.id.vp_driver_home_banner);
        dotsContainer = (LinearLayout) findViewById(R.id.lay_driver_home_banner_dots);
    }

    private void initObjects() {
        indicators = new ArrayList<>();
        autoRoll = new AutoRollRunnable();
        handler = new Handler();
        adapter = new BannerPagerAdapter();
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<DriverHomeBannerItemEntry> data) {
        this.data = data;
        // A null or empty list leaves the old dots in place, while the adapter below is still
        // replaced and will report zero pages.
        if(null != this.data && !this.data.isEmpty()) {
            indicators.clear();
            dotsContainer.removeAllViews();
            for (int i = 0; i < this.data.size(); i++) {
                ImageView indicator = new ImageView(context);
                if (i == 0) {
                    indicator.setImageResource(R.drawable.rights_page_indicator_focused);
                } else {
                    indicator.setImageResource(R.drawable.rights_page_indicator_unfocused);
                }
                indicator.setPadding(5, 0, 5, ActivityUtils.dpToPx(getContext(), 4.0F));
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                dotsContainer.addView(indicator);
                indicators.add(indicator);
            }
            // A single entry needs no dots, so the dot row is hidden.
            if(indicators.size()<=1){
            	dotsContainer.setVisibility(GONE);
            }else{
            	dotsContainer.setVisibility(VISIBLE);
            }
        }
        // A new adapter makes the pager drop every page it built for the old data.
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        if(null != this.data && this.data.size() > 1) {
            // Starting far from page 0 lets the user swipe backward as well. With 3 entries, page
            // 10000 shows entry 10000 % 3 = 1.
            viewPager.setCurrentItem(10000);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    public void setOnHeaderViewClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public void startAutoRoll() {
        // With one entry or none there is nothing to roll to, so any running roll is stopped
        // instead.
        if(null != data && data.size() > 1) {
            autoRoll.start2();
        } else {
            stopAutoRoll();
        }
    }

    public void stopAutoRoll() {
        autoRoll.stop2();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    	
        try
        {
        	for (ImageView imageView : indicators) {
        		imageView.setImageResource(R.drawable.rights_page_indicator_unfocused);
        	}
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        // Dots are matched to the endless pages by the same modulo the adapter uses: with 3
        // entries, page 10001 focuses dot 2.
        indicators.get(position % indicators.size()).setImageResource(R.drawable.rights_page_indicator_focused);
        currentPosition = position % indicators.size(); 
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoRoll();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages removed in destroyItem are kept here and handed back by instantiateItem, so image
         * views are reused rather than rebuilt.
         */
        private List<ImageView> recycledViews = new ArrayList<>();

        @Override
        public int getCount() {
            // More than one entry gives Integer.MAX_VALUE pages; otherwise the count is the real
            // size, 0 or 1.
            long size = data == null ? 0 : data.size();
            // more than one banner: practically endless paging
            return (int)(size > 1 ? Integer.MAX_VALUE : size);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DriverHomeBannerItemEntry item = data.get(position % data.size());
            ImageView imageView;
            if(recycledViews.size() > 0) {
                imageView = recycledViews.remove(0);
            } else {
                imageView = new ImageView(context);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A reused view gets a new listener that replaces the old one, so item always refers
            // to the entry shown now.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                private int downX = 0;
                private long downTime = 0L;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing pauses the roll so the page does not move under the finger;
                            // release or cancel resumes it.
                            stopAutoRoll();
                            downX = (int) v.getX();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            startAutoRoll();
                            int upX = (int) v.getX();
                            long upTime = System.currentTimeMillis();
                            // A tap is a release within 500 ms with the image's x unchanged,
                            // because a swipe moves the page and so changes getX(). For example, a
                            // press and release at x 0 after 200 ms is a click, while a release at
                            // x -120 is not.
                            if(this.downX == upX && upTime - downTime < 500) {
                                if(null != headerClickListener) {
                                    headerClickListener.onItemClick(item);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        	startAutoRoll();
                        	break;
                    }
                    // Returning true claims the gesture, so this listener also receives the UP or
                    // CANCEL that follows DOWN.
                    return true;
                }
            });
            imageView.setTag(item);
            // While loading and after a failure, the default banner drawable is shown; images are
            // cached in memory and on disc.
            ImageLoader.getInstance().displayImage(item.getPic(), imageView, imageOptions);
            ((ViewPager)container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(null != object && object instanceof ImageView) {
                ImageView view = (ImageView) object;
                ((ViewPager)container).removeView(view);
                recycledViews.add(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is the image view itself, as instantiateItem returns it.
            return view == o;
        }
    }

    private class AutoRollRunnable implements Runnable {
        /**
         * Lets repeated start2 and stop2 calls leave at most one pending post, and stops run from
         * rescheduling once cleared.
         */
        boolean running = false;

        public void start2() {
            if(!running) {
                running = true;
                // Removing first drops any pending post before the new one is added.
                handler.removeCallbacks(this);
                handler.postDelayed(this, HomeBannerView.showTimes * 1000);
                Log2.debug("mylocation", "AutoRollRunnable start()");
            }
        }

        public void stop2() {
            if(running) {
                handler.removeCallbacks(this);
                running = false;
                Log2.debug("mylocation", "AutoRollRunnable stop()");
            }
        }

        @Override
        public void run() {
            if(running) {
            	Log2.debug("mylocation", "AutoRollRunnable run():" + (viewPager.getCurrentItem() + 1));
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                // Each run schedules the next one, so the roll keeps a period of showTimes seconds
                // until stop2 removes the pending post.
                handler.postDelayed(this, HomeBannerView.showTimes * 1000);
            }
        }
    }

    public interface OnHeaderClickListener {
        void onItemClick(DriverHomeBannerItemEntry driverHomeBannerItemEntry);
    }
    
}
