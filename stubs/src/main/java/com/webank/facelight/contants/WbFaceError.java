// Stand-in for Webank face verification's WbFaceError: domain, code and description of a failure.
package com.webank.facelight.contants;

public class WbFaceError {

    public static final String WBFaceErrorDomainParams = "WBFaceErrorDomainParams";

    private final String domain;
    private final String code;
    private final String desc;

    public WbFaceError(String domain, String code, String desc) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return domain + " " + code + " " + desc;
    }
}
