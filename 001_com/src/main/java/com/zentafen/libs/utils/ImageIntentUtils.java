/*
 * Provides helpers that launch activities and build an image-picking chooser offering a gallery
 * picker plus a camera capture. The camera path creates a temporary JPEG in the app's external
 * pictures directory and wraps it in a URI: a FileProvider content URI from API 24, a file URI
 * before that. That URI is kept in a static field so the caller can read it back through
 * getPhotoUri after the camera returns. Both launch helpers skip launching when the given activity
 * is finishing or destroyed.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zentafen.ZentafenApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ImageIntentUtils {

    /**
     * URI of the last camera output file, read back through getPhotoUri. If creating a new file
     * fails, it is set to null, and no output URI is put on the intent.
     */
    static Uri photoUri;

    /**
     * Every map entry becomes a string extra, and a null or empty map adds none. Only a Service
     * context gets FLAG_ACTIVITY_NEW_TASK here, whereas startActivityClass adds it for any
     * non-activity context.
     */
    public static void startActivityWithExtras(Context context, Class toClass, Map<String, String> extras) {
        Intent mIntent = new Intent();
        boolean isService = context instanceof Service;
        if (isService) {
            //如果是Service中，需要调用startActivity却没有addFlag(Intent.FLAG_ACTIVITY_NEW_TASK)将抛出AndroidRuntimeException
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.setClass(context, toClass);
        if (extras != null && extras.size() != 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                mIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (isActivityGone(context)) return;
        context.startActivity(mIntent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for any non-activity context, such as a service or the
     * application, because startActivity from outside an activity needs a new task.
     */
    public static void startActivityClass(Context context, Class toClass) {
        Intent mIntent = new Intent();
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mIntent.setClass(context, toClass);
        if (isActivityGone(context)) return;
        context.startActivity(mIntent);
    }

    /**
     * The chooser wraps a GET_CONTENT intent on the external images URI, titled with uploadTitle,
     * and lists the camera intent as an extra initial option. Each call creates a new camera file
     * and replaces photoUri.
     */
    public static Intent getImageChooserIntent(String uploadTitle) {
        Intent galleryChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryChooserIntent.setType("image/*");
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = getCameraIntent();
        Intent chooserIntent = Intent.createChooser(photoPickerIntent, uploadTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        return chooserIntent;
    }

    private static Intent getCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Google recommends use FileProvider to give permission
                photoUri = FileProvider.getUriForFile(ZentafenApplication.getInstance(), "com.zentafen.provider", createImageFile());
            } else {
                photoUri = Uri.fromFile(createImageFile());
            }
        } catch (IOException ignored) {
            photoUri = null;
            ignored.printStackTrace();
        }
        if (photoUri != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        return cameraIntent;
    }

    /**
     * Produces a name like JPEG_<yyyyMMdd_HHmmss>_<random>.jpg, where createTempFile adds the
     * random part so two calls in the same second do not collide. An IOException here becomes a
     * null photoUri in getCameraIntent.
     */
    private static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = ZentafenApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Returns the URI from the latest getImageChooserIntent call, or null if file creation failed
     * or no chooser has been built yet.
     */
    public static Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * 判断activity是否可用
     *
     * @return true, 不可用, false 可用
     */
    private static boolean isActivityGone(final Context context) {
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17, so older versions rely on isFinishing alone; a
            // non-activity context is always treated as available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && ((Activity) context).isDestroyed()) {
                return true;
            }
            if (((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

}
