package com.evretro.storage;

import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;

/**
 * Whether the driver's three certificates are far enough along for a face verification: passed,
 * or under review.
 */
public class CertificateStatus {

    public static boolean isCertificateReady() {
        DriverCheckInfoEntry info = FaceVerifyManager.getInstance().getDriverCheckInfo();
        return info != null && (info.isPassThreeCertificateVerify() || info.isProgressThreeCertificateVerify());
    }
}
