/*
 * Collects keyed log lines in per-day files under a log directory on external storage and uploads
 * them as one NR4Log request. writeLog and sendLog post to a single HandlerThread, so writes and
 * sends run one at a time in posting order. A write triggers an automatic send at most once per
 * clock hour; the hour is tracked in SharedPreferences. An upload attaches up to three files per
 * kind, plus device and user JSON fields. When onData is reached, each file is trimmed by the
 * length it had when the request was built.
 */
package com.zentafen.util.log;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.zentafen.libs.utils.log.NR4Log;
import com.zentafen.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {

    /**
     * This is the maximum number of files attached under each form key in one upload.
     */
    public static final int FILE_NUM = 3;

    /**
     * The key constants serve two roles: writeLog callers use them to name files as `key_day.log`,
     * and assembeCustom matches them as substrings of names without the extension.
     */
    public static final String KEY_LOG_FILE = "log";

    public static final String KEY_ACTION_FILE = "action";

    public static final String KEY_DEVICE = "device";
    public static final String KEY_USER = "user";
    /**
     * This one string names both the preferences file and the key holding the hour of the last
     * automatic send.
     */
    private static final String LOG_TIMES = "log_times";

    public static final String KEY_PACKAGE_FILE = "package";

    private static LogUtil logUtil = null;

    private Handler mHandler;

    private HandlerThread mHandlerThread = new HandlerThread("LogUtil");

    /**
     * Only the write half is used. write holds it across the append and any send it starts, and
     * onData holds it while trimming, so an append and a trim never overlap.
     */
    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private LogUtil() {
    }

    public static void init() {
        logUtil = getInstance();
    }

    /**
     * The thread and handler are created and started only when the instance is first built; later
     * calls return the same object untouched.
     */
    public static LogUtil getInstance() {
        if (logUtil == null) {
            logUtil = new LogUtil();
            if (logUtil.mHandlerThread == null || !logUtil.mHandlerThread.isAlive()) {
                logUtil.mHandlerThread = new HandlerThread("LogUtil");
            }
            logUtil.mHandlerThread.start();
            if (logUtil.mHandler == null) {
                logUtil.mHandler = new Handler(logUtil.mHandlerThread.getLooper());
            }
        }
        return logUtil;
    }

    /**
     * This method, like addBody, only makes sure the instance exists and returns it.
     */
    public static LogUtil addHeader() {
        getInstance();
        return logUtil;
    }

    public static LogUtil addBody() {
        getInstance();
        return logUtil;
    }

    /**
     * This send ignores the hourly limit and leaves the stored hour unchanged.
     */
    public static void sendLog() {
        getInstance();
        Logger.e("milo", "milo  客户主动发送log");
        logUtil.mHandler.post(new Runnable() {
            @Override
            public void run() {
                logUtil.send();
            }
        });
    }

    /**
     * The method returns at once; the line is appended to today's file for this key later, on the
     * handler thread.
     */
    public static void writeLog(final String key, final String content) {
        getInstance();
        logUtil.mHandler.post(new Runnable() {
            @Override
            public void run() {
                logUtil.write(key, content);
            }
        });
    }

    private void addSystemHeader() {

    }

    /**
     * Values are concatenated with an empty string, so a null id, MAC or name becomes the text
     * null; the same happens when there is no Bluetooth adapter. A JSONException skips only the
     * fields not yet added; the device field goes in before the user field.
     */
    private void addSystemBody(NR4Log nr4log) {
        TelephonyManager tm = (TelephonyManager) ZentafenApplication.getApplication().getSystemService(
                Context.TELEPHONY_SERVICE);
        WifiManager mWifi = (WifiManager) ZentafenApplication.getApplication().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
        BluetoothAdapter bAdapt = BluetoothAdapter.getDefaultAdapter();
        try {
            JSONObject devices = new JSONObject();
            devices.put("imei", tm.getDeviceId() + "");
            devices.put("wifi_mac", wifiInfo.getMacAddress() + "");
            devices.put("blue_mac", (bAdapt != null ? bAdapt.getAddress() : null) + "");
            devices.put("version_release", Build.VERSION.RELEASE + "");
            devices.put("os_version", Build.VERSION.SDK_INT + "");
            devices.put("model", Build.MODEL + "");
            nr4log.addFormField(KEY_DEVICE, devices.toString());

            JSONObject user = new JSONObject();
            user.put("name", ZentafenApplication.driverCheckEntry.getName() + "");
            user.put("phoneNumber", ZentafenApplication.driverCheckEntry.getPhoneNum() + "");
            user.put("source", "driver");
            nr4log.addFormField(KEY_USER, user.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the directory is missing or empty. What the files held when the upload was
     * built is dropped only after a successful upload, and lines written since stay; on failure
     * the files stay for the next send.
     */
    private void send() {
        File file = getFiles();
        if (file != null) {
            // Lengths are taken before the request is built, so lines appended during the upload
            // lie past the recorded length. Files created afterwards have no entry.
            final Map<File, Long> sentLengths = new HashMap<File, Long>();
            for (File f : file.listFiles()) {
                sentLengths.put(f, f.length());
            }
            final NR4Log<JSONObject> nr4log = new NR4Log<JSONObject>(
                    new TypeReference<JSONObject>() {
                    }) {
                @Override
                public void onData(JSONObject result) {
                    super.onData(result);

                    // Trimming is done under the write lock so no append can change a file in the
                    // middle. Errors are only printed, and the files then stay as they are.
                    lock.writeLock().lock();
                    try {
                        LogUtil.this.delete(sentLengths);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.writeLock().unlock();
                    }

                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                }
            };
            assembeCustom(nr4log, file);
            assembeSystem(nr4log);
            nr4log.startRequest();
        }
    }

    private void assembeCustom(final NR4Log nr4log, File file) {
        File fs[] = file.listFiles();
        Arrays.sort(fs, new Comparator<File>() {
            @Override
            public int compare(File oldFilePath, File newFilePath) {
                long diff = oldFilePath.lastModified() - newFilePath.lastModified();
                return diff > 0 ? 1 : diff == 0 ? 0 : -1;

            }

            @Override
            public boolean equals(Object object) {
                return true;
            }
        });
        int file_num = file.listFiles().length;
        int log_num = 0;
        int p_num = 0;
        int a_num = 0;
        // Files are taken by index from a fresh listing on each pass. A name matching several
        // kinds is attached under each, so action_package_100.log counts once as action and once
        // as package.
        for (int i = 0; i < file_num; i++) {
            File f = file.listFiles()[i];
            int index = f.getName().lastIndexOf(".");
            if (index != -1) {
                String nameNoSuffix = f.getName().substring(0, index);
                // Only names containing a dot, for files longer than two bytes, are considered.
                if (f.exists() && f.length() > 2) {
                    if (nameNoSuffix.contains(KEY_LOG_FILE) && log_num < FILE_NUM) {
                        nr4log.addFile(KEY_LOG_FILE, f);
                        log_num++;
                    }
                    if (nameNoSuffix.contains(KEY_ACTION_FILE) && a_num < FILE_NUM) {
                        nr4log.addFile(KEY_ACTION_FILE, f);
                        a_num++;
                    }
                    if (nameNoSuffix.contains(KEY_PACKAGE_FILE) && p_num < FILE_NUM) {
                        nr4log.addFile(KEY_PACKAGE_FILE, f);
                        p_num++;
                    }
                }
            }
        }

    }

    private void assembeSystem(NR4Log nr4log) {
        addSystemBody(nr4log);
    }

    /**
     * Files are matched to recorded lengths by File equality, which compares paths, so only files
     * present when the upload was built are trimmed.
     */
    private void delete(Map<File, Long> sentLengths) {
        File file = getFiles();
        if (file != null) {
            for (File f : file.listFiles()) {
                Long sent = sentLengths.get(f);
                if (f.exists() && sent != null) {
                    FileUtils.dropSentPart(f, sent);
                }
            }
        }
    }

    /**
     * The method returns the directory only when it exists and lists at least one entry. A missing
     * directory is created, and null is still returned for that call.
     */
    private File getFiles() {
        File file = getSavePath();
        if (file == null || !file.exists()) {
            file.mkdirs();
            return null;
        }
        if (file.listFiles() == null || file.listFiles().length == 0) {
            return null;
        }
        return file;
    }

    /**
     * The automatic send sits in the finally block, so it runs synchronously under the write lock
     * even when the append failed.
     */
    private void write(String key, String content) {
        lock.writeLock().lock();
        try {
            File file = findFileByKey(key);
            if (!isExists(file)) {
                // The parent directory is made first because createNewFile fails when it is
                // missing.
                File folderNwe = new File(file.getParent());
                folderNwe.mkdirs();
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(
                    file, true);
            try {
                fw.write(content + "\n");
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isCanSend()) {
                Logger.e("milo", "milo  程序认为可以发送log");
                send();
            }
            lock.writeLock().unlock();
        }
    }

    private boolean isExists(File file) {
        return file != null && file.exists();
    }

    private File findFileByKey(String key) {
        // The day index counts UTC days since the epoch, so files roll over at UTC midnight. For
        // example, key action on day 100 gives action_100.log.
        long day = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        File file = new File(getSavePath() + File.separator + key + "_" + day + ".log");
        return file;
    }

    private boolean isCanSend() {
        // The hour index counts hours since the epoch. With 10 stored and the current hour 10, the
        // result is false; at hour 11 it stores 11 and returns true. The -1 default makes the
        // first check true, and commit stores the hour before the send starts.
        long time = System.currentTimeMillis() / (1000 * 60 * 60);
        SharedPreferences sp = ZentafenApplication.getApplication().getSharedPreferences(LOG_TIMES, Context.MODE_PRIVATE);

        long times = sp.getLong(LOG_TIMES, -1L);
        if (time != times) {
            sp.edit().putLong(LOG_TIMES, time).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取文件夹路径
     */
    private File getSavePath() {
        // The path is the same fixed log directory at the external storage root on every call;
        // whether it exists is checked by callers.
        File file = new File(Environment
                .getExternalStorageDirectory()
                + File.separator + "log");
        return file;
    }
}
