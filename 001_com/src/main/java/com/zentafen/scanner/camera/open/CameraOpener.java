/*
 * Opens a camera through the android.hardware.Camera API and wraps it, with its facing and
 * orientation, in an OpenCamera. A negative id asks for an automatic choice: the first back-facing
 * camera, else camera 0. A non-negative id opens exactly that camera. Null comes back when the
 * device reports no cameras or a requested id is out of range.
 */
package com.zentafen.scanner.camera.open;

import android.hardware.Camera;

import com.zentafen.scanner.log.LogUtils;

/**
 * Camera 对象的静态包装和工厂方法类。
 * 调用open返回OpenCamera
 */
@SuppressWarnings("deprecation") // camera API
public final class CameraOpener {

    private static final String TAG = "com.zentafen.scanner.camera.open.b";

    private CameraOpener() {
    }

    /**
     * 开启一个相机
     */
    public static OpenCamera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            LogUtils.error(TAG, "No cameras!");
            return null;
        }

        // Any negative value, such as -1, selects the automatic search below.
        boolean explicitRequest = cameraId >= 0;

        Camera.CameraInfo selectedCameraInfo = null;
        Camera camera;
        if (!explicitRequest) {

            // Find a camera. Prefer first BACK-facing camera, else first camera, whatever that is
            cameraId = 0;
            while (cameraId < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // The facing code indexes CameraFacing.values(), so the enum order has to follow
                // the platform codes.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    selectedCameraInfo = cameraInfo;
                    break;
                }
                cameraId++;
            }
        } else {
            selectedCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, selectedCameraInfo);
        }

        // If the loop finds no back camera, cameraId ends equal to numCameras (for example 2 of
        // 2), which routes to the fallback branch.
        if (cameraId < numCameras) {
            LogUtils.info(TAG, "Opening camera #" + cameraId);
            camera = Camera.open(cameraId);
        } else {
            if (explicitRequest) {
                LogUtils.error(TAG, "Requested camera does not exist: " + cameraId);
                camera = null;
            } else {
                LogUtils.info(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                // Camera info is re-read for camera 0 so that facing and orientation describe the
                // camera actually opened.
                camera = Camera.open(0);
                selectedCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, selectedCameraInfo);
            }
        }

        if (camera == null) {
            return null;
        }

        return new OpenCamera(cameraId, camera, CameraFacing.values()[selectedCameraInfo.facing],
                selectedCameraInfo.orientation);
    }

}
