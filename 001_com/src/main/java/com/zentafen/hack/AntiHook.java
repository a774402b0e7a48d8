/*
 * Detects a rooted or hooked runtime from Java and through a native library loaded when the class
 * is first used. Root is reported if a `which su` lookup prints anything, if the build tags
 * contain "test-keys", or if a known su path exists. `isCompromised` adds a reflective read of the
 * "ro.secure" system property. It counts "0", or a lookup failure whose text mentions xposed, as
 * compromised. The native methods return text describing the process's memory maps and loaded
 * libraries, plus a native root verdict. The instance is a lazily created singleton.
 */
package com.zentafen.hack;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class AntiHook {
    public static final String TAG = "AntiHook";

    private static volatile AntiHook instance;


    static {
        try {
            // A load failure is only printed, so later calls to the native methods throw
            // UnsatisfiedLinkError.
            System.loadLibrary("security-lib");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private Runnable checkTask = AntiHook.this::runChecks;



    /**
     * Double-checked locking. The `volatile` field makes the constructed instance visible to other
     * threads once it is assigned.
     */
    public static AntiHook getInstance() {
        if (instance == null) {
            synchronized (AntiHook.class) {
                if (instance == null) {
                    instance = new AntiHook();
                }
            }
        }

        return instance;
    }

    private AntiHook() {
    }

    /**
     * Synchronized, so overlapping calls run these checks one at a time.
     */
    private synchronized void runChecks() {
        isCompromised();
        nativeCheckRoot();
        String maps = nativeCheckMaps();
        // The list argument here is two library names joined by "##".
        String so = nativeCheckSo("libwebviewchromium.so##libutilscallstack.so");
        if (!TextUtils.isEmpty(maps)) {
            maps.replace("  ", "");
        }

        if (!TextUtils.isEmpty(so)) {
            so.replace("  ", "");
        }
    }


    private boolean isRooted() {
        // Short-circuit order: the su command spawns a process first, and the cheaper checks run
        // only if it finds nothing.
        return hasSuCommand() || hasTestKeys() || hasSuFile();
    }

    /**
     * 是否拥有Test-keys秘钥
     */
    private boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * 是否存在su文件
     */
    private boolean hasSuFile() {
        // Returns true on the first path that exists. The order matters only for speed.
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        try {
            for (String path : paths) {
                if (new File(path).exists())
                    return true;
            }
        } catch (Throwable t) {
            return false;
        }


        return false;
    }

    private boolean hasSuCommand() {
        Process process = null;
        try {
            // Runs `which su`. Any output line means su was found. If the `which` binary is
            // missing, exec throws and the result is false. The process is destroyed in `finally`
            // on every path.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public native String nativeCheckMaps();

    public native String nativeCheckSo(String filteList);

    public native boolean nativeCheckRoot();


    private boolean containsXposed(String stackTraceString) {
        if (TextUtils.isEmpty(stackTraceString))
            return false;
        String substring = "xposed";
        // Case-insensitive, so "Xposed" and "XPOSED" both match.
        if (stackTraceString.toLowerCase().contains(substring)) {
            return true;
        }
        return false;
    }

    public boolean isCompromised() {
        Object str = null;
        try {
            // SystemProperties is a hidden platform class, so its `get(String)` method is reached
            // by reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", new Class[]{String.class});
            //参数
            Object[] params = new Object[1];
            params[0] = "ro.secure";
            str = method.invoke(null, params);
        } catch (Throwable e) {
            if (containsXposed(e.toString()))
                return true;
        }

        // A null property value from a failed lookup does not count. Only the exact string "0"
        // does.
        if (isRooted() || (str != null && "0".equals(str))) {
            return true;
        }
        return false;
    }
}
