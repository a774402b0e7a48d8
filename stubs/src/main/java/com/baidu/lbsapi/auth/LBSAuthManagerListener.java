// Stand-in for the Baidu LBS SDK's LBSAuthManagerListener: receives the result of the SDK key check (status 0 means accepted).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String message);
}
