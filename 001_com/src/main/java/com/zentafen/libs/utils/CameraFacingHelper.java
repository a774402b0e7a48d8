/*
 * Checks which way the device's cameras face by looping over every camera index through the legacy
 * Camera API and reading each one's CameraInfo. A single shared instance is exposed, and the two
 * public checks reuse one private search that stops at the first match.
 */
package com.zentafen.libs.utils;

import android.hardware.Camera;

/**
 * 检测摄像头信息
 */
public class  CameraFacingHelper {
    private final static CameraFacingHelper instance = new CameraFacingHelper();
    public static CameraFacingHelper getInstance(){
        return instance;
    }


    /**
     * Reuses one CameraInfo for every index and returns true on the first camera whose facing
     * equals the requested constant. If there are no cameras, the loop never runs and the result
     * is false.
     */
    private boolean  hasCameraFacing(int facing){
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( facing == cameraInfo.facing ) {
                return  true;
            }
        }
        return false;
    }


    /**
     * 检测改设备是否有后置摄像头
     * @return  true 有  false  木有
     */
    public boolean hasBackCamera(){
        return  hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }



    /**
     * 检测改设备是否有前置摄像头
     * @return  true 有  false  木有
     */
    public boolean hasFrontCamera(){
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Returns the front-facing constant as soon as any front camera is found. Otherwise it returns
     * the facing of the last camera checked.
     */
    public int getCameraFacing(){
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing ) {
                return  cameraInfo.facing;
            }
        }
        // With zero cameras, this is the facing field of a CameraInfo that getCameraInfo never
        // filled.
        return cameraInfo.facing;
    }
}
