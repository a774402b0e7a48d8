package com.zentafen;

import android.content.Context;
import android.text.TextUtils;

import com.zentafen.R;
import com.zentafen.ui.dev.DevPreferencesConfig;
import com.zentafen.ui.dev.util.SharedPreferenceUtils;

/**
 * The back-end server chosen in the developer settings.
 */
public class ZentafenConfigBase_EDITABLE {

    /** Stores the chosen server type under the developer setting the settings screen shows. */
    public static void saveBackEndtype(String type, Context context) {
        SharedPreferenceUtils.putStringPreference(context,
                context.getResources().getString(R.string.debug_server_type_key), type);
    }

    /**
     * Applies the developer settings: with server switching and a customised server on, the
     * customised base URL becomes DriverConstants.baseUrl.
     */
    public static void init(Context context) {
        DevPreferencesConfig config = DevPreferencesConfig.getInstance(context);
        if (config.isEnableSwitchBackServer() && config.isEnableCustomizeBackServer()) {
            String url = config.getCustomizeBackServerBaseURL();
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                DriverConstants.baseUrl = url;
            }
        }
    }
}
