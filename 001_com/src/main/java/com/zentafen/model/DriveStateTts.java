/*
 * Declares no members and only names a subtype of ChatMessage2.
 */
package com.zentafen.model;

import com.zentafen.libs.module.TTs.ChatMessage2;

public interface DriveStateTts extends ChatMessage2 {

}
