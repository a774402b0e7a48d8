// Stand-in for Webank face verification's FaceVerifyStatus: the capture modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        REFLECTION
    }
}
