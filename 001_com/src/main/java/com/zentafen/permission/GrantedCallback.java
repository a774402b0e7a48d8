/*
 * No-argument hook called from each PermissionHelper request flow's success path; callers may pass
 * null.
 */
package com.zentafen.permission;

public interface GrantedCallback {
    void onGranted();
}
