package com.zentafen;

import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;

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
        contentView  = LayoutInflater.from(this).inflate(layoutId,null);

        drawerLayout = (DrawerLayout) getWindow().getDecorView().findViewById(R.id.dl_add_gudie);
        drawerLayout.addView(contentView);

    }

    @Override
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }
}
