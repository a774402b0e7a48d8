// Stand-in for Webank face verification's WbFaceVerifyResult: outcome, similarity, face image and error.
package com.webank.facelight.contants;

public class WbFaceVerifyResult {

    private final boolean success;
    private final String similarity;
    private final String userImageString;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, String similarity, String userImageString, WbFaceError error) {
        this.success = success;
        this.similarity = similarity;
        this.userImageString = userImageString;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }
}
