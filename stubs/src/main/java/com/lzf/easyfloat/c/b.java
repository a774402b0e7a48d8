// Stand-in for EasyFloat's OnFloatCallbacks (obfuscated c.b): told when a float window is created, shown and hidden.
package com.lzf.easyfloat.c;

import android.view.View;

public interface b {
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);
}
