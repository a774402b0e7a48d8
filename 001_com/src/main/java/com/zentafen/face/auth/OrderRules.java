package com.zentafen.face.auth;

import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;

/**
 * Whether the driver may change the listening state without verifying again: certificates and
 * avatar passed, the face verified where face recognition is on, and not the day's first time.
 */
public class OrderRules {

    public static boolean isPassed() {
        DriverCheckInfoEntry info = FaceVerifyManager.getInstance().getDriverCheckInfo();
        if (info == null) {
            return false;
        }
        if (!info.isPassThreeCertificateVerify() || !info.isPassAvatarVerify()) {
            return false;
        }
        if (info.isFaceRecognition() && (!info.isPassIDFaceVerify() || info.isTodayFirstFaceVerify())) {
            return false;
        }
        return true;
    }
}
