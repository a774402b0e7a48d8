/*
 * Writes keyed log lines to per-day files in a "log" folder on external storage and uploads that
 * folder's files with device and user details through NR4Log. Every write and upload is posted to
 * one HandlerThread, and the read-write lock's write side also keeps a write and an upload from
 * overlapping. A successful write uploads at most once per clock hour, as tracked in preferences.
 * When the request reports data, each file is trimmed of the bytes it held when the request was
 * built, so lines written during the upload stay.
 */
package com.zentafen.libs.utils.log;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.PreferenceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * 日志写入与上传
 */
public class LogUploader {
    /**
     * A new instance's thread has not been started, so getInstance replaces it with another new
     * HandlerThread before starting it.
     */
    private HandlerThread thread = new HandlerThread("LogUtil");
    private Handler handler;

    private static LogUploader instance;

    /**
     * Its write lock is reentrant, so uploadLogs can run inside writeLogLine while the same thread
     * already holds the lock.
     */
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private LogUploader() {
    }


    /**
     * Synchronized. The first call creates the instance and starts its thread.
     */
    public static synchronized LogUploader getInstance() {
        // Only the first call builds the instance, starts the thread and makes the handler; later
        // calls just return it.
        if (instance == null) {
            instance = new LogUploader();
            if (instance.thread == null || !instance.thread.isAlive()) {
                instance.thread = new HandlerThread("LogUtil");
            }
            instance.thread.start();
            if (instance.handler == null) {
                // getLooper blocks until the started thread has a looper, so posts made right
                // after this always have a queue.
                instance.handler = new Handler(instance.thread.getLooper());
            }
        }
        return instance;
    }

    public static void log(final String key, final String line) {
        LogUploader.getInstance();
        // Lines posted from one caller thread are written in posting order.
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                instance.writeLogLine(key, line);
            }
        });
    }

    /**
     * The logs are the app's, so any context gives the one uploader.
     */
    public static LogUploader with(Context context) {
        return getInstance();
    }

    /**
     * 立即上传日志：在日志线程上，与写入互斥
     */
    public void upload() {
        // Being posted, the upload runs only after every write already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                try {
                    uploadLogs();
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
    }

    private File getLogDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "log");
        return dir;
    }

    private File logFileFor(String key) {
        // The day index is whole days since the epoch in UTC: 1,700,000,000,000 ms / 86,400,000
        // gives 19675, so key "gps" writes to gps_19675.log, and files roll over at UTC midnight
        // rather than local midnight.
        long date = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        File logFile = new File(getLogDirectory() + File.separator + key + "_" + date + ".log");
        return logFile;
    }

    private boolean isFileReady(File logFile) {
        if (logFile == null) {
            return false;
        }
        if (logFile.exists()) {
            return true;
        }
        return false;
    }

    private void writeLogLine(String key, String line) {
        lock.writeLock().lock();
        try {
            File logFile = logFileFor(key);
            // The line is written only if the file exists, or its folder exists or can be made and
            // the file is newly created; if createNewFile returns false the line is dropped.
            if (isFileReady(logFile) || ((new File(logFile.getParent()).mkdirs() || logFile.getParentFile().isDirectory()) && logFile.createNewFile())) {
                FileWriter fw = null;
                try {
                    fw = new FileWriter(logFile, true);
                    fw.write(line + "\n");
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // The hourly check runs only after a line has been written.
                if (shouldUpload()) {
                    Log2.warn("robin","robin  程序认为可以发送log");
                    uploadLogs();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static final String LOG_TIMES_KEY = "log_times";

    /**
     * 如果上次上传日志过后，已经过了1小时，那么再次发送
     */
    private boolean shouldUpload() {
        long now = System.currentTimeMillis();
        // The hour index is compared for inequality: the first write gets -1 from preferences, so
        // it uploads, and later writes in the same hour see the same index and skip; any different
        // index, even an earlier one, uploads again.
        long hour = now / (1000 * 60 * 60);
        long before = PreferenceUtils.getLongFromPrefs(LOG_TIMES_KEY, LOG_TIMES_KEY, -1l);

        if (hour != before) {
            PreferenceUtils.putLongInPrefs(LOG_TIMES_KEY, LOG_TIMES_KEY, hour);
            return true;
        }

        return false;
    }

    /**
     * Device and user fields share one try block, so any failure while reading device data also
     * leaves out the user field.
     */
    private void uploadDeviceInfo(NR4Log request) {
        TelephonyManager tm = (TelephonyManager) ZentafenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wm = (WifiManager) ZentafenApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            JSONObject deviceInfo = new JSONObject();
            // Prefixing "" turns a null value into the text "null" rather than leaving the field
            // out.
            deviceInfo.put("imei", "" + tm.getDeviceId());                                   //device imei
            deviceInfo.put("wifi_mac", "" + wi.getMacAddress());                             //device wifi mac
            deviceInfo.put("blue_mac", "" + m_BluetoothAdapter.getAddress());                //device blue mac
            deviceInfo.put("version_release", "" + Build.VERSION.RELEASE);       //device os version
            deviceInfo.put("os_version", "" + Build.VERSION.SDK_INT);            //device os sdk
            deviceInfo.put("model", "" + Build.MODEL);                                //device product mode
            request.addFormField("device", deviceInfo.toString());

            JSONObject userInfo = new JSONObject();
            userInfo.put("name", "" + ZentafenApplication.driverInfo.getName());
            userInfo.put("phoneNumber", "" + ZentafenApplication.driverInfo.getPhoneNum());
            userInfo.put("source", "driver");
            request.addFormField("user", userInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops from every file in the directory, including ones not attached to the request, what it
     * held when the request was built; lines written since stay.
     */
    private void deleteLogFiles(Map<File, Long> sentLengths) {
        // Files created after the snapshot have no entry in the map and are left untouched.
        final File dir = findUploadDir();
        if (dir == null) {
            return;
        }
        for (File f : dir.listFiles()) {
            Long sent = sentLengths.get(f);
            if (f.exists() && sent != null) {
                FileUtils.dropSentPart(f, sent);
            }
        }
    }

    private File findUploadDir() {
        File dir = getLogDirectory();
        if (dir == null || !dir.exists()) {
            // A missing folder is created, but null is still returned because it cannot yet hold
            // anything to upload.
            dir.mkdirs();
            return null;
        }
        if (dir.listFiles() == null || dir.listFiles().length == 0) {
            return null;
        }
        return dir;
    }

    private void uploadDeviceAndUser(NR4Log request) {
        uploadDeviceInfo(request);
    }


    /**
     * 日志上传
     */
    private void uploadLogs() {
        File uploadDir = findUploadDir();
        if (uploadDir == null) {
            return;
        }
        // File lengths are recorded before the request is built, so that only those bytes are
        // dropped after a successful upload.
        final Map<File, Long> sentLengths = new HashMap<File, Long>();
        for (File f : uploadDir.listFiles()) {
            sentLengths.put(f, f.length());
        }
        NR4Log request = new NR4Log<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onData(JSONObject data) {
                // Only this success callback trims files; the empty callback leaves them as they
                // are.
                super.onData(data);
                try {
                    deleteLogFiles(sentLengths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
            }

        };
        // Files are attached first, then the device and user fields, and only then is the request
        // started.
        addLogFiles(request, uploadDir);
        uploadDeviceAndUser(request);
        request.startRequest();
    }

    private void addLogFiles(NR4Log request, File uploadDir) {

        //保证文件，按时间排序
        File[] files = uploadDir.listFiles();
        if (files == null) {
            return;
        }
        // Sorted oldest first, so the count limits below keep the oldest matching files.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFiles((File) lhs, (File) rhs);
            }

            public int compareFiles(File lhs, File rhs) {
                long diff = lhs.lastModified() - rhs.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });

        int logFileCount = 0;
        int packageFileCount = 0;

        for (File f : files) {
            // The name is matched without its extension: "app_19675.log" becomes "app_19675",
            // which has no "log" in it, so a file only counts as a log file if "log" appears
            // before its last dot.
            String fileNotExt = f.getName();
            int splitPoint = f.getName().lastIndexOf(".");
            if (splitPoint != -1) {
                fileNotExt = f.getName().substring(0, splitPoint);
            } else {
                continue;
            }
            if (f.exists()) {
                // Files of two bytes or less are skipped, and a file whose name matches several
                // words is attached under each of those fields.
                if (f.length() > 2) {
                    if (fileNotExt.contains("log") && logFileCount < 3) {
                        request.addFile("log", f);
                        logFileCount++;
                    }
                    if (fileNotExt.contains("action")) {
                        request.addFile("action", f);
                        // Action files share the log counter, so each one attached before the log
                        // files uses up one of the three log slots.
                        logFileCount++;
                    }

                    if(fileNotExt.contains("package") && packageFileCount < 3){
                        request.addFile("package", f);
                        packageFileCount++;
                    }
                }
            }
        }
    }

}
