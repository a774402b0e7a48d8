// Stand-in for AndPermission's Permission.Group (obfuscated e.e.a_2): the permission groups the app asks for.
package com.yanzhenjie.permission.e.e;

import android.Manifest;

public final class a_2 {
    /** CAMERA */
    public static final String[] b = {Manifest.permission.CAMERA};
    /** location, up to API 28 */
    public static final String[] d = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** location, from API 29 with the background location */
    public static final String[] e = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /** MICROPHONE */
    public static final String[] f = {Manifest.permission.RECORD_AUDIO};
    /** STORAGE */
    public static final String[] j = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private a_2() {
    }
}
