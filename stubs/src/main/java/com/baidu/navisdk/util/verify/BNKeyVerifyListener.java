// Stand-in for the Baidu Navi SDK's BNKeyVerifyListener: receives the result of the navigation key check.
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {
    void onVerifySucc();

    void onVerifyFailed(int errorCode, String message);
}
