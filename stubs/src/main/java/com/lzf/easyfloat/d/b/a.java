// Stand-in for EasyFloat's DisplayUtils (obfuscated d.b.a).
package com.lzf.easyfloat.d.b;

import android.content.Context;

public class a {

    /** getScreenWidth, in px */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
