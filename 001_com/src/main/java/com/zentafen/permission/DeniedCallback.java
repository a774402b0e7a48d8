/*
 * No-argument hook that PermissionHelper calls when the storage and camera request falls short.
 */
package com.zentafen.permission;

public interface DeniedCallback {
    void onDenied();
}
