/*
 * Null checks that throw NullPointerException with a message and otherwise return the argument, so
 * a check can sit inline in an assignment.
 */
package com.zentafen.libs.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class Preconditions {
    /**
     * Builds the message from the Class's toString. For String the message reads "class
     * java.lang.String required to be non-null."
     */
    @NonNull
    public static <T> T requireNonNull(@Nullable T obj,
                                       @NonNull Class<T> cls) throws NullPointerException{
        return requireNonNull(obj, cls.toString() + " required to be non-null.");
    }

    @NonNull
    public static <T> T requireNonNull(@Nullable T obj,
                                       @NonNull String message) throws NullPointerException{
        if(obj == null) {
            throw new NullPointerException(message);
        }

        return obj;
    }
}
