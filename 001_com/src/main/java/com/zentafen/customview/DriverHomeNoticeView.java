/*
 * Stacks two notification rows in one frame and alternates between them, so each new notice can
 * slide in while the previous one slides out. The constructor inflates the layout holding both
 * rows and loads the in and out animations; onFinishInflate then finds the rows.
 * addNewNotification picks the row from the parity of a call counter, and clearNotification resets
 * whichever row is showing.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zentafen.R;
import com.zentafen.model.NotificationEntry;

public class DriverHomeNoticeView extends FrameLayout {
    private DriverHomeNoticeItem item1;
    private DriverHomeNoticeItem item2;

    private Animation animationOut;

    private Animation animationIn;

    /**
     * Number of addNewNotification calls so far; its parity picks the row, starting from 0.
     */
    private int currentItem;
    public DriverHomeNoticeView(Context context) {
        super(context);
        initWithContext(context);
    }

    public DriverHomeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public DriverHomeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        item1 = (DriverHomeNoticeItem)findViewById(R.id.item1);
        item2 = (DriverHomeNoticeItem)findViewById(R.id.item2);
    }

    private void initWithContext(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_driver_home_notice_view, this);
        // Loaded once and shared by both rows, which take turns running the in and out animations.
        animationOut = AnimationUtils.loadAnimation(context,R.anim.push_up_out);
        animationIn = AnimationUtils.loadAnimation(context,R.anim.push_down_in);
    }

    public void addNewNotification(NotificationEntry item,long number,boolean isAnimation){
        // Odd counts fill item1 and even counts fill item2: the first call (count 0) shows item2,
        // the second (count 1) item1, and so on.
        if(currentItem % 2 == 1){
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.GONE);
            item1.setItemData(item,number);
            // Without animation, the switch is only the visibility change.
            if(isAnimation){
                item1.startAnimation(animationIn);
                item2.startAnimation(animationOut);
            }

        }else{
            item1.setVisibility(View.GONE);
            item2.setVisibility(View.VISIBLE);
            item2.setItemData(item,number);
            if(isAnimation){
                item1.startAnimation(animationOut);
                item2.startAnimation(animationIn);
            }
        }
        currentItem ++;
    }

    public void clearNotification(){
        // item1 is checked first; if neither row is visible, as before any notice was added,
        // nothing changes.
        if(item1.getVisibility() == View.VISIBLE){
            item1.clearNotification();
        }else if(item2.getVisibility() == View.VISIBLE){
            item2.clearNotification();
        }
    }
}
