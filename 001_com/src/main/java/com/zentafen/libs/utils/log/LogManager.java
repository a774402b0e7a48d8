/*
 * Keeps one background HandlerThread that owns every log-file operation, so callers only post
 * messages and never block on disk I/O. init builds the log directory under the storage root,
 * starts LogThread and binds a Handler to its looper, with LogThread as the callback. The public
 * methods each post one message code, and LogThread.handleMessage runs them one at a time in
 * posting order. The current file name lives only on that thread: opening a file sets it and plain
 * writes append to it. Pushing a file turns it into one JSON summary, sends it through
 * PushService, then deletes it.
 */
package com.zentafen.libs.utils.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.manager.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类用途: Log日志记录
 */
public class LogManager {
    /**
     * Guards init so that a second call without release reuses the running thread, directory and
     * handler; release clears it so init can build new ones.
     */
    private boolean running = false;
    private File logDir;
    private LogThread thread;
    private Handler handler;

    /**
     * Created eagerly; getInstance always returns this object, while any instance made through the
     * public constructor has a null handler until its own init runs.
     */
    private final static LogManager instance = new LogManager();

    public LogManager(){

    }

    /**
     * Synchronized with release. getLooper blocks until the started thread has its looper, so the
     * handler is only built once the thread can take messages.
     */
    public synchronized void init(Context context){
        if(!running){
            String baseDir = FileUtils.getStorageRoot(context);

            logDir = FileUtils.createDirectory(baseDir,"yc_distance_log");

            thread = new LogThread("LogManager-Thread");
            thread.start();
            handler = new Handler(thread.getLooper(),thread);
            running = true;
        }
    }

    public static LogManager getInstance(){
        return instance;
    }

    /**
     * Before init the handler is null and the request is dropped silently. Because messages run in
     * order, a writeLog posted after this call goes to the newly chosen file.
     */
    public void openLogFile(String logFileName){
        if(handler == null){
            return ;
        }
        // 选择当前日志文件
        Message msg = handler.obtainMessage(1000);
        msg.obj = logFileName;
        handler.sendMessage(msg);
    }

    /**
     * No Bundle data is attached, so on the thread getData yields an empty bundle, "file_name"
     * reads as "" and appendLine falls back to the file chosen by the last openLogFile.
     */
    public void writeLog(String logText){
        if(handler == null){
            return ;
        }
        // 追加一行日志
        Message msg = handler.obtainMessage(1002);
        msg.obj = logText;
        handler.sendMessage(msg);
    }

    /**
     * Takes the bare name; the thread adds ".log" and looks for the file in the log directory.
     */
    public void pushLogFile(String fileName){
        if(handler == null){
            return ;
        }
        // 推送日志文件
        Message msg = handler.obtainMessage(1003);
        msg.obj = fileName;
        handler.sendMessage(msg);
    }

    /**
     * The JSON text is sent exactly as given, with no summary step.
     */
    public void pushRestartRecord(String json){
        if(handler == null){
            return ;
        }
        // 推送重启记录
        Message msg = handler.obtainMessage(1004);
        msg.obj = json;
        handler.sendMessage(msg);
    }

    public synchronized void release(){
        if(handler != null){
            // Quitting the looper ends the thread without running messages still queued.
            thread.quit();
        }
        running = false;
    }

    /**
     * Serves as both the looper thread and the handler callback, so fileName is only read and
     * written on this one thread.
     */
    class LogThread extends HandlerThread implements Handler.Callback {

        /**
         * Current file name without extension; it stays null until a 1000 message carries a name.
         */
        private String fileName;

        public LogThread(String threadName) {
            super(threadName);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 1000:
                    // A null obj keeps the previous name, so the message then only re-runs
                    // ensureLogFile for the current file, if there is one.
                    if(msg.obj != null){
                        fileName = (String) msg.obj;
                    }
                    if(!TextUtils.isEmpty(fileName)) {
                        ensureLogFile();
                    }
                    break;
                case 1002:
                    if(msg.obj != null){
                        String text = (String)msg.obj;
                        Bundle bundle = msg.getData();
                        appendLine(text, bundle.getString("file_name", ""));
                    }
                    break;
                case 1003:
                    if(msg.obj != null){
                        // This local shadows the field, so pushing a file never changes which file
                        // writeLog appends to.
                        String fileName = (String)msg.obj;
                        if(TextUtils.isEmpty(fileName)){
                            return true;
                        }
                        File file = new File(LogManager.this.logDir.getAbsolutePath(),fileName + ".log");
                        if(file.exists()){
                            String log =  summarizeLog(file);
                            if(!TextUtils.isEmpty(log)){
                                PushService.sendMessage(ZentafenApplication.getInstance(), log.toString(), (short) 21002, 300, 0L);
                                // summarizeLog returns JSON text whenever every matched line
                                // parses, even if no line matched, so a file with no recognised
                                // lines is still sent with empty arrays and then deleted.
                                file.delete();
                            }

                        }
                    }
                    break;
                case 1004:
                    if(msg.obj != null){
                        String jsonString = (String)msg.obj;
                        PushService.sendMessage(ZentafenApplication.getInstance(), jsonString, (short) 21002, 300, 0L);
                        // Records the pushed JSON with the id and name of the handling thread.
                        Log2.info("@@@restartCount push: ", jsonString + "," + Thread.currentThread().getId() + "," + Thread.currentThread().getName());
                    }
                    break;
                default:break;
            }
            return true;
        }

        /**
         * Builds one JSON object with device fields and five arrays, one per line type, from a
         * file of one JSON object per line.
         */
        private String summarizeLog(File file){
            JSONObject json = new JSONObject();
            BufferedReader reader = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fis),1024);
                String line;
                JSONArray onLocationChanged = new JSONArray();
                JSONArray onCreate = new JSONArray();
                JSONArray onLowMemory = new JSONArray();
                JSONArray onStartCommand = new JSONArray();
                JSONArray onDestroy = new JSONArray();
                // A line that matches a prefix but fails to parse throws JSONException and ends
                // the read, as does a read error. Null is then returned, so the file is neither
                // pushed nor deleted.
                while((line=reader.readLine()) != null){
                    if(line.length() == 0){
                        continue;
                    }
                    // Matching looks only at the raw text prefix: a line beginning
                    // {"onCreate_time" is parsed into the onCreate array, while a line with a
                    // space after the brace or a different first key is skipped without error.
                    if(line.startsWith("{\"onLocationChanged_time\"")){
                        onLocationChanged.put(new JSONObject(line));
                    }
                    else if(line.startsWith("{\"onCreate_time\"")){
                        onCreate.put(new JSONObject(line));
                    }
                    else if(line.startsWith("{\"onLowMemory_time\"")){
                        onLowMemory.put(new JSONObject(line));
                    }
                    else if(line.startsWith("{\"onStartCommand_time\"")){
                        onStartCommand.put(new JSONObject(line));
                    }
                    else if(line.startsWith("{\"onDestroy_time\"")){
                        onDestroy.put(new JSONObject(line));
                    }
                }

                String mode = Build.MODEL;
                // An empty model string is replaced so the "mode" field always holds text.
                mode = TextUtils.isEmpty(mode)?"unknown_mode":mode;

                String sysVersion = Build.VERSION.RELEASE;
                String modeValue = mode;
                json.put("key","android");
                json.put("file_name",file.getName());
                json.put("version", DriverConstants.connectPort);
                json.put("mode",modeValue);
                json.put("sys_version",sysVersion);

                json.put("onCreate",onCreate);
                json.put("onStartCommand",onStartCommand);
                json.put("onLocationChanged",onLocationChanged);
                json.put("onLowMemory",onLowMemory);
                json.put("onDestroy",onDestroy);

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }finally{
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return json.toString();
        }
        /**
         * Makes sure the current file exists, then caps the directory by removing the oldest file
         * when there are too many.
         */
        public void ensureLogFile(){
            if(logDir != null && logDir.exists()){
                try {

                    File logFile = new File(logDir, fileName + ".log");
                    if(!logFile.exists()){
                        logFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The count is taken after the current file was created, so that file counts
                // toward the limit.
                if(logDir.listFiles() == null || logDir.listFiles().length == 0) {
                    return;
                }
                //写入文件的同时，判断当前目录的文件数量
                File[] files = logDir.listFiles();
                // 如果超过15个，按最后修改时间进行排序
                if(files.length > 15){
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareFiles((File)lhs, (File)rhs);
                        }

                        public int compareFiles(File a, File b){
                            // Returning the sign rather than casting the long difference to int
                            // keeps large gaps in modification time from wrapping into the wrong
                            // order.
                            long ret = a.lastModified() - b.lastModified();

                            if(ret > 0){
                                return 1;
                            }
                            else if(ret < 0){
                                return -1;
                            }
                            else{
                                return 0;
                            }
                        }
                    });
                    if(files[0].isFile() && files[0].exists()){
                        files[0].delete();
                    }
                }
            }
            else{
                // A missing directory is recreated here, but the current file is not created on
                // this call.
                logDir.mkdirs();
            }
        }

        /**
         * A non-empty logFileName overrides the current file; if both are empty the line is
         * dropped.
         */
        public void appendLine(String text, String logFileName){
            if(TextUtils.isEmpty(logFileName)){
                if(TextUtils.isEmpty(fileName)){
                    return;
                }
                logFileName = fileName;
            }
            FileOutputStream fos = null;
            try {
                // Opened in append mode for each line and closed at once, so no stream is held
                // between messages; text is encoded with the platform default charset.
                fos = new FileOutputStream(new File(logDir, logFileName + ".log"), true);
                String appendText = text + "\n";
                fos.write(appendText.getBytes());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
