/*
 * Hosts the service order list: it sets a layout holding a container, titles the bar, and in
 * initData places a new ServicingOrderFragment_new into that container.
 */
package com.zentafen.ui.mydata;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.fragment.ServicingOrderFragment_new;

public class ServicingOrderActivity extends NewBaseActivity {

    Fragment fragment;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_servicing_order);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText("服务订单");
    }

    @Override
    public void initData() {
        fragment = new ServicingOrderFragment_new();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in frame_content, so the container holds only the
        // new one.
        transaction.replace(R.id.frame_content, fragment);
        // This commit still goes through if the activity state has already been saved, but in that
        // case the change can be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
