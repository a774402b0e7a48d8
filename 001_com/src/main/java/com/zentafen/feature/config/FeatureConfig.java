package com.zentafen.feature.config;

/**
 * Feature switches of the driver app. Each is off unless its system property is "true", so a
 * build or a test run can turn one on.
 */
public final class FeatureConfig {

    /** Hides the grade (active value) entry on the home screen. */
    public static final String GRADE_HIDDEN = "zentafen.feature.grade_hidden";

    private FeatureConfig() {
    }

    public static boolean isGradeHidden() {
        return Boolean.getBoolean(GRADE_HIDDEN);
    }
}
