/*
 * Lets a user pick a gallery image, crops it with the system crop activity, saves it to a
 * caller-chosen file and hands a JPEG copy back through a listener. startPicking prepares the
 * output file and opens the gallery. The host activity must forward its results to
 * onActivityResult, which sends the gallery result to cropping and the crop result to
 * compressAndSave. The crop writes to a timestamped file in external storage whose path, kept in
 * photoPath, compressAndSave decodes. Saving and compression run in an AsyncTask, and the listener
 * is called on the main thread afterwards.
 */
package com.zentafen.libs.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.ImageHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {
    private Activity activity;
    private String logTag = "CheckPhoto";
    private String photoPath = "";
    /**
     * Static, so it is shared by every PhotoPicker instance, and the latest startPicking decides
     * where all of them save.
     */
    private static File outputFile;
    private String tempFileName = "";

    private OnPhotoReadyListener listener = null;

    /**
     * 250 by 250 serves as the crop aspect, the crop output size and the decoding target in
     * compressAndSave.
     */
    private int cropWidth = 250;
    private int cropHeight = 250;

    private String photoSuffix = "";

    private static final int PHOTO_REQUEST_GALLERY = 1;
    private static final int PHOTO_REQUEST_CAMERA = 2;
    private static final int PHOTO_REQUEST_CROP = 3;

    public PhotoPicker(Activity activity) {
        this.activity = activity;

        // Read only in the custom result-code branch of onActivityResult, where it names a file in
        // the app's internal files directory.
        tempFileName = "temp.jpg";
    }

    /**
     * The name depends only on photoSuffix, so every call within one picking session returns the
     * same photo_<millis>.jpg. The crop output and the later decode therefore share one file.
     * Creation errors are ignored and the File is returned anyway.
     */
    private File createPhotoFile() {
        File photoFile = new File(Environment.getExternalStorageDirectory(), "photo_" + photoSuffix + ".jpg");
        photoPath = photoFile.getAbsolutePath();
        try {
            if (!photoFile.exists()) photoFile.createNewFile();
        } catch (IOException e) {

        }
        return photoFile;
    }

    // 从相册中选取照片
    public void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 调用系统的裁剪功能
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("aspectX", cropWidth);
        intent.putExtra("aspectY", cropHeight);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("return-data", true);
        intent.putExtra("output", Uri.fromFile(createPhotoFile()));
        // If no activity handles the crop action, the exception is caught and no crop result
        // reaches onActivityResult.
        try {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CROP);
        } catch (Exception e) {
        }
    }

    /**
     * Input and output both come from createPhotoFile, so the photo at that path is cropped in
     * place.
     */
    private void cropCameraImage() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(createPhotoFile()), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropWidth);
        intent.putExtra("aspectY", cropHeight);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(createPhotoFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        try {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CROP);
        } catch (Exception e) {
        }
    }

    private void compressAndSave() {
        Log2.warn(logTag, "clipImg");
        // A null bitmap ends the flow before the loading dialog shows, so the listener is not
        // called.
        final Bitmap bitmap = ImageHelper.decodeSampledBitmap(photoPath, cropWidth, cropHeight);

        if (bitmap == null)
            return;

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        LoadingDialogHelper.showLoadingWithText(activity, "文件保存中...");
        new AsyncTask() {
            boolean success = true, error = false;

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    // The full-quality JPEG is written to outputFile first; a write failure
                    // returns false and skips the compression below.
                    saveBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    return error;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Log2.debug("cx", "压缩前图片大小=" + (stream.toByteArray().length / 1024));
                int options = 100;
                // Quality drops by 10 until the size, in whole kilobytes, is at most 100, so up to
                // 102399 bytes pass. For example, 180 KB at 100 and 120 KB at 90 continue, and 95
                // KB at 80 stops at quality 80.
                while (stream.toByteArray().length / 1024 > 100) {
                    options -= 10;
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
                }
                Log2.debug("cx", "压缩后图片大小=" + (stream.toByteArray().length / 1024));
                // The stream is refilled at the final quality, so it holds one JPEG for the
                // listener.
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
                return success;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread and dismisses the dialog shown before the task. True
                // calls the listener with the bitmap, the compressed stream and outputFile; false
                // shows an error toast.
                handleResult((Boolean) result);
            }

            protected void handleResult(boolean result) {
                LoadingDialogHelper.dismissLoading();
                if (result) {
                    if (listener != null) {
                        listener.onPhotoReady(bitmap, stream, outputFile);
                    }
                } else {
                    ToastUtils.showShort(activity, "保存文件出错！");
                }
            }
        }.execute();
    }

    /**
     * Does nothing when outputFile is null; the stream is closed in finally even if compress
     * throws.
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {
        if (outputFile != null) {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        }
    }


    public void startPicking(OnPhotoReadyListener listener, String photoRoot, String photoName) throws IOException {
        // The suffix is set before the checks, so even a call that returns early changes the crop
        // file name used later.
        photoSuffix = System.currentTimeMillis() + "";

        // A null listener, or an empty root or name, returns silently without opening the gallery.
        if (listener == null)
            return;

        if (TextUtils.isEmpty(photoRoot) || TextUtils.isEmpty(photoName))
            return;
        outputFile = new File(photoRoot, photoName);
        Log2.debug(logTag, "mOutPutFile.PATH" + outputFile.getAbsolutePath());
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
            Log2.debug(logTag, "mOutPutFile.getParentFile().mkdirs()");
        }
        // Any existing file is replaced by a new empty one before picking starts; an IOException
        // from createNewFile goes to the caller.
        if (outputFile.exists() && outputFile.isFile()) {
            outputFile.delete();
        }
        if (outputFile.createNewFile()) {
            Log2.debug("photoPath", outputFile.getAbsolutePath());
        }

        this.listener = listener;

        if (activity == null)
            return;
        openGallery();
    }

    public interface OnPhotoReadyListener {
        void onPhotoReady(Bitmap bitmap, ByteArrayOutputStream outputStream, File file);
    }

    /**
     * 结果处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    PhoneUtils.sendUmengEvent(activity, "v3_5_page_mine_info_1");
                    cropCameraImage();
                    break;
                case PHOTO_REQUEST_GALLERY:
                    PhoneUtils.sendUmengEvent(activity, "v3_5_page_mine_info_1");
                    // data must be non-null here. Media, file and com.miui content URIs go
                    // straight to cropping; others are first resolved to a file path and dropped
                    // when that fails.
                    Uri originalUri = data.getData();
                    if (null != originalUri) {
                        if (originalUri.toString().startsWith("content://media") || originalUri.toString().startsWith("file://") || originalUri.toString().startsWith("content://com.miui")) {
                            cropImage(originalUri);
                        } else {
                            String filePath = FileUtils.getPathFromUri(activity, originalUri);
                            if (filePath != null) {
                                cropImage(Uri.fromFile(new File(filePath)));
                            }
                        }
                    }
                    break;
                case PHOTO_REQUEST_CROP:
                    compressAndSave();
                    break;
                // Request code 5 is handled exactly like a crop result.
                case 5:
                    compressAndSave();
                    break;
            }
        } else if (resultCode == 20477331) {
            // custom result code: crop the temp file from internal storage
            cropImage(Uri.fromFile(new File(activity
                    .getFilesDir(), tempFileName)));
        }
    }
}
