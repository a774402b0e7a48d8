/*
 * Appends one timestamped line to a named file under /sdcard/zentafen_push_log, and only while
 * external storage is mounted. writeLog is static and synchronized, so concurrent calls write one
 * at a time and share the single date formatter in turn.
 */
package com.zentafen.libs.utils.log;

import android.content.Context;

import com.zentafen.libs.manager.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushLogWriter {
    /**
     * SimpleDateFormat is not thread-safe; sharing it is acceptable only because writeLog is
     * synchronized on the class.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * A public mutable field: a new value changes the folder that every later writeLog call uses.
     */
    public static String logDirectory = "zentafen_push_log";

    public final synchronized static void writeLog(Context context,
                                                   String logName, String logContent) {
        if (FileUtils.isExternalStorageMounted()) {
            String path = "/sdcard/" + logDirectory + "/";
            File fpath = new File(path);
            if (!fpath.exists()) {
                fpath.mkdirs();
            }
            FileOutputStream fo = null;
            try {
                String date = dateFormat.format(new Date());
                // Each line has the form "yyyy-MM-dd HH:mm:ss,<content>" followed by a newline.
                logContent = date + "," + logContent + "\n";
                // Append mode keeps earlier lines, and the file is created if it does not exist.
                // Write failures are only printed, never rethrown.
                fo = new FileOutputStream(path + logName, true);
                fo.write(logContent.getBytes("UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
