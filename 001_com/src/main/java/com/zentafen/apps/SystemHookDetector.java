package com.zentafen.apps;

/**
 * Looks for hooking frameworks loaded into the process.
 */
public class SystemHookDetector {

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers",
            "com.saurik.substrate.MS"
    };

    /**
     * The class names of the hooking frameworks found, joined by ","; "" when none is loaded.
     */
    public static String getFlaggedNames() {
        StringBuilder builder = new StringBuilder();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, loader);
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(name);
            } catch (Throwable ignore) {
            }
        }
        return builder.toString();
    }
}
