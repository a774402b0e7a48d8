/*
 * Handles a click on a developer preference: it shows a toast, re-initialises the editable
 * configuration from the hosting activity, then ends the process with System.exit(0).
 */
package com.zentafen.ui.dev;

import android.preference.Preference;
import android.widget.Toast;

import com.zentafen.ZentafenConfigBase_EDITABLE;

/** 
 * 应用开发配置后退出进程
 */
class DevPreferenceActivityPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final private DevPreferenceActivity activity;

    DevPreferenceActivityPreferenceClickListener(DevPreferenceActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceClick(Preference arg0) {
        Toast.makeText(activity, "配置已生效", Toast.LENGTH_SHORT).show();
        ZentafenConfigBase_EDITABLE.init(activity);
        // The toast and the init call must run first, because nothing after this call executes
        // normally and the true result is not reached.
        System.exit(0);
        return true;
    }

}
