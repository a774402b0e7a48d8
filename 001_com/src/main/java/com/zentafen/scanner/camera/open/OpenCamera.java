/*
 * Immutable holder that pairs an opened Camera with its id, its facing and its sensor orientation
 * in degrees, all as read from CameraInfo at open time.
 */
package com.zentafen.scanner.camera.open;

import android.hardware.Camera;

/**
 * 对{@link Camera}及其{@link android.hardware.Camera.CameraInfo}的包装。
 */
public final class OpenCamera {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Gives, for example, "Camera #1 : FRONT,270"; the char ',' is appended as text because
        // the left side is already a String.
        return "Camera #" + cameraId + " : "+ facing +  ','+ orientation;
    }

}
