/*
 * Runs a pick-a-photo flow for an Activity. check or checkNoPick prepares an output file, stores a
 * callback and shows a chooser. The album choice starts ACTION_GET_CONTENT, and the camera choice
 * starts ACTION_IMAGE_CAPTURE into a timestamped temp file on external storage. The host Activity
 * must forward its results to onActivityResult, which crops the image and then hands the decoded
 * temp file to ClipImgTask. onActivityResultNoPick instead passes the image Uri straight to a
 * PhotoResultNoPick. The steps share state through instance fields and the static mOutPutFile.
 */
package com.zentafen.util.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.zentafen.ui.view.SetHeadImagePop;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.PhotoUtil;
import com.zentafen.util.ZentafenProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CheckPhoto {
    public static final int GALLERY = 1;
    public static final int CARMER = 2;
    public static final int UPLOAD = 3;
    public static final int CLIP_IMAGE = 5;
    public static final String PHOTO_TEMP = "photo_temp";

    /**
     * Custom result code that onActivityResult checks next to RESULT_OK; with it, the image at
     * getFilesDir()/mPhoto_Name is sent to the crop screen.
     */
    public static final int RESULTCODE = 20477331;
    Activity mActivity;
    PhotoResult mPhotoResult = null;
    private PhotoResultNoPick mPhotoResultNoPick;
    private int outWidth = 250;
    private int outHeight = 250;
    /**
     * Set to the current millis by check and checkNoPick, so each session gets its own camera temp
     * file; for example a timeTAG of "123" gives photo_123.jpg.
     */
    private String timeTAG = "";
    /**
     * Static, so the output file chosen by the latest check or checkNoPick call is shared by every
     * instance, and getFile returns it.
     */
    static File mOutPutFile;
    /**
     * Only the value 2 selects the SetHeadImagePop chooser; any other value, including the default
     * 0, selects the AlertDialog.
     */
    private int style;
    private String TAG = "CheckPhoto";
    /**
     * Absolute path of the last temp file built by getTempFile; clipImg decodes from it and
     * onActivityResultNoPick returns it for camera shots.
     */
    private String path = "";
    private String mPhoto_Name = "";
    private SetHeadImagePop setHeadpop;

    /**
     * Sets the crop size used by the crop intents and by clipImg's decode; the one-argument
     * constructor keeps the 250 by 250 default.
     */
    public CheckPhoto(Activity activity, int outWidth, int outHeight) {
        this(activity);
        mPhoto_Name = "temp.jpg";
        this.outHeight = outHeight;
        this.outWidth = outWidth;
    }

    public void setPicWidHei(int outWidtd, int ouHeight) {
        this.outHeight = ouHeight;
        this.outWidth = outWidtd;
    }

    public CheckPhoto(Activity activity) {
        mActivity = activity;
        mPhoto_Name = "temp.jpg";
    }

    public File getFile() {
        return mOutPutFile;
    }

    /**
     * 拍照
     */
    public void pickImageFromCamera() {
        // Does nothing when external storage is unavailable, so no result ever comes back for
        // CARMER.
        if (FileManager.sdCardIsAvailable()) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into the temp file, and both getTempFile calls here give the same
            // file because timeTAG does not change between them.
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
            Logger.d(TAG, "getTempFile():--" + getTempFile().getAbsolutePath());
            mActivity.startActivityForResult(i, CARMER);
        }
    }

    public void setOutSize(int outWidht, int outHeight) {
        this.outWidth = outWidht;
        this.outHeight = outHeight;
    }
    /**
     *获取相机临时文件
     */
    private File getTempFile() {
        // The file sits in the external storage root and is named from timeTAG. Each call also
        // resets the path field.
        File f = new File(Environment.getExternalStorageDirectory(), "photo_" + timeTAG + ".jpg");
        path = f.getAbsolutePath();
        Log.e(TAG, "getTempFile:" + path);
        try {
            // Creates the file only when it is missing. A failed create is swallowed and the File
            // is still returned.
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
        }
        return f;
    }

    /**
     * 从相册选择相片
     */
    public void startBigPhotoZoom() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result comes back to onActivityResult under request code GALLERY.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        mActivity.startActivityForResult(intent, GALLERY);
    }

    /**
     * 根据Uri查询图片路径
     *
     * @param contentUri 内容的Uri
     * @return String 图片路径
     */
    private String getMapPathFromUri(Uri contentUri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        // loadInBackground runs the query on the calling thread. Only the DATA column of the first
        // row is read.
        CursorLoader loader = new CursorLoader(mActivity, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // When there is no cursor or no rows, the empty string set above is returned.
        if (cursor != null && cursor.getCount() > 0) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            Logger.d("cx", "imgPath:" + path);
        }

        return path;
    }

    /**
     * 对选中的图片进行裁剪
     *
     * @param uri 要裁剪的图片Uri
     */
    private void pickImage2(Uri uri) {
        Intent intent;
        // Asks a crop activity to crop the given image. Its output goes to the temp file and the
        // result returns as UPLOAD.
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("noFaceDetection", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", outWidth);
        intent.putExtra("aspectY", outHeight);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        intent.putExtra("return-data", true);
        // Output goes to getTempFile, which also updates path, so clipImg later decodes this
        // cropped result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        mActivity.startActivityForResult(intent, UPLOAD);
    }


    /**
     * 裁剪跳转
     */
    private void pickImage() {
        Intent intent;
        intent = new Intent("com.android.camera.action.CROP");
        // Used after the camera returns, so the crop reads from and writes to the same temp file.
        intent.setDataAndType(Uri.fromFile(getTempFile()), "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", outWidth);
        intent.putExtra("aspectY", outHeight);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        // No bitmap comes back in the result Intent; the cropped image is read from the file named
        // by path.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        mActivity.startActivityForResult(intent, UPLOAD);
    }

    /**
     *获取裁剪后图片
     */
    private void clipImg() {
        Logger.e(TAG, "clipImg");
        // Decodes the cropped temp file at the set size. When decoding yields null, nothing else
        // happens and no progress dialog is shown.
        Bitmap photo = PhotoUtil.convertToBitmap(path, outWidth, outHeight);
        if (photo != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZentafenProgress.showProgress(mActivity, "文件保存中...");
            // The task gets this instance, the bitmap and an empty stream, and it runs with no
            // parameters.
            AsyncTask clipImgAsyncTask = new ClipImgTask(this, photo, baos);
            Object[] params = new Object[0];
            if (!(clipImgAsyncTask instanceof AsyncTask)) {
                clipImgAsyncTask.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute(clipImgAsyncTask, params);
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the shared output file. It returns without
     * writing when no check call has set that file.
     */
    final void saveClipPhoto(Bitmap img) throws IOException {
        if (null == mOutPutFile)
            return;
        // Opening the stream truncates whatever check created. An exception from compress or flush
        // skips the close below.
        FileOutputStream fos = new FileOutputStream(mOutPutFile);
        img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }

    /**
    * @param pr 图片的返回接口
    * @param outPutPath 图片输出文件夹
    * @param saveName 图片的输出文件名
    * @throws IOException
    */
    public void check(PhotoResult pr, String outPutPath, String saveName, int outWidth, int outHeight) throws IOException {
        // Sets the crop size before delegating, so the chosen size holds for this pick session.
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        check(pr, outPutPath, saveName);
    }

    public void check(PhotoResult pr, int outWidht, int outHeight) throws IOException {
        this.outWidth = outWidht;
        this.outHeight = outHeight;
        // Uses the app files directory and temp.jpg. That is the same file the RESULTCODE branch
        // of onActivityResult crops.
        check(pr, mActivity.getFilesDir().getAbsolutePath(), "temp.jpg");
    }

    public void check(PhotoResult pr) throws IOException {
        check(pr, mActivity.getFilesDir().getAbsolutePath(), "temp.jpg");
    }

    /**
     * 图片选择对话框 输出io流文件
     *
     * @param pr        图片的返回接口
     * @param outPutPath  图片输出文件夹
     * @param saveName    图片的输出文件名
     * @throws IOException
     */
    public void check(PhotoResult pr, String outPutPath, String saveName) throws IOException {
        // Set before the argument checks, so even a rejected call changes the name of the next
        // camera temp file.
        timeTAG = "" + System.currentTimeMillis();

        // On a null callback or an empty folder or name it returns silently: no file, no dialog,
        // and the previous callback stays.
        if (null == pr || TextUtils.isEmpty(outPutPath) || TextUtils.isEmpty(saveName))
            return;
        // Stored statically before the dialog appears, so any later check or checkNoPick call on
        // any instance replaces it.
        mOutPutFile = new File(outPutPath, saveName);
        Logger.d(TAG, "mOutPutFile.PATH" + mOutPutFile.getAbsolutePath());

        if (!mOutPutFile.getParentFile().exists()) {
            mOutPutFile.getParentFile().mkdirs(); // 如果目录不存在，就创建目录
            Logger.d(TAG, "mOutPutFile.getParentFile().mkdirs()");
        }
        // Deleting first and then creating leaves an empty output file at the start of every
        // session.
        if (mOutPutFile.exists() && mOutPutFile.isFile()) {
            mOutPutFile.delete();
        }
        boolean isCreate = mOutPutFile.createNewFile();
        if (isCreate) {
            Logger.d("photoPath", mOutPutFile.getAbsolutePath());
        }
        // The callback is kept only in this field; onActivityResult never calls it directly.
        mPhotoResult = pr;
        if (null != mActivity) {
            if (2 == style) {
                // The popup is built once and reused on later calls, and its listener stays bound
                // to this instance.
                if (setHeadpop == null) {
                    setHeadpop = new SetHeadImagePop(mActivity);
                    setHeadpop.setOnClickedListener(new SetHeadImagePop.OnButtonClickedListner() {
                        @Override
                        public void onFromAlbum() {
                            startBigPhotoZoom();
                        }

                        @Override
                        public void onFromPhoto() {
                            pickImageFromCamera();
                        }
                    });
                }
                setHeadpop.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("图片选择");
                // Item indexes match the switch below: 0 album, 1 camera, 2 cancel, which just
                // closes the dialog.
                builder.setItems(new String[]{"相册", "相机", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startBigPhotoZoom();
                                break;
                            case 1:
                                pickImageFromCamera();
                                break;
                            case 2:
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        }
    }
    public void checkNoPick(PhotoResultNoPick pr, String outPutPath, String saveName) throws IOException {
        // Prepares the output file and chooser the same way as check, but stores a
        // PhotoResultNoPick for onActivityResultNoPick to call.
        timeTAG = "" + System.currentTimeMillis();

        if (null == pr || TextUtils.isEmpty(outPutPath) || TextUtils.isEmpty(saveName))
            return;
        mOutPutFile = new File(outPutPath, saveName);
        Logger.d(TAG, "mOutPutFile.PATH" + mOutPutFile.getAbsolutePath());

        if (!mOutPutFile.getParentFile().exists()) {
            mOutPutFile.getParentFile().mkdirs(); // 如果目录不存在，就创建目录
            Logger.d(TAG, "mOutPutFile.getParentFile().mkdirs()");
        }
        if (mOutPutFile.exists() && mOutPutFile.isFile()) {
            mOutPutFile.delete();
        }
        boolean isCreate = mOutPutFile.createNewFile();
        if (isCreate) {
            Logger.d("photoPath", mOutPutFile.getAbsolutePath());
        }
        // Only onActivityResultNoPick reads this callback; check does not clear it.
        mPhotoResultNoPick = pr;
        if (null != mActivity) {
            if (2 == style) {
                if (setHeadpop == null) {
                    setHeadpop = new SetHeadImagePop(mActivity);
                    setHeadpop.setOnClickedListener(new SetHeadImagePop.OnButtonClickedListner() {
                        @Override
                        public void onFromAlbum() {
                            startBigPhotoZoom();
                        }

                        @Override
                        public void onFromPhoto() {
                            pickImageFromCamera();
                        }
                    });
                }
                setHeadpop.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("图片选择");
                builder.setItems(new String[]{"相册", "相机", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startBigPhotoZoom();
                                break;
                            case 1:
                                pickImageFromCamera();
                                break;
                            case 2:
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        }
    }
    /**
     * Activity 中处理图片选择的结果情况
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "resultCode:" + resultCode);
        Log.e(TAG, "requestCode:" + requestCode);
        // Cancelled or failed picks fall through and do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CARMER:
                    //相机的返回结果
                    CommonUtil.MobclickAgentEvent(mActivity,"v3_5_page_mine_info_1");
                    // Camera output is already in the temp file, so it goes straight to the
                    // in-place crop.
                    pickImage();
                    break;
                case GALLERY:
                    //相册的返回结果
                    Log.e(TAG, "从相册返回");
                    CommonUtil.MobclickAgentEvent(mActivity,"v3_5_page_mine_info_1");
                    Uri uri = data.getData();
                    Log.e(TAG, "uri:" + uri);
                    if (uri != null) {
                        // Media content Uris and file Uris go to the crop as they are. Any other
                        // Uri is first turned into a file path through FileManager.
                        if (uri.toString().startsWith("content://media") || uri.toString().startsWith("file://")) {
                            pickImage2(uri);
                        } else {
                            String uriPath =FileManager.getMapPathFromUri(mActivity, uri);
                            Log.e(TAG, "path:" + uriPath);
                            File file = new File(uriPath);
                            Uri uri2 = Uri.fromFile(file);
                            pickImage2(uri2);
                        }

                    }

                    break;
                // Handled the same as UPLOAD: both decode the file named by path.
                case CLIP_IMAGE:
                    Log.e(TAG, "CLIP_IMAGE:" + CLIP_IMAGE);
                    clipImg();
                    break;
                case UPLOAD:
                    clipImg();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULTCODE) {
            // Uses mPhoto_Name, which both constructors set to temp.jpg.
            File file = new File(mActivity.getFilesDir(), mPhoto_Name);
            Uri uri = Uri.fromFile(file);
            pickImage2(uri);
        }
    }
    public void onActivityResultNoPick(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "resultCode:" + resultCode);
        Log.e(TAG, "requestCode:" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // No crop step here: the camera's temp file is passed back as a file Uri. Only
                // CARMER and GALLERY results are handled.
                case CARMER:
                    //相机的返回结果
                    if (mPhotoResultNoPick != null) {
                        Log.e(TAG, "getTempFile:" + new File(path).exists());
                        mPhotoResultNoPick.onPhotoResult(Uri.fromFile(new File(path)));
                    }
                    break;
                case GALLERY:
                    //相册的返回结果
                    Log.e(TAG, "从相册返回");
                    Uri uri = data.getData();
                    Log.e(TAG, "uri:" + uri);
                    // Gallery Uris of every scheme are turned into a file path before being
                    // wrapped in a file Uri.
                    String filePath = FileManager.getMapPathFromUri(mActivity, uri);
                    Log.e(TAG, "filePath:" + filePath);
                    if (mPhotoResultNoPick != null) {
                        mPhotoResultNoPick.onPhotoResult(Uri.fromFile(new File(filePath)));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 图片选择接口
     *
     */
    public interface PhotoResult {
        /**
         * Receives a bitmap, a byte stream and the output file.
         */
        public void onPhotoResult(Bitmap bitmap, ByteArrayOutputStream baos, File file);
    }

    public interface PhotoResultNoPick {
        /**
         * Receives a file Uri for the raw camera or gallery image, without cropping.
         */
        public void onPhotoResult(Uri uri);
    }

    /**
     * Read on each check or checkNoPick call, so it must be set before the call to pick the
     * chooser.
     */
    public void setStyle(int style) {
        this.style = style;
    }
}
