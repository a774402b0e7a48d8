// Stand-in for the hcicloud SDK's HciCloudSys: system init/release; its authorization check always refuses.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.ConfigParam;

public class HciCloudSys {

    public static final int HCI_ERR_NONE = 0;
    public static final int HCI_ERR_CONFIG_INVALID = 2;
    public static final int HCI_ERR_CHECK_AUTH_FAILED = 7;
    public static final int HCI_ERR_SYS_NOT_INIT = 100;
    public static final int HCI_ERR_SYS_ALREADY_INIT = 101;
    public static final int HCI_ERR_AUTHFILE_INVALID = 111;

    private static final String[] REQUIRED = {"authPath", "cloudUrl", "developerKey", "appKey"};

    private static String config;
    /** Expiry of the authorization in epoch seconds; 0 while none was granted. */
    private static long authExpireTime;

    public static synchronized int hciInit(String initConfig, Context context) {
        if (config != null) {
            return HCI_ERR_SYS_ALREADY_INIT;
        }
        for (String key : REQUIRED) {
            String value = ConfigParam.valueOf(initConfig, key);
            if (value == null || value.isEmpty()) {
                return HCI_ERR_CONFIG_INVALID;
            }
        }
        config = initConfig;
        return HCI_ERR_NONE;
    }

    public static synchronized int hciRelease() {
        if (config == null) {
            return HCI_ERR_SYS_NOT_INIT;
        }
        config = null;
        return HCI_ERR_NONE;
    }

    /** With no authorization granted the auth file counts as invalid. */
    public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        if (config == null) {
            return HCI_ERR_SYS_NOT_INIT;
        }
        expireTime.setExpireTime(authExpireTime);
        return authExpireTime == 0 ? HCI_ERR_AUTHFILE_INVALID : HCI_ERR_NONE;
    }

    /** The licence check: this stand-in grants no authorization. */
    public static synchronized int hciCheckAuth() {
        if (config == null) {
            return HCI_ERR_SYS_NOT_INIT;
        }
        return HCI_ERR_CHECK_AUTH_FAILED;
    }
}
