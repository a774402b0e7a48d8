/*
 * Runs a version check and decides when to open the download screen for an available update. check
 * does nothing while a DownloadActivity is on top; otherwise it finishes the other
 * DownloadActivity instances and passes updateListener to VersionUpdateManager. When a result
 * flags an update for a driver user with pending syncs, the entry is parked in pendingEntry and a
 * sync is triggered. serviceListener opens the download screen once a sync reports on the road
 * with zero pending. Other users, and drivers with nothing pending, go to the download screen at
 * once.
 */
package com.zentafen.biz.update;

import android.app.Activity;

import com.zentafen.ZentafenApplication;
import com.zentafen.biz.version.VersionUpdateManager;
import com.zentafen.model.UserIndentity;
import com.zentafen.model.VersionUpdateEntry;
import com.zentafen.net.service.OrderSyncManager;
import com.zentafen.net.service.VersionCheckThread;
import com.zentafen.ui.DownloadActivity;

import java.util.List;

public class VersionUpdateChecker {
    private static final VersionUpdateChecker instance = new VersionUpdateChecker();
    /**
     * Update waiting for the sync to finish. It is cleared just before the download screen opens,
     * so one stored entry opens at most once.
     */
    private VersionUpdateEntry pendingEntry;

    public static VersionUpdateChecker getInstance() {
        return instance;
    }

    private VersionUpdateChecker() {
    }

    public void check() {
        if (!isDownloadActivityOnTop()) {
            finishDownloadActivities();
            VersionUpdateManager.getInstance().checkVersion(updateListener);
        }
    }

    private VersionCheckThread.VersionListener updateListener = new VersionCheckThread.VersionListener() {
        @Override
        public void onVersionInfo(int version, String downloadPath, String downloadNotes, boolean complete, String isForce, String isUpdate) {
            // Only isUpdate equal to "1" acts; any other value, null included, is ignored, and
            // onFailure does nothing.
            if ("1".equals(isUpdate)) {
                VersionUpdateEntry entry = new VersionUpdateEntry();
                entry.setVersion(version);
                entry.setDownloadPath(downloadPath);
                entry.setDownloadNotes(downloadNotes);
                entry.setComplete(complete);
                entry.setIs_force(isForce);
                entry.setIs_update(isUpdate);
                // Stored first so that serviceListener can find it after the sync.
                setPendingEntry(entry);
                if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
                    int pendingCount = OrderSyncManager.getInstance(ZentafenApplication.getInstance()).getPendingCount();
                    if (pendingCount > 0) {
                        OrderSyncManager.getInstance(ZentafenApplication.getInstance()).triggerCacheSync();
                        // The listener is registered after the sync is triggered.
                        OrderSyncManager.getInstance(ZentafenApplication.getInstance()).addListener(serviceListener);
                    } else {
                        setPendingEntry(null);
                        VersionUpdateManager.getInstance().openDownloadActivity(ZentafenApplication.getInstance(), entry);
                    }
                } else {
                    VersionUpdateManager.getInstance().openDownloadActivity(ZentafenApplication.getInstance(), entry);
                }
            }
        }

        @Override
        public void onFailure(int versionCode, String message) {

        }
    };

    private OrderSyncManager.SyncListener serviceListener = new OrderSyncManager.SyncListener() {
        @Override
        public void onSync(boolean onTheRoad, int pendingCount) {
            // Both conditions must hold. For example onSync(true, 0) opens the stored entry, while
            // (true, 3) or (false, 0) keep waiting.
            if (onTheRoad && pendingCount == 0) {
                VersionUpdateEntry entry = getPendingEntry();
                if (entry != null) {
                    setPendingEntry(null);
                    VersionUpdateManager.getInstance().openDownloadActivity(ZentafenApplication.getInstance(), entry);
                }
            }
        }
    };

    private void setPendingEntry(VersionUpdateEntry model) {
        this.pendingEntry = model;
    }

    private VersionUpdateEntry getPendingEntry() {
        return pendingEntry;
    }

    /**
     * The last element of the activity stack is treated as the top. A null or empty stack gives
     * false.
     */
    private boolean isDownloadActivityOnTop() {
        List<Activity> activityList = ZentafenApplication.getInstance().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            Activity topActivity = activityList.get(activityList.size() - 1);
            return topActivity instanceof DownloadActivity;
        }

        return false;
    }

    private void finishDownloadActivities() {
        List<Activity> activityList = ZentafenApplication.getInstance().getActivityStack();
        if (activityList != null && activityList.size() > 0) {
            // The loop stops before the last element, so the top activity is never finished here.
            // check calls this only when that top activity is not a DownloadActivity.
            for (int i = 0; i < activityList.size() - 1; i++) {
                Activity activity = activityList.get(i);
                if (activity instanceof DownloadActivity) {
                    activity.finish();
                }
            }
        }
    }
}
