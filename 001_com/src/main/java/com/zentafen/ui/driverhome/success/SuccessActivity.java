/*
 * Shows a confirmation screen whose title is picked from the integer "flag" extra of the starting
 * intent, and closes when the confirm button is tapped.
 */
package com.zentafen.ui.driverhome.success;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

public class SuccessActivity extends NewBaseActivity {
    private Button confirmButton;
    @Override
    public void initParams() {
        setContentView(R.layout.dh_success_activity);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra reads as 0, so it gets the same title as flag 0; any value other
            // than 0 or 1 leaves the title as the layout set it.
            int flag = intent.getIntExtra("flag",0);
            if(flag == 0) {
                titleText.setText(R.string.driver_home_opinion);
            }else if(flag == 1){
                titleText.setText(R.string.speak_out_freely);
            }

        }else{
            titleText.setText(R.string.driver_home_opinion);
        }
    }

    @Override
    public void initData() {
        confirmButton = (Button) findViewById(R.id.btn_dh_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen and sets no result, so control returns to whichever
                // screen started it.
                finish();
            }
        });
    }
}
