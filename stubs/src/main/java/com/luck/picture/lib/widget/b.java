// Stand-in for PictureSelector 1.x's toast helper (obfuscated widget.b).
package com.luck.picture.lib.widget;

import android.content.Context;
import android.widget.Toast;

public class b {

    public static void a(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int messageResId) {
        Toast.makeText(context.getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    /** A message that stays longer. */
    public static void b(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
