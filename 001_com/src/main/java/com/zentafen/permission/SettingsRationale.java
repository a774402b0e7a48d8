package com.zentafen.permission;

/**
 * Has no methods. PermissionHelper passes it along but never calls it.
 */
public interface SettingsRationale {
}
