/*
 * Hands two fixed 26-letter alphabets to ReplacementTransformationMethod. When text is displayed,
 * that class swaps each character found in the original array for the one at the same index of the
 * replacement array. The constructor flag decides which alphabet is the source and which is the
 * target.
 */
package com.zaldanix.common.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 车牌输入框的显示转换：upperCase 为 true 时小写字母显示为大写，否则大写显示为小写；输入的原文不变
 */
public class MaskTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final boolean upperCase;

    public MaskTransformationMethod(boolean upperCase) {
        this.upperCase = upperCase;
    }

    @Override
    protected char[] getOriginal() {
        return upperCase ? LOWER : UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return upperCase ? UPPER : LOWER;
    }
}
