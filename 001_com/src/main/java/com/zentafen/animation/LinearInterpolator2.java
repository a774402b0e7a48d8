/*
 * Maps each input fraction straight to itself, so animation progress moves at a constant rate.
 * getInstance hands out one lazily created shared instance, and its double-checked lock makes
 * concurrent first calls build only one.
 */
package com.zentafen.animation;

import android.view.animation.Interpolator;

public final class LinearInterpolator2 implements Interpolator {

    private static Object lock = new Object();
    private static volatile LinearInterpolator2 instance = null;

    public static LinearInterpolator2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LinearInterpolator2();
                }
            }
        }
        return instance;
    }

    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
