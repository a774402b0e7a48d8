// Stand-in for Webank face verification's WbCloudFaceVerifySdk: checks the input it is given; its licence check always refuses.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** The launch values of one verification. */
    public static class InputData implements Serializable {
        final String name;
        final String idType;
        final String idNo;
        final String orderNo;
        final String clientIp;
        final String gps;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;
        final FaceVerifyStatus.Mode verifyMode;
        final String keyLicence;

        public InputData(String name, String idType, String idNo, String orderNo, String clientIp, String gps,
                String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId,
                String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    /**
     * Logs in with the "inputData" and "compareType" of data. Missing launch values or a wrong ID
     * number fail with a params error; complete input reaches the licence check, which always
     * refuses, so login never succeeds.
     */
    public void init(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        final WbFaceError error = check(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(error);
            }
        });
    }

    private static WbFaceError check(Bundle data) {
        Object input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            return paramsError("11000", "inputData is missing");
        }
        InputData in = (InputData) input;
        String[] required = {in.orderNo, in.openApiAppId, in.openApiAppVersion, in.openApiNonce,
                in.openApiUserId, in.openApiSign, in.keyLicence};
        for (String value : required) {
            if (TextUtils.isEmpty(value)) {
                return paramsError("11000", "a launch value is empty");
            }
        }
        String compareType = data.getString("compareType");
        if ("idCard".equals(compareType)) {
            if (TextUtils.isEmpty(in.name) || in.idNo == null
                    || !in.idNo.equals(new IdentifyCardValidate().validate_effective(in.idNo))) {
                return paramsError("11002", "name or ID number is not valid");
            }
        } else if ("sourceImage".equals(compareType)) {
            if (TextUtils.isEmpty(data.getString("sourcePhotoStr"))) {
                return paramsError("11000", "sourcePhotoStr is empty");
            }
        } else {
            return paramsError("11000", "unknown compareType " + compareType);
        }
        return paramsError("11001", "keyLicence is not valid");
    }

    private static WbFaceError paramsError(String code, String desc) {
        return new WbFaceError(WbFaceError.WBFaceErrorDomainParams, code, desc);
    }

    /** Verification needs a successful login, which the licence check never grants here. */
    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        // Unlike the Webank SDK, no face capture screen is opened; the listener always gets a
        // failed result with similarity "0", no face image and a params error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(new WbFaceVerifyResult(false, "0", null,
                        paramsError("11000", "not logged in")));
            }
        });
    }
}
