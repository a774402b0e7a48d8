/*
 * Tests two floats for near equality: exactly equal, within an absolute 1e-6, or within 1e-6 times
 * the larger magnitude.
 */
package com.talrazo.maptoollib.floats;

/**
 * 浮点数比较
 */
public final class FloatUtils {

    private static final float EPSILON = 1e-6f;

    private FloatUtils() {
    }

    /**
     * 两数之差在误差范围内即视为相等
     */
    public static boolean nearlyEquals(float a, float b) {
        if (a == b) {
            return true;
        }
        float diff = Math.abs(a - b);
        float scale = Math.max(Math.abs(a), Math.abs(b));
        return diff <= EPSILON || diff <= scale * EPSILON;
    }
}
