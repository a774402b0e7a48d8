/*
 * Helps with camera orientation through a single shared instance. It can test whether camera 0
 * opens, set a preview's display rotation from the sensor mounting angle and the screen rotation,
 * and rotate captured bitmaps to match. The display and bitmap methods each read the camera's
 * CameraInfo by id before using its orientation.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 摄像头方向相关的辅助类
 */
public class CameraOrientation {

    private final static CameraOrientation instance = new CameraOrientation();

    public static CameraOrientation getInstance(){
        return  instance;
    }

    private CameraOrientation(){}

    /**
     * Probes camera 0 by opening it and setting a 90-degree display orientation. Any exception
     * makes the result false. The camera is released only when both calls succeeded, so it is not
     * held after a successful probe.
     */
    public static boolean canOpenCamera(){
        boolean canopen = false;
        Camera camera = null;
        try {
            camera = Camera.open(0);
            camera.setDisplayOrientation(90);
            canopen = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(canopen)
            camera.release();
        return canopen;
    }

    /**
     * Combines the sensor angle with the screen rotation. For a back camera with orientation 90
     * and ROTATION_90, the result is (90 - 90 + 360) % 360 = 0. For a front camera with
     * orientation 270 and ROTATION_0, the first step gives 270, and mirror compensation gives (360
     * - 270) % 360 = 90.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId,Camera camera){

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation){
            case Surface.ROTATION_0:degrees = 0;break;
            case Surface.ROTATION_90:degrees = 90;break;
            case Surface.ROTATION_180:degrees = 180;break;
            case Surface.ROTATION_270:degrees = 270;break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }



    /**
     *
     * @param cameraId
     * @param src  源位图
     * @return 使用源位图开辟的新位图
     */
    public Bitmap correctBitmapOrientation(int cameraId,Bitmap src){
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        // Rotates by the sensor angle alone; the screen rotation is not taken into account here.
        return rotateBitmap(cameraId, info.orientation, src);
    }


    /**
     * 旋转位图
     * @param src   源位图
     * @param cameraId  摄像头类型
     * @param orientation  方向
     * @return     目标位图
     */
    public Bitmap rotateBitmap(int cameraId ,int orientation , Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Camera id 1 is treated as the front camera. The horizontal flip is applied after the
        // rotation because postScale comes after postRotate in the matrix.
        if (cameraId == 1) {
            // 前置摄像头水平镜像
            matrix.postScale(-1.0F, 1.0F);
        }
        // Builds a new filtered bitmap from the whole source. The src bitmap is not recycled here.
        Bitmap newrepair = Bitmap.createBitmap(src, 0, 0,
                src.getWidth(),
                src.getHeight(), matrix, true);
        return newrepair;
    }

}
