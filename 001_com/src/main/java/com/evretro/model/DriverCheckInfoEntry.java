package com.evretro.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The driver's verification state: three-certificate check, avatar (head) check and face check.
 * Each *_check_result is 0 not verified, 1 passed, 2 in progress, 3 failed.
 */
public class DriverCheckInfoEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int RESULT_NONE = 0;
    public static final int RESULT_PASSED = 1;
    public static final int RESULT_IN_PROGRESS = 2;
    public static final int RESULT_FAILED = 3;

    private int certificate_check_result;
    private int head_check_result;
    private int face_check_result;
    /** Face verifications allowed today, and those used. */
    private int check_limit;
    private int check_num;
    /** The similarity a face verification must reach. */
    private int face_recognition;
    /** Face verification switched on for this driver. */
    private boolean is_face_recognition;
    /** Global switch: certificates must be verified before taking orders. */
    private boolean is_force_certificate_check;
    /** The driver's first certificate check is running. */
    private boolean is_first_certificate_check;
    /** No face verification passed yet today. */
    private boolean is_today_first_face_verify;

    public static DriverCheckInfoEntry parseDriver(JSONObject json) {
        if (json == null) {
            return null;
        }
        DriverCheckInfoEntry entry = new DriverCheckInfoEntry();
        entry.certificate_check_result = json.optInt("certificate_check_result");
        entry.head_check_result = json.optInt("head_check_result");
        entry.face_check_result = json.optInt("face_check_result");
        entry.check_limit = json.optInt("check_limit");
        entry.check_num = json.optInt("check_num");
        entry.face_recognition = json.optInt("face_recognition");
        entry.is_face_recognition = optFlag(json, "is_face_recognition");
        entry.is_force_certificate_check = optFlag(json, "is_force_certificate_check");
        entry.is_first_certificate_check = optFlag(json, "is_first_certificate_check");
        entry.is_today_first_face_verify = optFlag(json, "is_today_first_face_verify");
        return entry;
    }

    /** The server sends flags as 0/1 or as booleans. */
    private static boolean optFlag(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return json.optInt(key) == 1;
    }

    public int getCertificate_check_result() {
        return certificate_check_result;
    }

    public int getHead_check_result() {
        return head_check_result;
    }

    public int getFace_check_result() {
        return face_check_result;
    }

    public int getCheck_limit() {
        return check_limit;
    }

    public int getCheck_num() {
        return check_num;
    }

    public int getFace_recognition() {
        return face_recognition;
    }

    public boolean isFaceRecognition() {
        return is_face_recognition;
    }

    public boolean isForceCertificateCheck() {
        return is_force_certificate_check;
    }

    public boolean isFirstCertificateCheck() {
        return is_first_certificate_check;
    }

    public boolean isTodayFirstFaceVerify() {
        return is_today_first_face_verify;
    }

    public boolean isPassThreeCertificateVerify() {
        return certificate_check_result == RESULT_PASSED;
    }

    public boolean isProgressThreeCertificateVerify() {
        return certificate_check_result == RESULT_IN_PROGRESS;
    }

    public boolean isPassAvatarVerify() {
        return head_check_result == RESULT_PASSED;
    }

    public boolean isPassIDFaceVerify() {
        return face_check_result == RESULT_PASSED;
    }
}
