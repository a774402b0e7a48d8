/*
 * Auto-scrolling banner carousel that starts fetching its banner list over the network as soon as
 * it is constructed. The response callback reads the scroll interval and the list, then passes the
 * list to a handler as message 1 for a first show or 2 for a refresh. The handler stores the list
 * in the shared banners field, builds or refreshes the pager adapter, and turns auto-scroll on
 * only when at least two banners exist. Tapping a page opens a web activity with that banner's
 * link, except while the handler is swapping data. Detaching drops pending messages and clears
 * Glide's memory cache.
 */
package com.zentafen.ui.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.model.DriverHomeBannerItemEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.YCCircleIndicator;
import com.zentafen.ui.view.YCLoopViewPager;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentBannerView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "HomeFragmentBannerView";

    private Context context;

    private YCLoopViewPager viewPager;
    private YCCircleIndicator indicator;

    private BannerPagerAdapter adapter;
    private List<DriverHomeBannerItemEntry> banners; // 广告数据列表;

    /**
     * True until showBanners has built and attached the adapter, then false for the rest of the
     * view's life.
     */
    private boolean adapterCreated = true; // 标记adapter是否尚未创建;
    /**
     * Cleared while the handler swaps banner data, so taps in that window are ignored.
     */
    private boolean canClick = true;

    /**
     * Replaced after each successful load by show_times seconds times 1000.
     */
    private int intervalMillis = 3000; //轮播时间间隔;(单位：毫秒);

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, which moves
     * the network result onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast unchecked; loadBanners only ever sends a non-empty list.
            banners = (List<DriverHomeBannerItemEntry>) msg.obj;
            canClick = false;
            switch (msg.what) {
                case 1:
                    showBanners();
                    break;
                case 2:
                    refreshBanners();
                    break;
            }
            canClick = true;
            // Runs after both message kinds, so auto-scroll is switched off during a refresh and
            // switched back on here.
            updateLoopState();
        }
    };

    public HomeFragmentBannerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeFragmentBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeFragmentBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Needs banners to be non-null; e.g. 1 banner turns auto-scroll off, while 3 banners turn it
     * on and resume it.
     */
    private void updateLoopState() {
        if (banners.size() < 2) {
            viewPager.configureAutoScroll(false, intervalMillis);
        } else {
            viewPager.configureAutoScroll(true, intervalMillis);
            viewPager.setResume(true);
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_home_fragment_banner, this, true);
        viewPager = (YCLoopViewPager) findViewById(R.id.vp_home_fragment);
        indicator = (YCCircleIndicator) findViewById(R.id.ci_home_fragment);
        // The first load passes refresh=false, so its result arrives as message 1.
        loadBanners(false);
    }

    /**
     * 加载广告数据;
     *
     * @param refresh 是否为刷新;
     */
    public void loadBanners(final boolean refresh) {
        // Anonymous request subclass whose overrides handle the parsed body and errors; a usable
        // body has code 200 and msg.banner holding show_times and list.
        new NR<JSONObject>(new TypeReference<JSONObject>() {

        }) {

            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                super.onResultWithBody(body, msg);
                if (body.optInt("code") == 200) {
                    JSONObject jsonMsg = body.optJSONObject("msg");
                    if (null != jsonMsg) {
                        JSONObject bannerJson = jsonMsg.optJSONObject("banner");
                        if (null == bannerJson) {
                            ToastUtils.showShortRes(context, R.string.home_banner_net_tip2);
                            return;
                        }

                        // show_times is in seconds with a default of 3, so a missing value gives
                        // 3000 ms and 5 gives 5000 ms.
                        intervalMillis = bannerJson.optInt("show_times", 3) * 1000;

                        JSONArray listJson = bannerJson.optJSONArray("list");
                        List<DriverHomeBannerItemEntry> temp = DriverHomeBannerItemEntry.parserJSONArray(listJson);
                        // A null or empty list shows a tip and leaves the banners on screen
                        // untouched.
                        if (null == temp || temp.size() < 1) {
                            ToastUtils.showShortRes(context, R.string.home_banner_net_tip1);
                        } else {
                            Message message = Message.obtain();
                            message.obj = temp;
                            // The refresh flag only selects the message code; both codes carry the
                            // same list.
                            if (refresh) {
                                message.what = 2;
                                handler.sendMessage(message);
                            } else {
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }

                    } else {
                        ToastUtils.showShortRes(context, R.string.home_banner_net_tip2);
                    }
                } else {
                    // A non-200 code is shown in the toast text.
                    ToastUtils.showShort(context, "数据请求失败！code=" + body.optInt("code"));
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                // Network failure shows a tip through showShortResOnce.
                ToastUtils.showShortResOnce(context, R.string.network_failure_tip_new);
            }
        }.setUrl(DriverConstants.getHomePageUrl)
                .setMethod(NR.Method.GET)
                .addParam("source_type", (Object) "banner")
                .start();
    }

    /**
     * 展示广告数据;
     */
    public void showBanners() {
        // The first call creates the adapter; later calls hand off to refreshBanners, which only
        // calls back here while the flag is still true, so the two never loop.
        if (adapterCreated) {
            adapter = new BannerPagerAdapter(banners);
            viewPager.setAdapter(adapter);
            indicator.attachViewPager(viewPager);
            viewPager.setCurrentItem(0);
            adapterCreated = false;
        } else {
            refreshBanners();
        }
    }

    /**
     * 刷新广告数据;
     */
    public void refreshBanners() {
        if (adapterCreated) {
            showBanners();
        } else {
            // 停止循环;
            viewPager.configureAutoScroll(false, intervalMillis);
            // adapter刷新;
            adapter.setItems(banners);
            viewPager.refresh();
            // The indicator is re-attached so it picks up the new page count.
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * 恢复循环;
     */
    public void resumeLoop() {
        // Resuming is skipped until the adapter exists, because before that the pager has nothing
        // to scroll.
        if (null != adapter && !adapterCreated) {
            viewPager.setResume(true);
        }
    }

    /**
     * 暂停循环;
     */
    public void pauseLoop() {
        // Pausing has no guard and is also allowed before any banner has loaded.
        viewPager.setResume(false);
    }

    @Override
    public void onClick(View v) {
        if (canClick) {
            List<DriverHomeBannerItemEntry> items = adapter.getItems();
            // The position comes from the tag set in instantiateItem; the bounds check drops a tag
            // that falls outside the current list.
            int position = (Integer) v.getTag();
            if (null != items && items.size() > 0 && position < items.size()) {
                CarOwnersWebActivity.start(context, items.get(position).getPic_href());
            }
        }
    }

    /**
     * Pages are image views keyed by their own object; getItemPosition reports POSITION_UNCHANGED
     * for every page, so notifyDataSetChanged keeps existing pages instead of recreating them.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<DriverHomeBannerItemEntry> items;

        public BannerPagerAdapter(List<DriverHomeBannerItemEntry> items) {
            this.items = items;
        }

        public void setItems(List<DriverHomeBannerItemEntry> items) {
            this.items = items;
        }

        public List<DriverHomeBannerItemEntry> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            try {
                Glide.with(context)
                        .load(items.get(position).getPic())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageView);
                // The position is stored for onClick, and the view itself is the click listener.
                imageView.setTag(position);
                imageView.setOnClickListener(HomeFragmentBannerView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // Removing the listener stops a detached page from reaching the host view.
            imageView.setOnClickListener(null);
            imageView.clearAnimation();
            container.removeView(imageView);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_UNCHANGED;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != handler) {
            // Removing queued messages stops a late load result from rebuilding the pager after
            // detach.
            handler.removeCallbacksAndMessages(null);
        }
        Glide.get(context).clearMemory();
        super.onDetachedFromWindow();
    }
}
