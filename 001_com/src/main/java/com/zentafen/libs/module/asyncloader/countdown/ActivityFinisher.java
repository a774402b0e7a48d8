/*
 * A timer task that finishes an activity when it runs. It holds the activity weakly, so a queued
 * finish does not keep the activity alive.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityFinisher extends TimerRunnable {
    private WeakReference<Activity> activityRef = null;
    
    public ActivityFinisher(Activity activity) {
        activityRef = new WeakReference<Activity> (activity);
    }
    
    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (null != activity) {
            activity.finish();
        }
    }

}
