package com.zentafen.customview.recyclerview.decoration;

/**
 * How a divider is drawn: as a drawable filling its bounds, or as a line with a paint.
 */
public enum DividerType {
    DRAWABLE, PAINT
}
