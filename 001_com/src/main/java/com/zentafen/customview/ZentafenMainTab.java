/*
 * A bottom tab bar that inflates view_main_tab into itself and, in the constructor, looks up its
 * radio buttons and badge containers. Each change of the checked radio button is routed to a
 * single TabSelectedListener, and changes are ignored while none is set. Red-circle badges are
 * attached to the order and life containers and start invisible; updateBadge and hideBadge drive
 * the order badge. Other methods show or hide tab-and-container pairs, or check a tab by its index
 * in the group.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zentafen.R;
import com.zentafen.view.BadgeView;

public class ZentafenMainTab extends RelativeLayout {

    /**
     * Kept so initViews can create the badge views.
     */
    private Context context;

    private RadioGroup tabGroup;

    private FrameLayout orderContainer;
    private FrameLayout lifeContainer;
    private FrameLayout videoContainer;
    private FrameLayout mediaContainer;
    private FrameLayout audioContainer;

    private BadgeView orderBadge;
    private BadgeView lifeBadge;

    private RadioButton orderTab;
    private RadioButton videoTab;
    private RadioButton mediaTab;
    private RadioButton audioTab;

    private TabSelectedListener tabSelectedListener;

    public ZentafenMainTab(Context context) {
        this(context, null);
    }

    public ZentafenMainTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZentafenMainTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_main_tab, this, true);
        initViews();
    }

    public interface TabSelectedListener{
        public void onHomeSelected();
        public void onLifeSelected();
        public void onOrderSelected();
        public void onAudioSelected();
        public void onVideoSelected();
        public void onMediaSelected();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
        orderTab = (RadioButton) findViewById(R.id.rb_order);
        audioTab = (RadioButton) findViewById(R.id.rb_audiofragment);
        videoTab = (RadioButton) findViewById(R.id.rb_video);
        mediaTab = (RadioButton) findViewById(R.id.rb_media);

        // Each known id maps to one listener callback. Any other id does nothing, and a callback
        // is skipped while no listener is set.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	switch (checkedId) {
            		case R.id.rb_homefragment:
            			if (tabSelectedListener != null) {
                            tabSelectedListener.onHomeSelected();
                        }
            			break;
            		case R.id.rb_life:
            			if (tabSelectedListener != null) {
                            tabSelectedListener.onLifeSelected();
                        }
            			break;
            		case R.id.rb_order:
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onOrderSelected();
                        }
            			break;
            		case R.id.rb_audiofragment:
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onAudioSelected();
                        }
            			break;
            		case R.id.rb_video:
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onVideoSelected();
                        }
            			break;
            		case R.id.rb_media:
                        if (tabSelectedListener != null) {
                            tabSelectedListener.onMediaSelected();
                        }
            			break;
            	}
            }
        });

        lifeContainer = (FrameLayout) findViewById(R.id.fl_life);
        orderContainer = (FrameLayout) findViewById(R.id.fl_new_order);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        mediaContainer = (FrameLayout) findViewById(R.id.fl_media);
        audioContainer = (FrameLayout) findViewById(R.id.fl_audio);

        // Each badge attaches to its container and sits at the top center, shifted by a 12 px left
        // margin. It stays invisible until a count is shown.
        orderBadge = new BadgeView(context);
        orderBadge.setTargetView(orderContainer);
        orderBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        orderBadge.setBadgeMargin(12, 0, 0, 0);
        orderBadge.setBackgroundResource(R.drawable.ic_red_circle_short);
        orderBadge.setVisibility(View.INVISIBLE);

        lifeBadge = new BadgeView(context);
        lifeBadge.setTargetView(lifeContainer);
        lifeBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lifeBadge.setBackgroundResource(R.drawable.ic_red_circle_short);
        lifeBadge.setBadgeMargin(12, 0, 0, 0);
        lifeBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both the order and audio buttons and their containers, so no empty slots remain.
     */
    public void hideTabs(){
        orderTab.setVisibility(GONE);
        orderContainer.setVisibility(GONE);
        audioTab.setVisibility(GONE);
        audioContainer.setVisibility(GONE);
    }

    public void setTabSelectedListener(TabSelectedListener listener){
        this.tabSelectedListener = listener;
    }

    public void updateBadge(int total) {
        if(orderBadge == null){
            return;
        }
        // A count over 99 shows a fixed "···" string; 10 to 99 and 1 to 9 both show the number
        // itself. For example, 150 shows "···" and 7 shows "7"; zero or below hides the badge.
        if(total > 0){
            if(total > 99){
                orderBadge.setBadgeCount("···");
            }else if(total > 9){
                orderBadge.setBadgeCount(String.valueOf(total));
            }else{
                orderBadge.setBadgeCount(String.valueOf(total));
            }
            orderBadge.setVisibility(View.VISIBLE);
        }else{
            orderBadge.setVisibility(View.INVISIBLE);
        }
    }

    public void hideBadge(){
        if(orderBadge != null){
            orderBadge.setVisibility(View.INVISIBLE);

        }
    }

    public void setCurrentItem(int index){
        // An index past the last child is ignored. The child at a valid index must be a
        // RadioButton for the cast to work.
        if(index >= tabGroup.getChildCount()){
            return;
        }
        RadioButton tab = (RadioButton)tabGroup.getChildAt(index);
        // Checking the button fires the group's change listener, so the matching callback runs as
        // if the user had tapped it.
        tab.setChecked(true);
    }

    /**
     * The same visibility value, such as View.GONE, is applied to both the video container and its
     * button.
     */
    public void setVideoVisibility(int Visibility){
        videoContainer.setVisibility(Visibility);
        videoTab.setVisibility(Visibility);
    }
    public void setMediaVisibility(int Visibility){
        mediaTab.setVisibility(Visibility);
        mediaContainer.setVisibility(Visibility);
    }
}
