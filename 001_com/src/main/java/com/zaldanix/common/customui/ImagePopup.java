/*
 * Shows a list of pictures as a swipeable, looping image pager inside a dialog, with a row of dot
 * indicators that tracks the selected picture. The constructor copies the pictures and calls
 * setupView, which builds the pager, the dots and the dialog and wires the listeners. After that,
 * callers use show and hide. Every way the dialog closes (the close button, the back key or a
 * touch outside) ends in onDialogDismissed, which notifies the DismissListener. A short tap on a
 * picture reports its index within the list to the PicClickListener.
 */
package com.zaldanix.common.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanix.gasstation.bean.CarPopPic;
import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePopup {

    private Dialog dialog;

    private ViewPager viewPager;

    private LinearLayout dotContainer;

    /**
     * Holds the constructor's pictures. The adapter and the tap listener both map pager positions
     * back into this list with position % size.
     */
    private List<CarPopPic> picList = new ArrayList<CarPopPic>();
    private List<ImageView> dotViews = null;

    private ImagePagerAdapter pagerAdapter=null;

    private Activity activity;
    /**
     * Index of the dot that is currently highlighted, so onPageSelected can reset it before
     * highlighting the new one.
     */
    private int currentIndex=0;
    private DismissListener closeListener;
    private Button closeButton;
    private PicClickListener picClickListener;

    public ImagePopup(Activity activity, List<CarPopPic> picData, DismissListener dismissListener) {
        this.activity = activity;
        this.closeListener = dismissListener;
        picList.addAll(picData);
        setupView();
    }


    public void setupView() {
        View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_imagepop, null);

        closeButton = (Button) contentView.findViewById(R.id.btn_close_vp);

        viewPager = (ViewPager) contentView.findViewById(R.id.vp);
        dotContainer = (LinearLayout) contentView.findViewById(R.id.ll_dot);
        dotViews = new ArrayList<>();
        //设置圆点
        pagerAdapter = new ImagePagerAdapter();
        // Dots are only built when there are two or more pictures, so a single picture shows no
        // indicator.
        if (null != picList && picList.size() > 1) {
            dotViews.clear();
            dotContainer.removeAllViews();
            // One LayoutParams object is shared by every dot, each with a 5dp right margin.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView dotView = null;
            for (int i = 0; i < picList.size(); i++) {
                dotView = new ImageView(activity.getApplicationContext());
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.banner_dot_select);
                } else {
                    dotView.setBackgroundResource(R.drawable.banner_dot_normal);
                }
                // The dp value is rounded to pixels. For example, 5dp at density 2.0 gives 10.5,
                // which truncates to 10.
                mParams.setMargins(0, 0, dpToPx(activity, 5), 0);
                dotView.setLayoutParams(mParams);
                dotContainer.addView(dotView);
                dotViews.add(dotView);
            }
        }

        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.notifyDataSetChanged();

        // The pager starts at 21 times the picture count, which lets the user swipe left as well
        // as right. With 3 pictures it starts at item 63, and 63 % 3 = 0, so the first picture
        // shows first.
        int center = 20* picList.size();
        viewPager.setCurrentItem(picList.size() + center);

        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(200);



        // The dialog is only created for a live activity. If it is not created, show and hide do
        // nothing, while the pager and dots are still built.
        if (activity != null && !activity.isFinishing()) {

            dialog = new Dialog(activity, R.style.activityDialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Makes the dialog 56dp narrower than the display width.
            p.width = d.getWidth() - DensityUtils.dpToPx(activity, 56);
            window.setAttributes(p);

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        if (dialog != null) {
            // Dismissal from any source, including a cancel from outside touch or the back key, is
            // routed to the DismissListener.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onDialogDismissed();
                }
            });
        }


        addPageChangeListener();

    }

    /**
     * Empties the picture list and drops the dot list and tap listener. The pager and dialog stay
     * as they are.
     */
    public void clear() {
        dotViews = null;
        if (picList != null) {
            picList.clear();
        }
        picClickListener = null;
    }

    /**
     * The dialog is only shown while the activity is alive. On API 17 and later a destroyed
     * activity is also skipped, and a dialog that is already showing is left alone.
     */
    public void show() {
        if(activity==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (activity.isFinishing()) {
            return;
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }


    }


    /**
     * Uses the same activity checks as show() except the finishing check, so a finishing activity
     * still dismisses its dialog, and only dismisses a dialog that is showing.
     */
    public void hide() {


        if(activity==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }



    private void onDialogDismissed() {
        if (closeListener != null) {
            closeListener.onDismiss2();
        }
    }



    public void setPicClickListener(PicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }


    /**
     * Feeds ImageViews to the pager. Pages that leave the pager are kept in recycledViews and
     * reused for new positions rather than creating new views each time.
     */
    private class ImagePagerAdapter extends PagerAdapter {


        ImageView currentImage;
        private List<ImageView> recycledViews = new ArrayList<>();

        @Override
        public int getCount() {

            // A single picture gets exactly one page. Any other count reports Integer.MAX_VALUE so
            // the pager can scroll endlessly and wrap with the modulo.
            if (picList!=null&&picList.size()==1){
                return 1;
            }

            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            if (recycledViews.size() > 0) {
                currentImage = recycledViews.remove(0);
            } else {
                currentImage = new ImageView(activity.getApplicationContext());
            }

            currentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Treats a touch as a tap only when the view has not moved between down and up and the
            // press lasted under 100 ms. A drag moves the page, so its X differs. Returning true
            // consumes every touch event.
            currentImage.setOnTouchListener(new View.OnTouchListener() {
                private int downX = 0;
                private long downTime = 0;


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            downX = (int) view.getX();

                            downTime = System.currentTimeMillis();


                            break;
                        case MotionEvent.ACTION_UP:
                            final int upX = (int) view.getX();
                            final long upTime = System.currentTimeMillis();
                            if (downX == upX && (upTime - downTime) < 100) {

                                if (picClickListener != null) {

                                    picClickListener.onPicClick(position % picList.size());
                                }
                            }
                            break;

                    }
                    return true;
                }
            });

            int count = picList.size();
            // With an empty list nothing is loaded or added, but the view is still returned.
            if (count > 0) {

                // Wraps the pager position into the list. For example, position 64 with 3 pictures
                // loads index 1.
                int index = position % count;
                String url = picList.get(index).getPic();

                //大图加载
                ImageLoaderUtils.load(currentImage, url, 15);


                container.addView(currentImage);
            }


            return currentImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (null != object && object instanceof ImageView) {
                ImageView currentImage = (ImageView) object;
                container.removeView(currentImage);

                // The removed view is kept for instantiateItem to reuse.
                recycledViews.add(currentImage);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    private void addPageChangeListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Clears the previously highlighted dot, then highlights the dot for the new
                // position modulo the dot count and remembers it.
                dotViews.get(currentIndex).setBackgroundResource(R.drawable.banner_dot_normal);
                dotViews.get(position % dotViews.size()).setBackgroundResource(R.drawable.banner_dot_select);
                currentIndex = position % dotViews.size();


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Converts dp to pixels using the display density, rounding to the nearest pixel by adding 0.5
     * before truncating.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);
        return px;
    }


    public interface DismissListener {
        void onDismiss2();
    }

    public interface PicClickListener {
        void onPicClick(int position);
    }
}
