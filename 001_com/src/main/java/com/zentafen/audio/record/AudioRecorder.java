package com.zentafen.audio.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Please add these codes to the manifest.xml in your android project.
 * <uses-permission android:name="android.permission.RECORD_AUDIO"/>
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
 * <uses-feature android:name="android.hardware.microphone" />
 */
public class AudioRecorder {

    private MediaRecorder recorder;

    private static Context appContext = null;

    private static String currentPath = "";

    private static AudioRecorder instance = null;
    /**
     * Context and listener are static, so every instance shares them, and each getInstance call
     * replaces both.
     */
    private static RecordingListener listener = null;

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        public void onInfo(MediaRecorder mr, int what, int extra) {
            // Raised when the 60 s limit set below is hit; that stop is reported as reason 1,
            // while a manual stop() reports 0.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stopInternal(1);
            }
        }
    };

    public AudioRecorder() {
        recorder = new MediaRecorder();
    }

    public void setContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    public void setListener(RecordingListener listener) {
        AudioRecorder.listener = listener;
    }


    /**
     * get the audioRecorder instance
     *
     * @param ctx      application context
     * @param listener recording callback
     * @return AudioRecorder
     */
    public static AudioRecorder getInstance(Context ctx, RecordingListener listener) {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        instance.setContext(ctx);
        instance.setListener(listener);
        return instance;
    }

    /**
     * Start audio recording. The audio duration is limited to 60 seconds.
     * 开始录音。录音时长最多60秒。
     *
     * @param filePath folder of the saved audio file, or null for the default path.
     */
    public void startRecording(String filePath) throws Exception {

        startRecording(filePath, null);
    }

    /**
     * 开始录音
     *
     * @param folderPath audio file folder, 路径
     * @param fileName   audio file name, 文件名
     * @throws Exception
     */
    public void startRecording(String folderPath, String fileName) throws Exception {

        //get current time
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The name changes only once per second, so two starts within the same second with no
        // fileName write to the same path.
        Date curDate = new Date(System.currentTimeMillis());
        String curTimeStr = formatter.format(curDate);

        String filename = curTimeStr + ".amr";
        if (fileName != null) {
            filename = fileName;
        }

        // With a null folder and no external storage mounted, a context must already have been
        // set.
        if (folderPath == null) {
            //if sdcard is mounted, use default path, else use application path
            if (isSdCardMounted()) {
                String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                currentPath = sdCardPath + "/zentafen/record/" + filename;
            } else {
                currentPath = appContext.getFilesDir().getAbsolutePath() + "/zentafen/record/" + filename;
            }
        } else {
            currentPath = folderPath + "/" + filename;
        }

        File file = new File(currentPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException("Path to file could not be created");
            }
        }

        // Stopping sets recorder to null, so each recording after the first builds a fresh one
        // here.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        if (recorder != null) {
            // MediaRecorder needs this order: source, then output format, then encoder, with the
            // output file set before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The sampling rate and bit rate setters exist only from API level 8.
            if (Build.VERSION.SDK_INT > 7) {
                recorder.setAudioSamplingRate(8000);
                recorder.setAudioEncodingBitRate(12200);
            }
            recorder.setMaxDuration(60000);
            recorder.setOnInfoListener(infoListener);
            recorder.setOutputFile(currentPath);

            try {
                recorder.prepare();
                recorder.start();
            } catch (Exception ex) {
                recorder.reset();
                throw ex;
            }
        }
    }

    /**
     * Each call gets its own guard, so a failure in stop() still lets reset() and release() run.
     * Nulling recorder turns a second call into a no-op, so the listener fires once per recording.
     */
    private synchronized void stopInternal(int stopReason) {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                recorder.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                recorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            recorder = null;
            if (AudioRecorder.listener != null) {
                AudioRecorder.listener.onRecordingFinished(currentPath, getDurationSeconds(currentPath), stopReason);
            }
        }
    }

    /**
     * Stop recording.
     * 停止录音
     */
    public void stop() {
        stopInternal(0);
    }

    /**
     * Frees the recorder the same way as stop() but does not notify the listener.
     */
    public void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                recorder.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                recorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            recorder = null;
        }
    }

    /**
     * Check whether the sdcard is mounted or not.
     * 判断SDCard是否存在
     *
     * @return mount state
     */
    private boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 计算audio recording duration.
     *
     * @param filePath audio file path
     * @return duration (in seconds)
     */
    private long getDurationSeconds(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            long size = file.length();
            // A 16000-byte file gives 10 s; anything under 1600 bytes divides to 0 and is reported
            // as 1.
            long duration = size / 1600; // estimated at 1600 bytes per second
            if (duration <= 0) {
                duration = 1;
            }
            return duration;
        }
        // file from current path does not exist
        return 0;
    }

}
