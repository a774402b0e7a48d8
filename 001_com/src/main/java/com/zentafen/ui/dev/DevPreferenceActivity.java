/*
 * Builds the developer settings screen in code: two checkboxes and a text field, each keyed by a
 * string resource so their values land in the default preferences under those keys. The last row
 * only carries a click listener, which does the applying. Each setting is enabled only when the
 * one before it is on.
 */
package com.zentafen.ui.dev;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.zentafen.R;

/**
 * 开发者选项: the back-end server settings that DevPreferencesConfig reads. "应用配置" applies them
 * and ends the process, so the next start uses them.
 */
public class DevPreferenceActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        CheckBoxPreference switchServer = new CheckBoxPreference(this);
        switchServer.setKey(getString(R.string.debug_enable_switch_server_key));
        switchServer.setTitle("允许切换后台服务器");
        screen.addPreference(switchServer);

        CheckBoxPreference customize = new CheckBoxPreference(this);
        customize.setKey(getString(R.string.debug_server_switch_customize_key));
        customize.setTitle("使用自定义服务器");
        screen.addPreference(customize);

        ShowValueEditTextPreference baseUrl = new ShowValueEditTextPreference(this, null);
        baseUrl.setKey(getString(R.string.debug_server_switch_customize_baseurl_key));
        baseUrl.setTitle("自定义服务器地址");
        screen.addPreference(baseUrl);

        Preference apply = new Preference(this);
        apply.setTitle("应用配置");
        apply.setOnPreferenceClickListener(new DevPreferenceActivityPreferenceClickListener(this));
        screen.addPreference(apply);

        setPreferenceScreen(screen);
        // Dependencies are looked up through the manager's current preference screen, so they are
        // set only after setPreferenceScreen; the custom server needs switching allowed, and the
        // address needs the custom server on.
        customize.setDependency(switchServer.getKey());
        baseUrl.setDependency(customize.getKey());
    }
}
