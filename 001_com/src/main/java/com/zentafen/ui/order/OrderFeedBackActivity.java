/*
 * Shows a feedback screen with a fixed title and a visible back text. Its single button opens the
 * feedback screen through MyMenuNavigator and then closes this activity.
 */
package com.zentafen.ui.order;

import android.view.View;
import android.widget.Button;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

public class OrderFeedBackActivity extends NewBaseActivity {


    @Override
    public void initParams() {
        setContentView(R.layout.activity_order_feed_back);
    }

    @Override
    public void initView() {
        titleText.setText("意见反馈");
        backText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        Button feedBackButton = (Button)findViewById(R.id.btn_feed_back);
        feedBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMenuNavigator.getInstance().openFeedback(context);
                // Finishing after the navigation call removes this screen from the back stack, so
                // back from the feedback screen skips it.
                finish();
            }
        });
    }

}
