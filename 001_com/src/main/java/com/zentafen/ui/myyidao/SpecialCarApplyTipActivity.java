/*
 * Shows a fixed "专车申请" screen whose only content is a tip text read from YcConfig's reject notes
 * and placed into a TextView once the view has been looked up.
 */
package com.zentafen.ui.myyidao;

import android.view.View;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.util.YcConfig;

public class SpecialCarApplyTipActivity extends NewBaseActivity {
    private static final String TAG = SpecialCarApplyTipActivity.class
            .getSimpleName();
    private TextView apply_tip;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_spacialcar_apply_tip);

    }

    @Override
    public void initTitle() {

        btnBack.setText("返回");
        tvTitle.setText("专车申请");
        // INVISIBLE hides the right-hand title button but still keeps its space, so the title text
        // stays where it was.
        btnNext.setVisibility(View.INVISIBLE);

    }

    @Override
    public void initView() {
        apply_tip = (TextView) findViewById(R.id.tv_apply_tip);

        // initPageData must run after apply_tip is assigned above, because it writes straight into
        // that view.
        initPageData();
    }

    private void initPageData() {
        apply_tip.setText(YcConfig.getReject_level_up_notes());
    }

}
