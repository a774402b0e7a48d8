/*
 * Holds a storage folder named yc and an optional reader thread that runs a shell command and
 * copies its matching output lines, each prefixed with the current time, into an output stream.
 * stop asks a held reader to finish, drops it and then prunes the folder by deleting its oldest
 * file once it holds more than 15 entries. The instance is created lazily from the application
 * context and records the process id at construction.
 */
package com.zentafen.libs.utils.log;

import android.content.Context;

import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.DateUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 类用途: Log日志记录
 */
public class LogcatRecorder {
    private File logDir;
    private LogcatReader thread = null;
    /**
     * Static, so cleanOldFiles on any instance uses the root set by the most recent init.
     */
    private static String baseDir;

    private static LogcatRecorder instance;

    private int pid;


    public void init(Context context){
        baseDir = FileUtils.getStorageRoot(context);
        logDir = FileUtils.createDirectory(baseDir,"yc");
    }

    public LogcatRecorder(Context context){
        init(context);
        pid = android.os.Process.myPid();
    }

    public static LogcatRecorder getInstance(Context context){
        if(instance == null){
            // Passes the application context so the kept instance does not hold on to an activity
            // or service.
            instance = new LogcatRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public void stop(){
        if(thread != null){
            // Only sets a flag, so the reader thread may still be finishing when pruning runs
            // below.
            thread.stopRunning();
            thread = null;
            cleanOldFiles();
        }
    }

    public void cleanOldFiles(){
        // Rebuilt from baseDir rather than taken from logDir; a missing folder is created and then
        // there is nothing to prune.
        File file = new File(baseDir + File.separator + "yc");
        if(!file.exists()){
            file.mkdirs();
            return;
        }
        if(file.listFiles() == null || file.listFiles().length == 0){
            return;
        }

        File[] files = file.listFiles();
        // 如果超过15个，按最后修改时间进行排序
        if(files.length > 15){
            // Same rule as the LogManager prune: oldest first by lastModified, one deletion per
            // call, and only if that entry is a plain file.
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File)lhs, (File)rhs);
                }

                public int compareFiles(File a, File b){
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

    private class LogcatReader extends Thread {
        private boolean running;
        private Process process;
        private BufferedReader reader;
        private FileOutputStream output;
        String command;
        private String filter;

        public void stopRunning(){
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()),1024);
                // running is checked again after the blocking readLine, so a line read after
                // stopRunning is not written.
                while(running){
                    String line = reader.readLine();
                    if(line == null || !running){
                        break;
                    }
                    if(line.length() == 0){
                        continue;
                    }
                    if(output != null){
                        // Only lines containing filter are kept, and only once output has been
                        // set.
                        if(line.contains(filter)){
                            output.write((DateUtil2.formatCurrentTime() + "  " + line + "\n").getBytes());
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                // Destroying the process ends the command, and closing the reader and stream
                // releases them; each field is nulled after cleanup.
                if(process != null){
                    process.destroy();
                    process = null;
                }
                if(reader != null){
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(output != null){
                    try {
                        output.close();
                        output = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
