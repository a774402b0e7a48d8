/*
 * Shows a live camera preview for taking a profile photo, with one button to switch cameras and
 * another to pick an album image instead. The SurfaceHolder callbacks and onResume open the camera
 * and start the preview, and onPause and surfaceDestroyed release it. All of these paths share the
 * camera field through onItemUnchecked, startPreview and releaseCamera. startPreview applies focus
 * and size settings, which set autoFocusContinuous and layoutHeight for later use when a picture
 * is taken. A captured picture is rotated, scaled, saved to a file and handed to
 * PhotoDisplayActivity, while an album pick goes through PhotoPicker, whose result arrives via
 * onActivityResult and ends in an avatar upload.
 */
package com.zentafen.ui.myyidao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.driver.AvatarUploader;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.BitmapUtils;
import com.zentafen.libs.utils.CameraFacingHelper;
import com.zentafen.libs.utils.CameraOrientation;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.photo.PhotoPicker;
import com.zentafen.ui.view.CustomAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class EditPhotoActivity extends NewBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "EditPhotoActivity";
    ImageView cameraSwitchButton;
    ImageView takePhotoButton;
    TextView albumButton;
    private SurfaceView surfaceView;
    private Camera camera;
    private int cameraId;
    private SurfaceHolder surfaceHolder;
    private PhotoPicker imageSaver;
    private String savePath = "";
    private int screenWidth, screenHeight;
    /**
     * Set from CameraOrientation.canOpenCamera in initViews. When false, onResume hides the
     * preview and shows the settings dialog instead of opening the camera.
     */
    private boolean hasCameraPermission = false;
    /**
     * Gate against overlapping captures. It is cleared in takePhoto and set back in onResume or
     * when autoFocus throws.
     */
    private boolean canTakePicture = true;
    /**
     * Stays 0 until configureParameters has a preview size the camera accepts. While it is 0,
     * captured pictures are saved unscaled.
     */
    private int layoutHeight;
    /**
     * Static, so the value written by the most recent configureParameters call is shared by every
     * instance of this activity.
     */
    private static boolean autoFocusContinuous;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_edit_photo);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.edit_photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = EditPhotoActivity.this;

        initViews();
        initCameraState();

        // If storage is not mounted, savePath stays empty, and saveAvatar refuses to run in that
        // state anyway.
        if (FileUtils.isExternalStorageMounted()) {
            savePath = FileUtils
                    .getOrCreateStorageDir(this, true, "dirverPhoto")
                    .toString();
        }

        imageSaver = new PhotoPicker(this);
    }

    private void initViews() {
        cameraSwitchButton = (ImageView) findViewById(R.id.iv_camera_front_back);
        cameraSwitchButton.setOnClickListener(this);
        takePhotoButton = (ImageView) findViewById(R.id.iv_photo_graph);
        takePhotoButton.setOnClickListener(this);
        albumButton = (TextView) findViewById(R.id.tv_image_picture_album);
        albumButton.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // Without camera access, the capture and switch buttons lose their listeners and no
        // surface callback is added, so the camera is never opened from the surface path.
        if (CameraOrientation.canOpenCamera()) {
            hasCameraPermission = true;
            surfaceView.setVisibility(View.VISIBLE);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        } else {
            hasCameraPermission = false;
            takePhotoButton.setOnClickListener(null);
            cameraSwitchButton.setOnClickListener(null);

            surfaceView.setVisibility(View.GONE);
            showPermissionDialog();
        }
    }

    /**
     * Needs initViews to have run first, because it changes cameraSwitchButton's visibility. The
     * switch button is shown only when a front camera exists. With only a back camera it is
     * hidden, and with no camera at all the activity finishes.
     */
    private void initCameraState() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        boolean hasBackCamera = CameraFacingHelper.getInstance().hasBackCamera();
        boolean hasFrontCamera = CameraFacingHelper.getInstance().hasFrontCamera();
        if (Camera.getNumberOfCameras() > 0) {
            if (hasFrontCamera) {
                cameraSwitchButton.setVisibility(View.VISIBLE);
                cameraId = CameraFacingHelper.getInstance().getCameraFacing();
            } else if (hasBackCamera){
                cameraSwitchButton.setVisibility(View.GONE);
                cameraId = CameraFacingHelper.getInstance().getCameraFacing();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only opens when onResume has not already opened the camera, so a single Camera instance
        // is held.
        if (camera == null) {
            camera = onItemUnchecked(cameraId);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera == null) {
            if (this.surfaceHolder != null && camera != null) {
                startPreview(camera, this.surfaceHolder);
            }
        } else {
            // The preview is (re)started on every size or format change of the surface, which also
            // re-applies parameters and the layout height.
            startPreview(camera, surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Drops the callback before releasing the camera. onResume adds it again when it restarts
        // the preview.
        surfaceHolder.removeCallback(this);
        releaseCamera();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_camera_front_back:
                switchCamera();
                break;
            case R.id.iv_photo_graph:
                if (!PhoneUtils.isDoubleClick()) {
                    takePhoto();
                }
                break;
            case R.id.tv_image_picture_album:
                // Despite the method name, this starts picking an image from the album through
                // PhotoPicker.
                saveAvatar();
                break;
            default:
                break;
        }
    }

    private void saveAvatar() {
        if (FileUtils.isExternalStorageMounted()) {
            try {
                // The listener runs once PhotoPicker has the image saved as head.png under
                // savePath. It then triggers the "head" avatar upload and closes this screen.
                imageSaver.startPicking(new PhotoPicker.OnPhotoReadyListener() {

                    @Override
                    public void onPhotoReady(Bitmap bitmap, ByteArrayOutputStream baos,
                                             File file) {
                        AvatarUploader.getInstance().uploadAvatar("head", context);
                        finish();
                    }
                }, savePath, "head.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showErrorToast(R.string.driver_info_avatar_save_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, so a cancelled pick leaves this screen open with
        // nothing uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (imageSaver != null) {
                imageSaver.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 开始拍照
     */
    private void takePhoto() {
        // Opens the camera lazily in case it was released. If opening fails, onItemUnchecked has
        // already shown the permission dialog and nothing is captured.
        if (camera == null) {
            camera = onItemUnchecked(cameraId);
        }
        if (camera == null) {
            return;
        }

        if (!canTakePicture || !isAppForeground() || isFinishing() || camera == null) {
            return;
        }

        // Cleared before the asynchronous capture and set back in onResume, or when focusing
        // throws, so at most one picture is taken per resume.
        canTakePicture = false;
        // With continuous-picture focus the camera already keeps itself focused, so the shot is
        // taken directly. Otherwise a single autoFocus pass runs first, and the capture happens
        // whether or not focus succeeded.
        if (autoFocusContinuous) {
            capturePicture();
        } else {
            focusAndTakePicture();
        }
    }

    private void focusAndTakePicture() {
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    capturePicture();
                }
            });
        } catch (Exception e) {
            canTakePicture = true;
        }
    }

    private void capturePicture() {
        // Only the JPEG callback is given, so data holds the encoded image, which decodeByteArray
        // turns into a Bitmap.
        camera.takePicture(null, null, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                // 旋转照片方向
                Bitmap correctedBitmap = CameraOrientation.getInstance().correctBitmapOrientation(cameraId, bitmap);
                // Scales to the same size as the preview surface. For example, a 1080-pixel-wide
                // screen with a 1920x1080 preview gives layoutHeight 1920, so the saved image is
                // 1080x1920.
                if (layoutHeight != 0) {
                    correctedBitmap = Bitmap.createScaledBitmap(correctedBitmap, screenWidth, layoutHeight, true);
                }

                // The file name is the current time in milliseconds, so each capture gets a new
                // file in the app-specific DCIM directory.
                final String photoPath = getExternalFilesDir(
                        Environment.DIRECTORY_DCIM).getPath()
                        + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveBitmap(context.getApplicationContext(), correctedBitmap, photoPath, 100);

                // Both bitmaps are recycled only after saveBitmap has written the file.
                // canTakePicture stays false until this activity resumes again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (!correctedBitmap.isRecycled()) {
                    correctedBitmap.recycle();
                }

                Intent photoDisplayIntent = new Intent(EditPhotoActivity.this, PhotoDisplayActivity.class);
                photoDisplayIntent.putExtra("img_path", photoPath);
                photoDisplayIntent.putExtra("isgoBack", 1);
                startActivity(photoDisplayIntent);
            }
        });
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        // The old camera must be released before the other one can be opened.
        releaseCamera();
        // Toggles the camera index between 0 and 1. Any value other than 1 becomes 1.
        if (cameraId == 1) {
            cameraId = 0;
        } else {
            cameraId = 1;
        }

        camera = onItemUnchecked(cameraId);
        if (this.surfaceHolder != null) {
            startPreview(camera, this.surfaceHolder);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Detaches the preview callback before stopping and releasing. Nulling the field lets
            // the next onResume, surfaceCreated or takePhoto reopen the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened, and shows the permission
     * dialog in that case. Every caller checks for null or reaches startPreview, which catches the
     * resulting exception.
     */
    private Camera onItemUnchecked(int id) {
        Camera camere = null;
        try {
            camere = Camera.open(id);
        } catch (Exception e) {
            showPermissionDialog();
        }
        return camere;
    }

    /**
     * Parameters are applied before the display is attached and the orientation is set, and only
     * then does the preview start. Any failure is printed and leaves the preview stopped.
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        try {
            configureParameters(camera);
            camera.setPreviewDisplay(surfaceHolder);
            CameraOrientation.getInstance().setCameraDisplayOrientation(this, cameraId, camera);
            camera.startPreview();
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The flag is rewritten on every preview start, so after switching cameras it reflects the
        // camera currently open.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            autoFocusContinuous = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            autoFocusContinuous = false;
        }
        int picWidth = 0, picHeight = 0;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes.size() >= 1) {
            for (Camera.Size size : sizes) {
                // Takes the first supported preview size the camera accepts through setParameters,
                // trying the next size whenever setParameters throws. The same size is used for
                // captured pictures.
                if (size.width >= 0 && size.height >= 0) {
                    int width = size.width;
                    int height = size.height;
                    parameters.setPreviewSize(width, height);
                    parameters.setPictureSize(width, height);
                    try {
                        camera.setParameters(parameters);
                        // only a size the camera accepted is used for the layout
                        picWidth = width;
                        picHeight = height;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (picWidth > 0 && picHeight > 0) {
            // Camera sizes are landscape, so width over height gives the portrait height for a
            // full-width surface. For example, screenWidth 720 with a 1280x720 size gives
            // 720*1280/720 = 1280.
            layoutHeight = screenWidth * picWidth / picHeight;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    screenWidth, layoutHeight);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause. The preview is restarted here only when a holder
        // was obtained in initViews, and the callback is added again because surfaceDestroyed
        // removed it.
        if (hasCameraPermission) {
            if (camera == null) {
                camera = onItemUnchecked(cameraId);
                if (this.surfaceHolder != null && camera != null) {
                    surfaceHolder = surfaceView.getHolder();
                    surfaceHolder.addCallback(this);
                    startPreview(camera, surfaceHolder);
                }
            }
        } else {
            surfaceView.setVisibility(View.GONE);
            showPermissionDialog();
        }

        // Runs on every resume, including the return from PhotoDisplayActivity, so a new capture
        // is allowed again.
        canTakePicture = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the activity is not in the foreground, and
        // onResume opens it again.
        releaseCamera();
    }

    /**
     * Both buttons finish this activity. The positive button first opens this app's details page
     * in system settings, using the older InstalledAppDetails screen on API level 8 and below.
     */
    private void showPermissionDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(this)
                .setMessageRes(R.string.photo_authority_hint)
                .setPositiveButton(R.string.go_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 引导用户到设置中去进行设置
                                Intent intent = new Intent();
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",
                                            context.getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName(
                                                    "com.android.settings",
                                                    "com.android.settings.InstalledAppDetails");
                                    intent.putExtra(
                                            "com.android.settings.ApplicationPkgName",
                                            context.getPackageName());
                                }
                                startActivity(intent);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
        dialog.show();
    }
}
