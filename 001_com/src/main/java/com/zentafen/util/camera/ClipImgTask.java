/*
 * An AsyncTask whose doInBackground saves the photo through CheckPhoto and then compresses it.
 * onPostExecute runs on the main thread, closes the shared progress dialog, and either gives
 * photo, baos and the output file to mPhotoResult or shows an error toast.
 */
package com.zentafen.util.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zentafen.util.ZentafenProgress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Saves the cropped photo to the output file of CheckPhoto, then compresses it into baos (JPEG, at
 * most about 100 KB) off the main thread and hands both to the photo result.
 */
class ClipImgTask extends AsyncTask<Object, Void, Boolean> {

    private final CheckPhoto checkPhoto;
    private final Bitmap photo;
    private final ByteArrayOutputStream baos;

    ClipImgTask(CheckPhoto checkPhoto, Bitmap photo, ByteArrayOutputStream baos) {
        this.checkPhoto = checkPhoto;
        this.photo = photo;
        this.baos = baos;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            checkPhoto.saveClipPhoto(photo);
        } catch (IOException e) {
            e.printStackTrace();
            // When saving fails, compression is skipped and the error path runs.
            return false;
        }
        int options = 100;
        photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // 质量每次降10，直到不大于100K
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            // Clears the last attempt so that only the newest compression stays in baos.
            baos.reset();
            options -= 10;
            // The size is checked in whole KB, so up to 103423 bytes passes. The loop also stops
            // at quality 10, where the result can still be over 100 KB.
            photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Closed before the result is checked, so both paths remove the dialog.
        ZentafenProgress.closeProgress();
        if (result) {
            if (checkPhoto.mPhotoResult != null) {
                checkPhoto.mPhotoResult.onPhotoResult(photo, baos, CheckPhoto.mOutPutFile);
            }
        } else {
            Toast.makeText(checkPhoto.mActivity, "保存文件出错！", Toast.LENGTH_SHORT).show();
        }
    }
}
