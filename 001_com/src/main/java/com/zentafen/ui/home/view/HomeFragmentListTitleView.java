/*
 * Title row used as a list header on the home screen; tapping its browse-history area logs a click
 * event and opens the full notice list screen. Each constructor stores the context, inflates the
 * layout into this view and wires the click listener.
 */
package com.zentafen.ui.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.service.NotificationListActivity;

public class HomeFragmentListTitleView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout browseHistoryLayout;

    public HomeFragmentListTitleView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeFragmentListTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeFragmentListTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflating with attachToRoot true makes the layout a child of this view, which is why
        // findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.view_home_fragment_list_title,this,true);
        browseHistoryLayout = (LinearLayout) findViewById(R.id.ll_home_list_browse_history);
        browseHistoryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the browse-history layout has this listener, and the identity check limits the
        // launch to that view.
        if(v == browseHistoryLayout){

            PhoneUtils.sendUmengEvent(context, "Home_announcement_X_click");
            Intent mIntent = new Intent(context, NotificationListActivity.class);
            context.startActivity(mIntent);
        }
    }
}
