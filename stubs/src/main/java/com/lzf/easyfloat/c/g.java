// Stand-in for EasyFloat's OnInvokeView (obfuscated c.g): sets up the view of a new float window.
package com.lzf.easyfloat.c;

import android.view.View;

public interface g {
    /** invoke */
    void a(View view);
}
