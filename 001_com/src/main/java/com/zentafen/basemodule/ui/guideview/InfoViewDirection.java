/*
 * Side or corner of the target where the info view is placed.
 */
package com.zentafen.basemodule.ui.guideview;

public enum InfoViewDirection {
    LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, BOTTOM_ALIGN_RIGHT
}
