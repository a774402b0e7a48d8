/*
 * Camera directions; the order must match the CameraInfo facing codes, BACK 0 and FRONT 1.
 */
package com.zentafen.scanner.camera.open;

public enum CameraFacing {

  BACK, FRONT
}
