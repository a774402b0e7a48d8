/*
 * Two screen orientations, portrait and landscape.
 */
package com.zentafen.scanner;

public enum Orientation {
    PORTRAIT,LANDSCAPE
}
