/*
 * Wraps each page's layout in a DrawerLayout so that full-screen guide images can be stacked over
 * the content. setContentView(int) must run before addGuideImage, because drawerLayout stays null
 * until then. addGuideImage queues image resources, and only the first call creates the ImageView.
 * Each tap on that view advances guideIndex through the queue, and the tap after the last image
 * removes the view.
 */
package com.zentafen;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AddGuideActivity extends NewBaseActivity {
    private View contentView;
    private DrawerLayout drawerLayout;

    private List<Integer> guideIds = new ArrayList<>();
    private int guideIndex = 0;


    @Override
    public void setContentView(int layoutId) {
        //使用DrawerLayout方式，为每个页面添加引导界面。
        super.setContentView(R.layout.activity_add_guide);
        // With a null parent, the page root is inflated without parent layout params and is then
        // added to the drawer as a plain child.
        contentView  = LayoutInflater.from(this).inflate(layoutId,null);

        drawerLayout = (DrawerLayout) getWindow().getDecorView().findViewById(R.id.dl_add_gudie);
        drawerLayout.addView(contentView);

    }

    /**
     * 加一张引导图：盖在页面内容上，点一下换下一张，看完后移除
     */
    public void addGuideImage(int imageRes, Activity activity) {
        guideIds.add(imageRes);
        // Later calls only enqueue. For example, after three calls the first tap shows the second
        // image, the second tap shows the third, and the third tap removes the view.
        if (guideIds.size() > 1) {
            return;
        }
        final ImageView guideView = new ImageView(activity);
        guideView.setScaleType(ImageView.ScaleType.FIT_XY);
        guideView.setImageResource(imageRes);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex++;
                if (guideIndex < guideIds.size()) {
                    guideView.setImageResource(guideIds.get(guideIndex));
                } else {
                    drawerLayout.removeView(guideView);
                }
            }
        });
        // Added after the content view, so it draws on top and takes the taps.
        drawerLayout.addView(guideView);
    }

    @Override
    public View findViewById(int id) {
        // 页面内容里没有的（标题栏、窗口的 content）到窗口里找
        View view = contentView == null ? null : contentView.findViewById(id);
        // contentView is null until setContentView runs, so lookups go straight to the window
        // until then.
        return view != null ? view : super.findViewById(id);
    }
}
