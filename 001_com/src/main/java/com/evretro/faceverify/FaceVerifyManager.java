/*
 * Runs the driver face verification flow and the face SDK callbacks that come out of it, all held
 * in one shared singleton. startDriverVerify fetches the check info into driverCheckInfo and
 * routes it through routeForceCheck or routeNormalCheck. Each route ends in one of three ways: the
 * listener passes, a dialog leads to authentication, or the face verify screen opens. FaceVerifier
 * reports to sdkCallback, which compares the similarity with the configured threshold and opens a
 * success, failure or timeout screen. uploadVerifyResult then saves the captured face image off
 * the main thread and submitVerifyResult posts it. The stateListener, fromAuthentication and
 * driverCheckInfo fields are read by proceed to decide whether the listener is told the flow
 * passed.
 */
package com.evretro.faceverify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evretro.DriverAuthenticationActivity;
import com.evretro.DriverFaceVerifyActivity;
import com.evretro.FaceVerifyFailureActivity;
import com.evretro.FaceVerifySuccessActivity;
import com.evretro.FaceVerifyTimeoutActivity;
import com.evretro.model.DriverCheckInfoEntry;
import com.evretro.storage.FileSaver;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.oauth.NR;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class FaceVerifyManager {
    /**
     * Created by getInstance on first use and then reused for every call.
     */
    private static FaceVerifyManager instance;

    private FaceVerifyManager() {

    }

    /**
     * The first null check skips the lock on later calls; the second, inside the lock, stops two
     * threads that race on the first call from both creating an instance.
     */
    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolved when the singleton is built; getDir creates this private directory if needed, and
     * uploadVerifyResult writes its image file here.
     */
    private String faceVerifyDir = ZentafenApplication.getInstance().getDir("face_verify", Context.MODE_PRIVATE).getAbsolutePath();
    /**
     * When true, proceed returns without telling the listener anything; startAuthentication sets
     * it and startDriverVerify resets it to false.
     */
    private boolean fromAuthentication;
    /**
     * Records the last source value passed to launchFaceVerify.
     */
    private int fromSource;
    /**
     * Set only by startVerifyWithCallback and not cleared afterwards, so it stays registered for
     * later verifications.
     */
    private VerifyResultCallback verifyResultCallback;
    /**
     * Set by startDriverVerify; every use checks it for null first.
     */
    private VerifyStateListener stateListener;

    /**
     * A "sourceImage" check with no cached source photo first goes through startFaceVerify, which
     * fetches and downloads the reference face. Every other case goes straight to FaceVerifier.
     * The loading dialog shown here is dismissed by the SDK login, input or error callbacks.
     */
    public void startVerify(Activity context, String checkType) {
        LoadingDialogHelper.showLoading(context);
        if ("sourceImage".equals(checkType)) {
            if (TextUtils.isEmpty(FaceVerifier.getInstance().getSourcePhotoStr())) {
                startFaceVerify(context);
            } else {
                FaceVerifier.getInstance().startVerifyByType(context, checkType, sdkCallback);
            }
        } else {
            FaceVerifier.getInstance().startVerifyByType(context, checkType, sdkCallback);
        }
    }

    /**
     * Name and card number verification; the callback hears onSuccess or onFailure when the
     * compare type is "idCard", and onFailure on input errors.
     */
    public void startVerifyWithCallback(Activity context, String name, String cardNo, final VerifyResultCallback callback) {
        this.verifyResultCallback = callback;
        LoadingDialogHelper.showLoading(context);
        FaceVerifier.getInstance().startVerifyWithCallback(context, name, cardNo, sdkCallback);
    }

    /**
     * One callback object is shared by every start path, so its behaviour depends on
     * FaceVerifier's current compare type and this singleton's fields.
     */
    private FaceVerifier.VerifyCallback sdkCallback = new FaceVerifier.VerifyCallback() {

        @Override
        public void onLoginSuccess2() {
            LoadingDialogHelper.dismissLoading();
        }

        @Override
        public void onLoginFailed2() {
            LoadingDialogHelper.dismissLoading();
        }

        // The similarity string is parsed to a double and compared with the integer threshold:
        // "85.5" against 80 passes, "79.9" goes to onVerifyFailed. Nothing happens when result or
        // driverCheckInfo is null, and a parse failure is caught and only printed.
        @Override
        public void onSuccess(WbFaceVerifyResult result) {
            Context context = ZentafenApplication.getInstance();
            try {
                if (result != null && driverCheckInfo != null) {
                    double similarity = Double.parseDouble(result.getSimilarity());
                    if (similarity >= driverCheckInfo.getFace_recognition()) {
                        String compareType = FaceVerifier.getInstance().getCompareType();
                        // For "idCard", success is uploaded with finishStep true, so the success
                        // screen opens only after the server accepts it in submitVerifyResult.
                        // Other types open it at once and upload with false.
                        if ("idCard".equals(compareType)) {
                            if (verifyResultCallback != null) {
                                verifyResultCallback.onSuccess();
                            }
                            uploadVerifyResult(context, result, true);
                        } else {
                            // Lets the listener continue before the success screen is started.
                            finishStep();
                            ImageIntentUtils.startActivityClass(context, FaceVerifySuccessActivity.class);
                            uploadVerifyResult(context, result, false);
                        }
                    } else {
                        onVerifyFailed(result);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens the failure screen without uploading anything, since no result is available here.
        @Override
        public void onFailed() {
            ImageIntentUtils.startActivityClass(ZentafenApplication.getInstance(), FaceVerifyFailureActivity.class);
        }

        // Also reached from onSuccess when the score is under the threshold, so the low similarity
        // is still uploaded with the captured image.
        @Override
        public void onVerifyFailed(WbFaceVerifyResult result) {
            if ("idCard".equals(FaceVerifier.getInstance().getCompareType()) && verifyResultCallback != null) {
                verifyResultCallback.onFailure();
            }
            ImageIntentUtils.startActivityClass(ZentafenApplication.getInstance(), FaceVerifyFailureActivity.class);
            uploadVerifyResult(ZentafenApplication.getInstance(), result, false);
        }

        // Input errors end the flow quietly apart from informing the id-card callback.
        @Override
        public void onInputError(String msg) {
            LoadingDialogHelper.dismissLoading();
            if (verifyResultCallback != null) {
                verifyResultCallback.onFailure();
            }
        }

        @Override
        public void onCaptureError() {

        }

        @Override
        public void onCameraError() {

        }

        @Override
        public void onWarning(String msg) {

        }

        // Native SDK errors are shown to the user as the timeout screen.
        @Override
        public void onNativeError() {
            ImageIntentUtils.startActivityClass(ZentafenApplication.getInstance(), FaceVerifyTimeoutActivity.class);
        }

        // The main screen opens only if proceed lets the listener pass; otherwise the toast is the
        // only visible reaction.
        @Override
        public void onError(int code, String msg) {
            LoadingDialogHelper.dismissLoading();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(ZentafenApplication.getInstance(), msg);
            }
            proceed(new Runnable() {
                @Override
                public void run() {
                    ImageIntentUtils.startActivityClass(ZentafenApplication.getInstance(), NewMainActivity.class);
                }
            });
        }

        // Same handling as onError but without a message to show.
        @Override
        public void onTimeout() {
            proceed(new Runnable() {
                @Override
                public void run() {
                    ImageIntentUtils.startActivityClass(ZentafenApplication.getInstance(), NewMainActivity.class);
                }
            });
        }
    };

    /**
     * Shows loading, which the SDK callbacks or the fetch error path dismiss later.
     */
    public void startFaceVerify(final Activity context) {
        LoadingDialogHelper.showLoading(context);
        fetchReferenceAndVerify(context);
    }

    /**
     * Prefers the reference URL from cached driver info and fetches fresh info only when it is
     * empty. On fetch failure the loading is dismissed and the message logged, and no verification
     * starts.
     */
    public void fetchReferenceAndVerify(final Activity context) {
        String referenceFace = DriverManager.getInstance().loadDriverInfo().getLiving_check_reference();
        if (TextUtils.isEmpty(referenceFace)) {
            DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
                @Override
                public void onSuccess(DriverInfoEntry result, String msg) {
                    String url = result.getLiving_check_reference();
                    downloadReferenceAndVerify(context, url);
                }

                @Override
                public void onError(String s) {
                    LoadingDialogHelper.dismissLoading();
                    Log2.warn("人脸识别", s);
                }
            });
        } else {
            downloadReferenceAndVerify(context, referenceFace);
        }
    }

    /**
     * Glide decodes the URL as a bitmap and re-encodes it to bytes; Base64.DEFAULT inserts line
     * breaks, and that text is passed to FaceVerifier as the source image. Exceptions inside the
     * target are printed only.
     */
    private void downloadReferenceAndVerify(final Activity context, String url) {
        try {
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            try {
                                String faceRef = Base64.encodeToString(resource, Base64.DEFAULT);
                                FaceVerifier.getInstance().startVerifyWithSourceImage(context, faceRef, sdkCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while building the request is reported as a
            // network error.
            ToastUtils.showShort(context, context.getResources().getString(R.string.net_error));
            e.printStackTrace();
        }
    }

    /**
     * Advances the flow with no follow-up action.
     */
    private void finishStep() {
        proceed(null);
    }

    /**
     * With a forced certificate check, && binds tighter than ||, so it passes when three
     * certificates and avatar are passed, or when this is the first certificate check with three
     * certificates in progress. For example, forced, not passed, first check and in progress
     * passes. When the condition fails, neither onPassed nor the runnable runs.
     */
    private void proceed(Runnable runnable) {
        if (stateListener == null || fromAuthentication) {
            return;
        }
        if (driverCheckInfo.isForceCertificateCheck()) {
            if (driverCheckInfo.isPassThreeCertificateVerify() && driverCheckInfo.isPassAvatarVerify() ||
                    (driverCheckInfo.isFirstCertificateCheck() && driverCheckInfo.isProgressThreeCertificateVerify())) {
                stateListener.onPassed();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } else {
            stateListener.onPassed();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Runs on the cached executor because decoding and writing the image is disk work. Compare
     * type "idCard" maps to "face_reference" and "sourceImage" to "living_check"; any other type
     * sends an empty method. With no result, similarity stays "0" and no photo is sent.
     */
    private void uploadVerifyResult(final Context context, final WbFaceVerifyResult result, final boolean finishStep) {
        ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String method = "";
                    File faceFile = null;
                    String similarity = "0";

                    String order_no = FaceVerifier.getInstance().getOrderNo();

                    String compareType = FaceVerifier.getInstance().getCompareType();
                    if ("idCard".equals(compareType)) {
                        method = "face_reference";
                    } else if ("sourceImage".equals(compareType)) {
                        method = "living_check";
                    }

                    // Sends 0 as the threshold when no check info has been loaded.
                    int faceRecognition = driverCheckInfo != null ? driverCheckInfo.getFace_recognition() : 0;


                    if (result != null) {
                        similarity = result.getSimilarity();

                        //保存人脸照片
                        boolean bool = FileSaver.decodeAndSave(result.getUserImageString(), faceVerifyDir, "face_verify_image.jpg");
                        // The photo is attached only when decoding and saving succeed; otherwise
                        // faceFile stays null. The file name is fixed, so each upload overwrites
                        // the previous image.
                        if (bool) {
                            faceFile = new File(faceVerifyDir, "face_verify_image.jpg");
                        }
                    }

                    submitVerifyResult(context, method, faceFile, similarity, faceRecognition, order_no, finishStep);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the photo and fields to the driver check info URL. Success needs both the outer "code"
     * and the nested msg.ret_code to be 200. Only a "face_reference" upload made with finishStep
     * true then advances the flow and opens the success screen.
     */
    private void submitVerifyResult(final Context context, final String method, File faceFile, String similarity, int face_recognition, String order_no, final boolean finishStep) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                LoadingDialogHelper.dismissLoading();
                try {
                    if (result.optInt("code", 0) == 200) {
                        JSONObject object = result.optJSONObject("msg");
                        // A response without a "msg" object makes this throw, and the catch below
                        // shows the network error toast.
                        int returnCode = object.optInt("ret_code");
                        String returnMsg = object.optString("ret_msg");
                        if (returnCode == 200) {
                            if ("face_reference".equals(method) && finishStep) {
                                finishStep();
                                ImageIntentUtils.startActivityClass(context, FaceVerifySuccessActivity.class);
                            }
                        } else {
                            // The server's own ret_msg is shown when the nested code is not 200.
                            PhoneUtils.showToast(returnMsg);
                        }
                    } else {
                        PhoneUtils.showToast(context.getResources().getString(R.string.net_error));
                    }
                } catch (Exception e) {
                    PhoneUtils.showToast(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                LoadingDialogHelper.dismissLoading();
                PhoneUtils.showToast(context.getResources().getString(R.string.net_error));
            }

        }.setUrl(DriverConstants.setDriverCheckInfoUrl)
                .setMethod(NR.Method.POST)
                .setFile("photo", faceFile)
                .addParam("method", method)
                .addParam("similarity", similarity)
                .addParam("face_recognition", face_recognition)
                .addParam("order_no", order_no)
                .start();
    }

    /**
     * Receives the outcome of id-card verification started through startVerifyWithCallback.
     */
    public interface VerifyResultCallback {
        void onSuccess();

        void onFailure();
    }


    //    以下是司机人脸验证流程
    private DriverCheckInfoEntry driverCheckInfo;

    /**
     * This dialog cannot be cancelled, and both buttons call onPassed, so the caller's flow
     * continues whichever is chosen. The positive button also starts authentication, which calls
     * onStarted afterwards. Rapid repeat taps are dropped by the double-click check.
     */
    public void showIdentityVerifyDialog(final Activity activity, final DriverCheckInfoEntry info) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(activity);
        builder.setTitleRes(R.string.face_verify_dialog_id_info_verify);
        builder.setMessageRes(R.string.face_verify_dialog_verify_content);
        builder.setTopIcon(R.drawable.identity_card_icon);
        builder.setCancelable(false);
        builder.setMessageGravity(Gravity.LEFT);
        builder.setTopMargin(21.5f);
        builder.setPositiveButton(R.string.face_verify_dialog_immediately_verify, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PhoneUtils.isDoubleClick()) {
                    return;
                }
                if (stateListener != null) {
                    stateListener.onPassed();
                }
                launchAuthentication(activity, info);
            }
        });
        builder.setNegativeButton(R.string.face_verify_dialog_last_verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (stateListener != null) {
                            stateListener.onPassed();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Unlike showIdentityVerifyDialog, there is one button and no onPassed, so the only way
     * forward is authentication.
     */
    public void showVerifyIdInfoDialog(final Activity activity, final DriverCheckInfoEntry info) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(activity);
        builder.setTitleRes(R.string.face_verify_dialog_verify_id_info);
        builder.setMessageRes(R.string.face_verify_dialog_verify_content);
        builder.setCancelable(false);
        builder.setTopMargin(26f);
        builder.setPositiveButton(R.string.face_verify_dialog_immediately_verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PhoneUtils.isDoubleClick()) {
                            return;
                        }
                        launchAuthentication(activity, info);
                    }
                })
                .create()
                .show();
    }

    /**
     * A null activity is ignored; the button does nothing beyond the double-click check, so
     * tapping it just closes the dialog.
     */
    public void showConfirmDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(activity);
        builder.setMessageRes(R.string.face_verify_dialog_verify_identity);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PhoneUtils.isDoubleClick()) {
                            return;
                        }

                    }
                })
                .create()
                .show();
    }


    public DriverCheckInfoEntry getDriverCheckInfo() {
        return driverCheckInfo;
    }

    /**
     * Null is ignored, so a null argument cannot clear previously loaded check info.
     */
    public void setDriverCheckInfo(DriverCheckInfoEntry driverCheckInfo) {
        if (driverCheckInfo != null) {
            this.driverCheckInfo = driverCheckInfo;
        }
    }

    /**
     * Resets fromAuthentication so proceed can notify again. If fetching check info fails, the
     * listener is told the flow passed. forceCheck selects which routing rules apply to the
     * fetched info.
     */
    public void startDriverVerify(final Activity activity, final boolean forceCheck, VerifyStateListener startListener) {
        fromAuthentication = false;
        this.stateListener = startListener;
        LoadingDialogHelper.showLoading(activity);
        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
            @Override
            public void onSuccess(DriverCheckInfoEntry result, String msg) {
                LoadingDialogHelper.dismissLoading();
                driverCheckInfo = result;
                if (forceCheck) {
                    routeForceCheck(activity, result);
                } else {
                    routeNormalCheck(activity, result);
                }
            }

            @Override
            public void onError(String s) {
                if (stateListener != null) {
                    stateListener.onPassed();
                }
            }
        });
    }

    /**
     * When the server forces the certificate check, this path passes straight through. Otherwise
     * three certificates and the avatar must be passed, plus the ID face check when face
     * recognition is on; any gap shows the skippable identity dialog.
     */
    private void routeNormalCheck(Activity activity, final DriverCheckInfoEntry result) {
        if (result.isForceCertificateCheck()) {
            if (stateListener != null) {
                stateListener.onPassed();
            }
        } else {
            if (result.isPassThreeCertificateVerify()) {
                if (result.isPassAvatarVerify()) {
                    if (result.isFaceRecognition()) {
                        if (result.isPassIDFaceVerify()) {
                            if (stateListener != null) {
                                stateListener.onPassed();
                            }
                        } else {
                            showIdentityVerifyDialog(activity, result);
                        }
                    } else {
                        if (stateListener != null) {
                            stateListener.onPassed();
                        }
                    }
                } else {
                    showIdentityVerifyDialog(activity, result);
                }
            } else {
                showIdentityVerifyDialog(activity, result);
            }
        }
    }

    /**
     * Force certificate on: passed three certificates, recognition on, ID face and avatar passed
     * leads to face verify if today's first, else passes. If three certificates are not passed, a
     * first check with them in progress is accepted the same way. Force off, recognition on and ID
     * face passed: verify if today's first, otherwise pass; ID face not passed goes straight to
     * authentication with no dialog.
     */
    private void routeForceCheck(Activity activity, final DriverCheckInfoEntry result) {
        if (result.isForceCertificateCheck()) {
            if (result.isPassThreeCertificateVerify()) {
                if (result.isFaceRecognition()) {
                    if (result.isPassIDFaceVerify() && result.isPassAvatarVerify()) {
                        if (result.isTodayFirstFaceVerify()) {
                            launchFaceVerify(activity, 1);
                        } else {
                            if (stateListener != null) {
                                stateListener.onPassed();
                            }
                        }
                    } else {
                        showVerifyIdInfoDialog(activity, result);
                    }
                } else {
                    if (result.isPassAvatarVerify()) {
                        if (stateListener != null) {
                            stateListener.onPassed();
                        }
                    } else {
                        showVerifyIdInfoDialog(activity, result);
                    }
                }
            } else {
                if (result.isFirstCertificateCheck()) {
                    if (result.isFaceRecognition()) {
                        if (result.isProgressThreeCertificateVerify() && result.isPassIDFaceVerify()) {
                            if (result.isTodayFirstFaceVerify()) {
                                launchFaceVerify(activity, 1);
                            } else {
                                if (stateListener != null) {
                                    stateListener.onPassed();
                                }
                            }
                        } else {
                            showVerifyIdInfoDialog(activity, result);
                        }
                    } else {
                        if (result.isProgressThreeCertificateVerify()) {
                            if (stateListener != null) {
                                stateListener.onPassed();
                            }
                        } else {
                            showVerifyIdInfoDialog(activity, result);
                        }
                    }
                } else {
                    showVerifyIdInfoDialog(activity, result);
                }
            }
        } else {
            if (result.isFaceRecognition()) {
                if (result.isPassIDFaceVerify()) {
                    if (result.isTodayFirstFaceVerify()) {
                        launchFaceVerify(activity, 1);
                    } else {
                        if (stateListener != null) {
                            stateListener.onPassed();
                        }
                    }
                } else {
                    launchAuthentication(activity, result);
                }
            } else {
                if (stateListener != null) {
                    stateListener.onPassed();
                }
            }
        }
    }

    /**
     * onStarted is called before the screen starts, so the listener knows the flow is in progress.
     */
    public void launchFaceVerify(Activity activity, int fromSource) {
        this.fromSource = fromSource;
        if (stateListener != null) {
            stateListener.onStarted();
        }
        DriverFaceVerifyActivity.Options options = new DriverFaceVerifyActivity.Options();
        options.setFromSource(fromSource);
        DriverFaceVerifyActivity.start(activity, options);
    }

    /**
     * Unlike setDriverCheckInfo, this stores the info even when it is null.
     */
    public void launchFaceVerifyWithInfo(Activity activity, DriverCheckInfoEntry info, int fromSource) {
        this.driverCheckInfo = info;
        launchFaceVerify(activity, fromSource);
    }

    /**
     * Passes false so that results from this authentication can still reach the listener through
     * proceed.
     */
    public void launchAuthentication(Activity activity, DriverCheckInfoEntry info) {
        startAuthentication(activity, info, false);
    }

    /**
     * With true, proceed suppresses onPassed for results until startDriverVerify resets the flag.
     */
    public void startAuthentication(Activity activity, DriverCheckInfoEntry info, boolean fromAuthentication) {
        this.fromAuthentication = fromAuthentication;
        if (stateListener != null) {
            stateListener.onStarted();
        }
        DriverAuthenticationActivity.start(activity, info);
    }

    public boolean isFromAuthentication() {
        return fromAuthentication;
    }

    /**
     * Only asks for camera permission, with no callback for the result.
     */
    public void showCertificateTip(Activity context) {
        PermissionHelper.requestCameraPermission(context, null);
    }

    /**
     * onStarted fires when a verify or authentication screen is launched, and onPassed when the
     * driver may continue.
     */
    public interface VerifyStateListener {
        void onStarted();

        void onPassed();
    }

}
