/*
 * Uploads a driver's profile photo through FileUploadTask, either straight from a file path or
 * after first saving a face bitmap on a background thread. Both paths show a loading dialog and
 * post the file as the "photo" field to DriverConstants.uploadPhotoUrl. On a response with code
 * 200 they store the returned photo_id in ZentafenApplication.driverInfo, toast success and send
 * the driver-info update broadcast. The single shared instance holds no state, so separate calls
 * do not interfere.
 */
package com.zentafen.biz.api.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.BitmapUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.net.upload.FileUploadTask;
import com.zentafen.net.upload.JsonCallback;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AvatarUploader {
    private static final AvatarUploader instance = new AvatarUploader();

    public static AvatarUploader getInstance() {
        return instance;
    }

    /**
     * The loading dialog is shown before the task starts and dismissed in both callbacks, so a
     * completed upload closes it whether it succeeded or not; context must be able to show a
     * dialog and toasts until then.
     */
    public void uploadAvatar(String avatarPath, final Context context) {
        LoadingDialogHelper.showLoadingWithText(context, context.getString(R.string.driver_info_avatar_uploading));

        // No extra form fields are sent; the map goes out empty alongside the file.
        final HashMap<String, Object> cp = new HashMap<>();
        FileUploadTask task = new FileUploadTask(context, "photo", avatarPath);
        task.configure(DriverConstants.uploadPhotoUrl, cp);
        task.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialogHelper.dismissLoading();
                // A missing code reads as 0 and is treated like any other non-200 code: a failure
                // toast is shown and photo_id is left untouched.
                int code = response.optInt("code", 0);
                JSONObject msg = response.optJSONObject("msg");
                if (code == 200) {
                    // An absent photo_id is stored as the empty string.
                    String photoId = msg.optString("photo_id", "");
                    ZentafenApplication.driverInfo.setPhoto_id(photoId);
                    ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_success);
                    sendUpdateBroadcast(context);
                } else {
                    ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_failure);
                }
            }

            @Override
            public void onFailure(JSONObject response, Exception ex) {
                ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_failure);
                LoadingDialogHelper.dismissLoading();
            }
        });
        task.execute();
    }

    /**
     * Saves face at 250 by 250 before uploading and reports the upload result to callback; the
     * file posted is the one at avatarPath, and the path returned by the save step only decides
     * whether the upload runs at all.
     */
    public void uploadAvatarCompressed(final String avatarPath, final Context context, final Bitmap face, final Callback2 callback) {
        // Resolved from the application context up front, so both error branches of the callback
        // hand out the same text.
        final String errorMessage = ZentafenApplication.getInstance().getApplicationContext().getString(R.string.driver_info_avatar_upload_failure);

        new AsyncTask<Object, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                // Runs off the main thread, keeping the bitmap save away from the UI.
                return compressAvatar(params);
            }

            @Override
            protected void onPostExecute(Boolean compressed) {
                // onPostExecute runs on the main thread, so the dialog and the upload task are
                // started from there.
                uploadIfCompressed(compressed);
            }

            protected Boolean compressAvatar(Object... params) {
                // A null or empty path from the save counts as failure.
                String path = BitmapUtils.saveHeadPhoto(context, face, 250, 250);
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                return true;
            }

            protected void uploadIfCompressed(Boolean compressed) {
                super.onPostExecute(compressed);

                if (compressed) {
                    LoadingDialogHelper.showLoadingWithText(context, context.getString(R.string.driver_info_avatar_uploading));

                    final HashMap<String, Object> cp = new HashMap<>();
                    FileUploadTask task = new FileUploadTask(context, "photo", avatarPath);
                    task.configure(DriverConstants.uploadPhotoUrl, cp);
                    task.setCallback(new JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LoadingDialogHelper.dismissLoading();
                            int code = response.optInt("code", 0);
                            JSONObject msg = response.optJSONObject("msg");
                            if (code == 200) {
                                String photoId = msg.optString("photo_id", "");
                                ZentafenApplication.driverInfo.setPhoto_id(photoId);
                                ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_success);
                                sendUpdateBroadcast(context);
                                // callback receives the whole msg object along with photo_id,
                                // after driverInfo has already been updated and the broadcast
                                // sent.
                                callback.onSuccess(msg, photoId);
                            } else {
                                ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_failure);
                                callback.onError(errorMessage);
                            }
                        }

                        @Override
                        public void onFailure(JSONObject response, Exception ex) {
                            LoadingDialogHelper.dismissLoading();
                            callback.onError(errorMessage);
                        }
                    });
                    task.execute();
                } else {
                    // When the save fails nothing is uploaded and only this toast appears;
                    // callback is not called on this branch.
                    ToastUtils.showLongRes(context, R.string.driver_info_avatar_upload_failure);
                }
            }
        }.execute();
    }

    /**
     * The broadcast carries only its action and no extras, so receivers learn the new photo id
     * only through driverInfo.
     */
    public void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("broadcase.driver.info.update");
        context.sendBroadcast(intent);
    }
}
