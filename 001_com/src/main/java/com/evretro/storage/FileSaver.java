/*
 * Writes a byte array to a named file inside a folder, creating the folder and the file when
 * needed, and reports the outcome as a boolean rather than throwing. decodeAndSave is the entry
 * point for base64 text: it decodes the text and passes the raw bytes to saveBytes.
 */
package com.evretro.storage;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaver {

    public static boolean decodeAndSave(String base64, String folder, String name) {
        // A null or empty string, or one that decodes to zero bytes, returns false without
        // touching the disk.
        if (!TextUtils.isEmpty(base64)) {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            if (data != null && data.length > 0) {
                return saveBytes(data, folder, name, false);
            }
        }
        return false;
    }

    public static boolean saveBytes(byte[] data, String path, String name, boolean encode) {
        try {
            // With encode true, the file receives the base64 text of the bytes instead of the
            // bytes themselves.
            if (encode) {
                data = Base64.encode(data, Base64.DEFAULT);
            }
            File folder = new File(path);
            if (!folder.exists() && !folder.isDirectory()) {
                folder.mkdirs();//创建文件夹
            }
            File file = new File(path, name);
            if (!file.exists()) {
                try {
                    file.createNewFile();//创建文件
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (file.isFile() && file.canWrite()) {
                FileOutputStream os = null;
                try {
                    // Opened with append false, so an existing file's contents are replaced.
                    os = new FileOutputStream(file, false);
                    os.write(data);
                    os.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // True only after the write and flush succeeded; a failure in close is just
                // logged.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when the path names something that is not a writable regular file, such as an
        // existing directory with that name.
        return false;
    }
}
