/*
 * Holds the app display name in a mutable, non-final static field.
 */
package com.zentafen.appsupport.constants;

public class AppConstants {
    public static String appName = "快行车主端";
}
