/*
 * Stacks the camera preview surface, the scan background and the scan-line animation over one
 * another, then ties the camera's life to two conditions. start() sets running, surfaceCreated
 * sets surfaceReady, and both call openCameraIfReady, so the camera opens once both hold, in
 * either order. stop() and surfaceDestroyed release it. Preview frames go one at a time to a
 * HandlerThread for ZXing decoding, and frames that arrive while one is still decoding are
 * dropped. Found text is posted back to the main thread.
 */
package com.zentafen.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zentafen.scanner.camera.open.CameraOpener;
import com.zentafen.scanner.camera.open.OpenCamera;
import com.zentafen.scanner.log.LogUtils;

import java.io.IOException;

/**
 * QR code scanner: the camera preview under the scan frame and its moving line. Preview frames are
 * decoded with ZXing on a worker thread; the first text found goes to the listener on the main
 * thread, and decoding goes on until stop().
 */
public class YCScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "YCScannerView";

    public interface ScanResultListener {
        void onScanResult(String text);
    }

    private final SurfaceView surfaceView;
    private final YCScannerBackgroundView backgroundView;
    private final YCScannerAnimationView animationView;
    /**
     * Used only by decode tasks on the decode thread, and the decoding flag keeps those tasks one
     * at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Brings decode results back to the UI thread for the listener.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null exactly while a camera is held; the guard in openCameraIfReady, closeCamera and
     * applyFlash all rely on this.
     */
    private OpenCamera openCamera;
    /**
     * Created by start() and quit and nulled by stop(); onPreviewFrame skips frames while
     * decodeHandler is null.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private ScanResultListener scanResultListener;
    /**
     * Kept so that a flash choice made before the camera opens is applied when it opens.
     */
    private boolean flashEnabled;
    private boolean surfaceReady;
    private boolean running;
    /**
     * Volatile because it is set in onPreviewFrame and cleared on the decode thread.
     */
    private volatile boolean decoding;

    public YCScannerView(Context context) {
        this(context, null);
    }

    public YCScannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCScannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        backgroundView = new YCScannerBackgroundView(context);
        animationView = new YCScannerAnimationView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Surface creation and destruction drive opening and closing the camera.
        surfaceView.getHolder().addCallback(this);
    }

    public void setScanResultListener(ScanResultListener listener) {
        this.scanResultListener = listener;
    }

    public void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
        // Does nothing until a camera is open; openCameraIfReady applies the stored value then.
        applyFlash();
    }

    public void start() {
        running = true;
        animationView.start();
        // A second start() without stop() reuses the existing decode thread.
        if (decodeThread == null) {
            decodeThread = new HandlerThread(TAG);
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        // Opens nothing until the surface exists; surfaceCreated calls this again.
        openCameraIfReady();
    }

    public void stop() {
        running = false;
        animationView.stop();
        // The camera is released before the thread quits, so no new frames are posted to a dying
        // looper.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    private void openCameraIfReady() {
        // Returns unless the view was started, the surface exists and no camera is held yet.
        if (!running || !surfaceReady || openCamera != null) {
            return;
        }
        try {
            openCamera = CameraOpener.open(-1);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "camera open failed: " + e.getMessage());
            openCamera = null;
        }
        // A failed open, whether by exception or a null result, leaves openCamera null and returns
        // without touching the camera.
        if (openCamera == null) {
            return;
        }
        Camera camera = openCamera.getCamera();
        try {
            // The display must be set before startPreview. Flash is applied here because a camera
            // now exists.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setDisplayOrientation(openCamera.getOrientation());
            applyFlash();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, "camera preview failed: " + e.getMessage());
            // Releasing the camera and nulling openCamera lets a later surfaceCreated or start()
            // try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (openCamera != null) {
            Camera camera = openCamera.getCamera();
            // The callback is cleared first so that no frame is delivered during stopPreview and
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            openCamera = null;
        }
    }

    private void applyFlash() {
        if (openCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = openCamera.getCamera().getParameters();
            parameters.setFlashMode(flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            openCamera.getCamera().setParameters(parameters);
        } catch (RuntimeException e) {
            // If the device rejects the flash mode, the error is only logged and preview keeps
            // running.
            LogUtils.error(TAG, "flash not supported: " + e.getMessage());
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Skips the frame while one is being decoded, after stop(), or when there is no data.
        if (decoding || decodeHandler == null || data == null) {
            return;
        }
        // The preview size is read here, on the callback, and captured for the worker.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Set before posting so that the next frames are skipped until this one finishes.
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                // Cleared before the result is posted, so decoding resumes at once and the
                // listener may receive the same text again.
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread, so results that arrive after stop() are
                            // dropped.
                            if (running && scanResultListener != null) {
                                scanResultListener.onScanResult(text);
                            }
                        }
                    });
                }
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        // The whole frame is decoded, not just the scan window; a 1280x720 preview gives
        // Rect(0,0,1280,720).
        Rect frame = new Rect(0, 0, width, height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                frame.left, frame.top, frame.width(), frame.height(), false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset after every frame so that each decode starts from a fresh state.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCameraIfReady();
    }

    /**
     * Size changes are ignored; the orientation stays as it was set when the camera opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // running is left as it is, so the camera reopens when the surface returns if stop() was
        // not called.
        surfaceReady = false;
        closeCamera();
    }
}
