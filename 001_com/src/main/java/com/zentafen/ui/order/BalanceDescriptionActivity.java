/*
 * A screen that only shows a fixed passenger-explanation layout and sets its title. Its lifecycle
 * overrides report post-create, post-resume, start and stop events to the NBS tracing agent, using
 * the class name as the key. The view setup step is empty.
 */
package com.zentafen.ui.order;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;

/**
 * 乘客说明界面
 */
@NBSInstrumented
public class BalanceDescriptionActivity extends NewBaseActivity implements TraceFieldInterface {
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_balance_description);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("乘客说明");
    }

    @Override
    public void initView() {

    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The trace event is recorded before the superclass call, and the same order is kept in
        // the other three hooks.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
