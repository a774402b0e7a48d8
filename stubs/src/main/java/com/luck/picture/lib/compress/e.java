// Stand-in for PictureSelector 1.x's compressor cache (obfuscated compress.e).
package com.luck.picture.lib.compress;

import android.content.Context;

import java.io.File;

public class e {

    /** getPhotoCacheDir: where compressed copies go, made if absent. */
    public static File a(Context context) {
        File dir = new File(context.getCacheDir(), "picture_compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
