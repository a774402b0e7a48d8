/*
 * Keeps a variant of the home entrance strip that fills up to four tappable cells on one ViewPager
 * page, where a tap opens the cell's link in a web view. onFinishInflate wires the pager and page
 * listener and installs one adapter. setData reuses that adapter: it refills the shared views list
 * and notifies the adapter, whose getItemPosition lets the pager swap old page views for new ones.
 * Clicks build a URL from the tagged entry plus the application-wide city and invite code, and
 * page changes move the focused dot.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DensityUtils;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zentafen.model.DriverHomeEntranceEntry;

import java.util.ArrayList;
import java.util.List;

public class DriverHomeEntranceViewBak extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp_driver_home_entrance;

    //底部小点
    private LinearLayout lay_driver_home_entrance_dots;

    private MyPagerAdapter myPagerAdapter;
    /**
     * Same list object the adapter holds; setData clears and refills it before notifying.
     */
    private List<View> views;
    /**
     * Dot currently shown as focused, read and updated by setCurrentDot.
     */
    private int currentIndex;
    private ImageView[] dots;

    /**
     * Image settings shared by all cells: memory and disk cache, stretched scaling, and one
     * default icon for both loading and failure.
     */
    private DisplayImageOptions options;


    /**
     * Cells per page; page i covers list indices i*4 to i*4+3.
     */
    private static final int MAX_COUNT=4;

    {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true)
                .showImageOnFail(R.drawable.icon_default_6_0)
                .showImageOnLoading(R.drawable.icon_default_6_0)
                .build();
    }

    public DriverHomeEntranceViewBak(Context context) {
        super(context);
    }

    public DriverHomeEntranceViewBak(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverHomeEntranceViewBak(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the XML inflation path reaches here; setData needs the pager, views list and adapter
     * created here, so calling it before inflation fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vp_driver_home_entrance = (ViewPager) findViewById(R.id.vp_driver_home_entrance);
        vp_driver_home_entrance.addOnPageChangeListener(this);
        lay_driver_home_entrance_dots = (LinearLayout) findViewById(R.id.lay_driver_home_entrance_dots);

        initVariables();
        bindData();

    }


    private void initVariables() {
        views = new ArrayList<View>();
        myPagerAdapter = new MyPagerAdapter(views);
    }

    private void bindData() {
        vp_driver_home_entrance.setAdapter(myPagerAdapter);
    }

    public void setData(List<DriverHomeEntranceEntry> listData) {

        // An empty or null list makes the view GONE and keeps the old pages as they were.
        if (listData==null||listData.size()==0){
            setVisibility(View.GONE);
            return;
        }else{
            setVisibility(View.VISIBLE);
        }


        views.clear();
        // Always one page, so entries past index 3 are never shown.
        int totalpage = 1;

        for (int i = 0; i < totalpage; i++) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.driver_home_entrance_pager_layout, null);

            // Cells item1 to item4 take indices i*MAX_COUNT+0 to +3, which are 0 to 3 on the only
            // page.
            initViewByLevelInfo(view.findViewById(R.id.item1),i*MAX_COUNT+0,listData.size(),listData);
            initViewByLevelInfo(view.findViewById(R.id.item2),i*MAX_COUNT+1,listData.size(),listData);
            initViewByLevelInfo(view.findViewById(R.id.item3),i*MAX_COUNT+2,listData.size(),listData);
            initViewByLevelInfo(view.findViewById(R.id.item4), i * MAX_COUNT + 3, listData.size(), listData);

            views.add(view);
        }
        if(myPagerAdapter!=null) {
            if (views.size() > 0) {
                // setListView hands back the same refilled list and notifies, so the pager
                // re-checks each page it holds through getItemPosition.
                myPagerAdapter.setListView(views);
                // With one page, initDots hides the dot row.
                initDots(totalpage, 0);
            } else {
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows listData[currindex] in the cell, or makes it INVISIBLE, keeping its space, when the
     * list is null, the index is not below max, or the entry is null. Example: with 2 entries,
     * item3 and item4 get indices 2 and 3 and are hidden. Exceptions are printed and swallowed per
     * cell.
     */
    public void initViewByLevelInfo(View view, int currindex, int max, List<DriverHomeEntranceEntry> listData) {
        try {
            if(listData==null){
                view.setVisibility(View.INVISIBLE);
                return;
            }
            if (currindex < max) {
                DriverHomeEntranceEntry driverHomeEntranceEntry = listData.get(currindex);

                if(driverHomeEntranceEntry==null){
                    view.setVisibility(View.INVISIBLE);
                    return;
                }

                TextView tv_item=(TextView)view.findViewById(R.id.tv_item);
                ImageView img_item =(ImageView)view.findViewById(R.id.img_item);

                tv_item.setText(driverHomeEntranceEntry.getMetadata_title());

                // No load is started for an empty picture URL, so the image view keeps its layout
                // content.
                if(!TextUtils.isEmpty(driverHomeEntranceEntry.getPic())) {
                    ImageLoader.getInstance().displayImage(driverHomeEntranceEntry.getPic(), img_item, options);
                }
                // Stored as the tag for onClick to read back.
                view.setTag(driverHomeEntranceEntry);
                view.setOnClickListener(this);
            }else{
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the dot row: one unfocused dot per page with dot cur focused, or for a single page
     * just hides the row without touching dots.
     */
    private void initDots(int totalPage,int cur) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.lay_driver_home_entrance_dots);
        ll.removeAllViews();
        if(totalPage == 1){
            ll.setVisibility(View.GONE);
        }else{
            dots = new ImageView[totalPage];
            for (int i = 0; i < totalPage; i++) {
                dots[i] = new ImageView(getContext());
                dots[i].setImageResource(R.drawable.rights_page_indicator_unfocused);
                // Bottom padding is converted from 4dp, while the 5-pixel sides are used as raw
                // pixels.
                dots[i].setPadding(5, 0, 5, DensityUtils.dp2px(getContext(), 4f));
                dots[i].setScaleType(ImageView.ScaleType.FIT_XY);
                ll.addView(dots[i]);
            }

            // Set to 0 independently of cur; the only caller passes 0.
            currentIndex = 0;
            dots[cur].setImageResource(R.drawable.rights_page_indicator_focused);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        switch (v.getId()){
            case R.id.item1:
            case R.id.item2:
            case R.id.item3:
            case R.id.item4:
                DriverHomeEntranceEntry driverHomeEntranceEntry= (DriverHomeEntranceEntry)v.getTag();
                // Without an entry or with an empty link, a toast is shown and nothing opens.
                if(driverHomeEntranceEntry!=null&&!TextUtils.isEmpty(driverHomeEntranceEntry.getPic_href())) {
                    // Link plus zt_city and zt_invite_code, joined with & if the link already
                    // contains ? and with ? otherwise: x?a=1 gives
                    // x?a=1&zt_city=C&zt_invite_code=I.
                    String url=driverHomeEntranceEntry.getPic_href()+(driverHomeEntranceEntry.getPic_href().contains("?")?"&":"?")+"zt_city="+ZentafenApplication.driverCheckEntry.getServiceCity()+"&zt_invite_code="+ZentafenApplication.driverCheckEntry.getInvite_code();
                    Intent intent = CommonWebViewActivity.newIntent(getContext(),url);
                    // Needed because the start goes through the application context, not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZentafenApplication.getApplication().startActivity(intent);

                }else{
                    Toast.makeText(getContext(),"数据异常啦~~无法跳转~",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Hands the pager prebuilt views, using each view itself as its page key; isViewFromObject
     * therefore checks identity.
     */
    private final class MyPagerAdapter extends PagerAdapter {
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void setListView(List<View> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {// 获得size
            return (list != null) ? list.size() : 0;
        }

        /**
         * Gives the view's current index, or POSITION_NONE when it has left the list, so after
         * setData refills views the old page view gives POSITION_NONE and the pager destroys it
         * and instantiates the new one.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = (list != null) ? list.indexOf(object) : -1;
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the view object the pager passes in, which works even when that view is no
            // longer in the list.
            if(list!=null)
                try{
                    ((ViewPager) container).removeView((View) object);
                }catch(Exception e){
                    e.printStackTrace();
                }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if(list!=null) {
                try{
                        ((ViewPager) container).addView(list.get(position), 0);
                        return list.get(position);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        setCurrentDot(position);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    /**
     * 设置当前的引导页
     */
    private void setCurrentDot(int position) {
        // Skips negative positions and the already-focused one, then swaps the focused drawable
        // from the old dot to dots[position].
        if (position < 0 || currentIndex == position) {
            return;
        }
        dots[currentIndex].setImageResource(R.drawable.rights_page_indicator_unfocused);
        currentIndex = position;
        dots[currentIndex].setImageResource(R.drawable.rights_page_indicator_focused);
    }


}
