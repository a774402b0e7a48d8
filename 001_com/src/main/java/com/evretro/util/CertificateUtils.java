package com.evretro.util;

import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;

/**
 * Whether the driver has uploaded the certificates (their check is no longer "not verified").
 */
public class CertificateUtils {

    public static boolean isCertificateUploaded() {
        DriverCheckInfoEntry info = FaceVerifyManager.getInstance().getDriverCheckInfo();
        return info != null && info.getCertificate_check_result() != DriverCheckInfoEntry.RESULT_NONE;
    }
}
