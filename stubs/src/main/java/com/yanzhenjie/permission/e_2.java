// Stand-in for AndPermission's RequestExecutor (obfuscated e_2): goes on with a request or cancels it.
package com.yanzhenjie.permission;

public interface e_2 {
    /** execute */
    void a();

    /** cancel */
    void b();
}
