/*
 * Copies bundled assets to files and picks or creates the folder that holds model resources.
 * getModelDir falls back from a folder at the external storage root to the app's own external
 * files folder.
 */
package com.zentafen.libs.module.TTs.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
  /**
   * Returns the first of the two candidate folders that already exists or can be created, and
   * throws a RuntimeException if neither can.
   */
  public static String getModelDir(Context context, String modelName) {
    String resourcesDir = Environment.getExternalStorageDirectory().toString() + "/" + modelName;
    if (!ensureDir(resourcesDir)) {
      // fall back to the app-specific external files dir
      resourcesDir = context.getExternalFilesDir(modelName).getAbsolutePath();
      if (ensureDir(resourcesDir)) {
        return resourcesDir;
      }
      throw new RuntimeException("create model resources dir failed :" + resourcesDir);
    }
    return resourcesDir;
  }

  public static boolean ensureDir(String path) {
    File filePath = new File(path);
    // Returns true whenever anything already exists at the path; otherwise it returns whether
    // mkdirs created the full chain of folders.
    return (!filePath.exists())? filePath.mkdirs() : true;
  }

  public static void copyAsset(AssetManager assets, String source, String dest, boolean isCover)
      throws IOException{
    File file = new File(dest);
    // With isCover the destination is always overwritten; without it, the copy happens only when
    // the destination file is missing.
    if (isCover || (!isCover && !file.exists())) {
      InputStream is = null;
      FileOutputStream fos = null;
      int size = 1024;
      try {
        is = assets.open(source);
        String path = dest;
        fos = new FileOutputStream(path);
        byte[] buffer = new byte[size];
        int length = 0;
        // read returns -1 at the end of the asset, which ends the loop; a zero-length read just
        // writes nothing.
        while((length = is.read(buffer, 0, size)) >= 0) {
          fos.write(buffer, 0, length);
        }
      } finally {
        // The nested finally closes the input stream even if closing the output stream throws.
        try {
          if(fos != null) {
            fos.close();
          }
        } finally {
          if(is != null) {
            is.close();
          }
        }
      }
    }
  }
}
