/*
 * Null-safe checks on an Activity's or Fragment's launch Intent and its extras, which return false
 * or null instead of throwing when any link in the chain is missing.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public final class IntentUtils {
    public static Bundle getNestedBundle(@Nullable Bundle input, @NonNull String key) {
        if (input == null) {
            return null;
        }
        // Bundle.getBundle yields null when the key is absent or maps to a value that isn't a
        // Bundle.
        return input.getBundle(key);
    }

    /**
     * @return {@code true} 当{@code activity}有{@link Intent}时;
     * {@code false} 其他情况
     */
    public static boolean hasIntent(Activity activity) {
        return activity != null && activity.getIntent() != null;
    }

    /**
     * @return {@code true} 当{@code activity}有{@link Intent}，并且{@link Intent}附带有{@link android.os.Bundle}时;
     * {@code false} 其他情况
     */
    public static boolean hasExtras(Activity activity) {
        return activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null;
    }

    public static boolean fragmentHasActivityIntent(Fragment fragment) {
        // Goes through hasExtras, so this is true only when the host activity's Intent also
        // carries extras, not merely when an Intent exists.
        return fragment != null && fragment.getActivity() != null && hasExtras(fragment.getActivity());
    }
}
