/*
 * Shows a full-screen, translucent popup that pages through a list of banner image URLs, with one
 * indicator dot per image and a close button. The constructor stores the activity and URLs, then
 * initViews inflates the layout, builds the dots and the pager adapter, and setupPageListener
 * keeps the highlighted dot in step with the pager. This order matters because the page listener
 * reads the dot list that initViews fills. The close button dismisses the window and then notifies
 * the activity, if it implements DismissListener.
 */
package com.zentafen.ui.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class CashPaymentPopup extends PopupWindow {

    private Activity activity;
    private Button closeButton;
    private ViewPager pager;
    private BannerPagerAdapter adapter;

    private LinearLayout dotLayout;
    private List<ImageView> dots;
    private int currentDot;
    private int initialPosition = 0;

    private List<String> images;    //banner image url list
    private DismissListener listener;

    /**
     * The starting index sets both the first page shown and the first highlighted dot, so
     * currentDot and initialPosition begin equal.
     */
    public CashPaymentPopup(Activity activity, List<String> images, int intialPosition) {
        super();
        dots = null;
        adapter = null;
        currentDot = intialPosition;

        this.activity = activity;
        this.images = images;
        this.initialPosition = intialPosition;

        // The activity serves as the dismiss callback only when it implements the interface;
        // otherwise closing just dismisses the window.
        if (activity instanceof DismissListener){
            listener = (DismissListener) activity;
        }
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        initViews();
        setupPageListener();
    }

    private void initViews() {
        // The layout is inflated with the application context and no parent, and then becomes the
        // window content.
        View pop_view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pop_cashpayment, null);
        setContentView(pop_view);

        closeButton = (Button) pop_view.findViewById(R.id.btn_close_vp);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashPaymentPopup.this.dismiss();
                notifyDismiss();
            }
        });
        pager = (ViewPager) pop_view.findViewById(R.id.vp);
        dotLayout = (LinearLayout) pop_view.findViewById(R.id.ll_dot);

        // The window is sized to the whole display in pixels, with a translucent black backdrop
        // behind the pager.
        DisplayMetrics outMetrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels;
        int screenHigh = outMetrics.heightPixels;

        // 设置windows属性
        setWidth(screenWidth);
        setHeight(screenHigh);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        dots = new ArrayList<ImageView>();
        adapter = new BannerPagerAdapter();

        // Dots are built only for two or more images; with one image or none, the dot list stays
        // empty.
        if (images != null && images.size() > 1) {
            dots.clear();
            dotLayout.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < images.size(); i++) {
                ImageView dot = new ImageView(activity.getApplicationContext());
                if (i == initialPosition) {
                    dot.setBackgroundResource(R.drawable.banner_dot_select);
                } else {
                    dot.setBackgroundResource(R.drawable.banner_dot_normal);
                }
                // One params object is shared by every dot, giving each dot a right margin of 5dp.
                params.setMargins(0, 0, dp2px(activity, 5), 0);
                dot.setLayoutParams(params);
                dotLayout.addView(dot);
                dots.add(dot);
            }
        }

        adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);
        // The current item is set after the adapter is attached, so the pager has pages to select.
        pager.setCurrentItem(initialPosition);
        pager.setOffscreenPageLimit(1);
        pager.setPageMargin(200);
    }

    private void notifyDismiss(){
        if (listener != null){
            listener.onDismiss();
        }
    }

    private void setupPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old dot is reset before the new one is lit. The modulo maps the page index
                // onto the dot list: with 3 dots, page 4 lights dot 1.
                dots.get(currentDot).setBackgroundResource(R.drawable.banner_dot_normal);
                dots.get(position % dots.size()).setBackgroundResource(R.drawable.banner_dot_select);
                currentDot = position % dots.size();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Reuses ImageViews: destroyItem parks removed views in recycledViews, and instantiateItem
     * takes from that list before creating a new view.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private List<ImageView> recycledViews = new ArrayList<ImageView> ();
        ImageView currentView;

        @Override
        public int getCount() {
            // Returns one page per URL; an empty list gives zero pages.
            if (images.size() > 0) {
                if(images.size() == 1){
                    return 1;
                }
            }
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (recycledViews.size() > 0) {
                currentView = recycledViews.remove(0);
            } else {
                currentView = new ImageView(activity.getApplicationContext());
            }

            currentView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int max = images.size();
            if (max > 0) {
                // The position modulo the list size picks the URL; with 3 URLs, position 5 loads
                // index 2. The view is added to the pager only when the list is non-empty.
                int page = position % max;
                String currentImageUrl = images.get(page);
                ImageLoaderUtils.loadImage(currentView,currentImageUrl,15);
                ((ViewPager) container).addView(currentView);

            }
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof ImageView) {
                ImageView iv = (ImageView) object;
                ((ViewPager) container).removeView(iv);
                recycledViews.add(iv);
            }
        }
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 5dp gives 13.75 + 0.5 = 14.25, which
        // truncates to 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Drops the dot list, URLs and activity. The page listener and adapter read these fields, so
     * call this only once the popup is no longer shown.
     */
    public void release() {
        dots = null;
        images = null;
        activity = null;
    }

    /**
     * Implemented by the hosting activity to learn that the popup was closed through its button.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
