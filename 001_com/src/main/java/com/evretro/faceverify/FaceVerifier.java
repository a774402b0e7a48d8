/*
 * Runs a face-verification flow in which the caller picks one of two kinds of comparison: by ID
 * card (name plus ID number) or by a base64 source photo. The input is checked, a signature is
 * fetched from a remote endpoint, and the face SDK is then initialized with a Bundle and started.
 * The SDK's login and verification outcomes are mapped onto VerifyCallback methods. The call order
 * is startVerifyWithCallback or startVerifyWithSourceImage, then startVerifyByType,
 * fetchVerifySign, startFaceVerify, launchSdk, the SDK login, and finally the SDK result. The
 * singleton's fields carry the state across these asynchronous steps, so starting a second flow
 * before the first finishes overwrites them.
 */
package com.evretro.faceverify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.IdentifyCardValidate;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.zentafen.DriverConstants;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class FaceVerifier {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static FaceVerifier instance;
    /**
     * Set by startVerifyByType to "idCard" or "sourceImage"; launchSdk reads it to decide whether
     * the source photo goes into the SDK bundle.
     */
    private String compareType = "";
    // 人脸认证需要参数
    private String orderNo = "";    // 订单号
    private String userName = "";
    private String idCard = "";
    /**
     * Base64 photo, added to the SDK bundle only in sourceImage mode.
     */
    private String sourcePhotoStr;

    /**
     * These display options are copied into the SDK bundle by launchSdk; nothing in this class
     * changes them.
     */
    private String colorMode = "black";
    private boolean showSuccessPage = false;
    private boolean showFailPage = false;
    private String sourcePhotoType = "2";

    /**
     * Receives every outcome of a flow; it is replaced on each startVerifyByType call, and every
     * notification first checks it for null.
     */
    private VerifyCallback callback;

    private FaceVerifier() {
    }


    public static FaceVerifier getInstance() {
        if (instance == null) {
            synchronized (FaceVerifier.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new FaceVerifier();
                }
            }
        }
        return instance;
    }

    /**
     * Called once a valid signature arrives: it passes the sign to onWarning, records orderNo for
     * getOrderNo, then hands everything to launchSdk.
     */
    public void startFaceVerify(Activity activity, FaceVerifyStatus.Mode mode, String sign, String orderNo, String nonce, String userId, String appId) {
        if (callback != null) {
            callback.onWarning(sign);
        }
        this.orderNo = orderNo;
        launchSdk(activity,mode, sign, orderNo, nonce, userId, appId);
    }

    /**
     * Reports sign-fetch failures through onError; the failure is dropped when no callback is set.
     */
    public void notifyError(int resultcode, String errorMsg) {
        if (callback != null) {
            callback.onError(resultcode, errorMsg);
        }
    }

    /**
     * Order number of the most recently launched verification; it is empty until a signature has
     * been fetched.
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 输入用户信息，通过身份信息，进行用户图片比对
     *
     * @param userName 用户姓名
     * @param idCard   用户身份证号
     * @param callback 结果回调
     */
    public void startVerifyWithCallback(Activity activity,String userName, String idCard, VerifyCallback callback){
        // Kept in fields rather than passed along, because launchSdk reads them later to build the
        // SDK input data.
        this.userName = userName;
        this.idCard = idCard;
        startVerifyByType(activity,"idCard", callback);
    }

    /**
     * 通过传入信息进行比对
     *
     * @param sourcePhotoStr 用户base64截图的照片
     * @param callback       回调
     */
    public void startVerifyWithSourceImage(Activity activity,String sourcePhotoStr, VerifyCallback callback){
        this.sourcePhotoStr = sourcePhotoStr;
        // Clears any identity left by an earlier idCard flow so that it is not sent along with the
        // photo.
        userName = "";
        idCard = "";
        startVerifyByType(activity,"sourceImage", callback);
    }

    public String getSourcePhotoStr() {
        return sourcePhotoStr;
    }

    public String getCompareType() {
        return compareType;
    }

    /**
     * @param compareType 支持输入 idCard 或 sourceImage, 请求签名后初始化人脸sdk
     */
    public void startVerifyByType(final Activity activity, final String compareType, VerifyCallback callback) {
        // The callback is stored before the empty check, so even a rejected call replaces the
        // previous callback; an empty type returns with no notification at all.
        this.callback = callback;
        if (TextUtils.isEmpty(compareType)) {
            return;
        }
        this.compareType = compareType;

        // Matching is exact and case-sensitive; any other non-empty value is stored in compareType
        // but starts nothing and notifies nothing.
        if (compareType.equals("idCard")) {
            if (userName == null || userName.length() == 0) {
                if (this.callback != null) {
                    callback.onInputError("\u7528\u6237\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                }
                return;
            }

            if (idCard == null || idCard.length() == 0) {
                if (this.callback != null) {
                    callback.onInputError("\u7528\u6237\u8bc1\u4ef6\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                }
                return;
            }
            // Upper-cases a trailing check character, e.g. "...123x" becomes "...123X", before the
            // validator comparison below.
            if (idCard.contains("x")) {
                idCard = idCard.replace('x', 'X');
            }
            IdentifyCardValidate identifyCardValidate = new IdentifyCardValidate();
            // The number counts as valid only when validate_effective returns exactly the string
            // it was given; any other return value reports an input error.
            if (!identifyCardValidate.validate_effective(idCard).equals(idCard)) {
                if (this.callback != null) {
                    callback.onInputError("\u7528\u6237\u8bc1\u4ef6\u53f7\u9519\u8bef");
                }
                return;
            }

            fetchVerifySign(activity);

        } else if (compareType.equals("sourceImage")) {
            // Clearing here as well means direct callers of startVerifyByType with sourceImage
            // also send no name or ID.
            userName = "";
            idCard = "";
            fetchVerifySign(activity);
        }
    }

    private void fetchVerifySign(final Activity context) {
        // REFLECTION is the only recording mode passed to the SDK by this flow.
        final FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.REFLECTION;

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String rawBody) {
                super.onResultWithBody(body, rawBody);
                // The envelope's "msg" is read twice: as a string to use as the error text when
                // code is not 200, and as a nested object holding ret_code, ret_msg and result
                // when code is 200.
                int code = body.optInt("code", 0);
                String message = body.optString("msg", "");
                if (code == 200) {
                    JSONObject msg = body.optJSONObject("msg");
                    int msgCode = msg.optInt("ret_code", 0);
                    String msgMessage = msg.optString("ret_msg");
                    // Both levels must report 200; for example, code 200 with ret_code 500 ends in
                    // onError(500, ret_msg).
                    if (msgCode == 200) {
                        JSONObject data = msg.optJSONObject("result");
                        String sign = data.optString("sign");
                        String orderNo = data.optString("order_no");
                        String nonce = data.optString("nonce");
                        String userId = data.optString("user_id");
                        String appId = data.optString("app_id");
                        // An empty sign or the literal text "null" counts as failure even when
                        // both codes were 200, and is reported with code 200 and ret_msg.
                        if (TextUtils.isEmpty(sign) || "null".equals(sign)) {
                            notifyError(msgCode, msgMessage);
                        } else {
                            startFaceVerify(context, mode, sign, orderNo, nonce, userId, appId);
                        }
                    } else {
                        notifyError(msgCode, msgMessage);
                    }
                } else {
                    notifyError(code, message);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                // Transport-level failures carry no server code, so they are reported with code 0.
                notifyError(0, message);
            }
        }.setUrl(DriverConstants.getRecognitionSignUrl)
                .setMethod(NR.Method.GET).start();

    }

    /**
     * Combines the signed values from the server with the fields userName, idCard, compareType and
     * sourcePhotoStr and the display options into one Bundle for the SDK.
     */
    public void launchSdk(final Activity context, FaceVerifyStatus.Mode mode, String sign, String orderNo, String nonce, String userId, String appId) {
        final Bundle data = new Bundle();
        final WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                userName,   // 姓名
                "01", // 身份证种类
                idCard,   // 身份证号
                orderNo,  // 唯一订单号
                "ip=xxx.xxx.xxx.xxx",
                "lgt=xxx,xxx;lat=xxx.xxx", //地址经纬度
                appId,            // 应用ID
                "1.0.0",            // 版本号
                nonce,            // nonce
                userId,          // 用户ID
                sign,           // 签名sign
                mode, //视频的录制方式
                "YOUR_KEY_LICENCE"
        );


        data.putSerializable("inputData", inputData);

        // 预设的界面是否显示成功界面
        data.putBoolean("showSuccessPage", showSuccessPage);
        data.putBoolean("showFailPage", showFailPage);
        // 预设的界面色系
        data.putString("colorMode", colorMode);
        // 是否启用视频上传 true 为启用，false 为不启用
        data.putBoolean("videoUpload", true);
        // 是否开启视频检测，true 开启
        data.putBoolean("videoCheck", false);

        data.putString("compareType", compareType);

        // The photo and its type are added only for sourceImage comparison; the idCard flow relies
        // on the name and ID inside inputData.
        if ("sourceImage".equals(compareType)) {
            try {
                data.putString("sourcePhotoType", sourcePhotoType);
                data.putString("sourcePhotoStr", sourcePhotoStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a null activity the bundle is built but nothing is launched and no callback fires.
        if (context == null) return;
        // Verification starts only from onLoginSuccess, so the two SDK steps always run in the
        // order init, then startWbFaceVeirifySdk.
        WbCloudFaceVerifySdk.getInstance().init(context, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    // onLoginSuccess2 fires before the verification screen is started.
                    callback.onLoginSuccess2();
                }
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                //检测成功
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }

                            } else {
                                // Error mapping checks codes first, regardless of domain: 999999
                                // gives onTimeout, and 11002 or 66660010 gives onInputError; only
                                // other codes are then sorted by domain.
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    if (error.getCode().equals("999999")) {
                                        if (callback != null) {
                                            callback.onTimeout();
                                        }
                                    } else if (error.getCode().equals("11002") || error.getCode().equals("66660010")) {
                                        if (callback != null) {
                                            callback.onInputError("\u7528\u6237\u8bc1\u4ef6\u683c\u5f0f\u9519\u8bef");
                                        }
                                    } else {
                                        // Every compare-server error goes to onVerifyFailed,
                                        // whatever its code.
                                        if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                            if (callback != null) {
                                                callback.onVerifyFailed(result);
                                            }

                                        } else if (error.getDomain().equals("WBFaceErrorDomainNativeProcess")) {
                                            // Native-process codes map to specific callbacks; any
                                            // native code not listed falls back to onVerifyFailed.
                                            if (error.getCode().equals("41007")) {
                                                if (callback != null) {
                                                    callback.onNativeError();
                                                }
                                            } else if (error.getCode().equals("41000")) {
                                                if (callback != null) {
                                                    callback.onCameraError();
                                                }
                                            } else if (error.getCode().equals("41003") || error.getCode().equals("41002") || error.getCode().equals("41004")) {
                                                if (callback != null) {
                                                    callback.onCaptureError();
                                                }
                                            } else if (error.getCode().equals("41001")) {
                                                if (callback != null) {
                                                    callback.onFailed();
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onVerifyFailed(result);
                                                }
                                            }
                                        } else {
                                            // For any other domain, the listed codes go to
                                            // onFailed and all remaining codes go to
                                            // onVerifyFailed with the result.
                                            if (error.getCode().equals("51100") || error.getCode().equals("51200") || error.getCode().equals("31100") || error.getCode().equals("31200") || error.getCode().equals("21100") || error.getCode().equals("21200")) {
                                                if (callback != null) {
                                                    callback.onFailed();
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onVerifyFailed(result);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A failed result that carries no error object is reported as
                                    // onFailed.
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            }
                        } else {
                            // A null result is also reported as onFailed.
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }

                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError e) {
                if (callback != null) {
                    // onLoginFailed2 is notified first, and then exactly one more specific
                    // callback follows.
                    callback.onLoginFailed2();
                }
                if (e != null) {
                    if (e.getCode().equals("999999")) {
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    } else {
                        // At login only 11002 maps to an input error; other codes not matched here
                        // reach onVerifyFailed with null, since no verification result exists yet.
                        if (e.getCode().equals("11002")) {
                            if (callback != null) {
                                callback.onInputError("\u7528\u6237\u8bc1\u4ef6\u683c\u5f0f\u9519\u8bef");
                            }

                        } else if (e.getCode().equals("21100") || e.getCode().equals("21200")) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        } else {
                            if (callback != null) {
                                callback.onVerifyFailed(null);
                            }
                        }
                    }

                    if (e.getDomain().equals("WBFaceErrorDomainParams")) {

                    }
                } else {
                    // A login failure with no error object is reported as onFailed.
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Receives each flow's outcome: onInputError for local input checks and SDK format codes,
     * onError for sign-fetch failures with the server code or 0, and onWarning with the fetched
     * signature before launch.
     */
    public interface VerifyCallback {
        void onInputError(String string);

        void onLoginFailed2();

        void onLoginSuccess2();

        void onSuccess(WbFaceVerifyResult result);

        void onVerifyFailed(WbFaceVerifyResult result);

        void onFailed();

        void onTimeout();

        void onNativeError();

        void onCameraError();

        void onCaptureError();

        void onError(int errorCode, String errorMsg);

        void onWarning(String sign);
    }

}
