// Stand-in for iFlytek MSC ErrorCode: the result codes the code compares against.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
