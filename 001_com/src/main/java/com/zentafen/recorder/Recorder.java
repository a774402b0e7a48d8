package com.zentafen.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音Class
 *
 */
public class Recorder{
    /**
     * Applied only on SDK levels above 7, together with SAMPLE_BIT_RATE.
     */
    private static int SAMPLE_RATE_IN_HZ = 8000;//8kHz
    private static int SAMPLE_BIT_RATE = 12200;//12.2kbit/s
    /**
     * Static, so it holds the last started path and stop reports that path.
     */
    private static String path = "";
    private static OnCompleteListener listener = null;//录音结束回调
    private static Recorder instance = null;
    private static Context context = null;
    MediaRecorder recorder = new MediaRecorder();
    
    private void setContext(Context c){  	
    	context = c != null ? c.getApplicationContext() : null;
    }

    private void setOnCompleteListener(OnCompleteListener l){
        listener = l;
    }

    /**
     * Only one instance is ever created, but each call replaces the shared context and listener,
     * so the latest caller receives recordComplete.
     */
    public static Recorder getInstance(Context c,OnCompleteListener l){

        if(instance == null){
        	instance = new Recorder();
        }
        
        instance.setContext(c);
        instance.setOnCompleteListener(l);
        
        return instance;
    }

    /**
     * 开始录音，使用amr格式
     * @param saveDirectory 可选，存在则保存至saveDirectory/,否则SD卡或应用内部目录下
     * @throws IOException
     */
    public void start(String saveDirectory) throws IOException{
    	start(saveDirectory,null);
    }
    
    /**
     * 开始录音，使用amr格式
     * @param saveDirectory 可选，存在则保存至saveDirectory/,否则SD卡或应用内部目录下
     * @param fileName 可选，指定文件名，否则以当前时间命名
     * @throws IOException
     */
    public void start(String saveDirectory,String fileName) throws IOException{     
    	
        // The default name is the start time in this pattern plus ".amr". A given fileName
        // replaces the whole name, so it must carry its own extension.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        
        String filename = sdf.format(new Date(System.currentTimeMillis())) + ".amr";
        if(fileName != null){
        	filename = fileName;
        }
        
        // With no directory, files go to zentafen/record/ on external storage when it is mounted,
        // otherwise under the app's internal files directory.
        if(saveDirectory == null){
        	if(checkSD()){
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zentafen/record/"+filename;
        	}else{
                path = context.getFilesDir().getAbsolutePath() + "/zentafen/record/"+filename;
        	}
        }else{
        	path = saveDirectory + "/" + filename;
        }
        
        File directory = new File(path).getParentFile();
        // Fails early if the parent folder is missing and cannot be made, before the recorder is
        // touched.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }
        
        // stop() releases and nulls the recorder, so a new one is needed for each recording after
        // the first.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        

        if (recorder != null) {
            //使用麦克风录音
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            
            //录音文件保存为AMR_NB格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            
            //设置录音文件的编码格式为AMR_NB
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            //设置AMR_NB编码的比特率与采样率
            if (Build.VERSION.SDK_INT > 7) {
                recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
                recorder.setAudioEncodingBitRate(SAMPLE_BIT_RATE);
            }
            
            recorder.setOutputFile(path);
            
            //准备并开始录音
            try {
                recorder.prepare();
            } catch (IOException e) {
                recorder.release();
                recorder = null;
                throw e;
            }
            recorder.start();
        }
    }

    /**
     * The listener fires even when no recorder was active, reporting the previous path.
     */
    public void stop() throws IOException{
        if(recorder != null){
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop throws when the recorder was never started or captured no audio
            }
            recorder.release();
            recorder = null;
        }
        if(listener!=null){
            listener.recordComplete(path, getVoiceDuration(path));
        }
    }

    public double getAmplitude(){
        if(recorder != null){
            return  recorder.getMaxAmplitude();
        }else{
            return 0;
        }
    }
    
    public double getAmplitudeByDB() {
        if(recorder != null){
            double ratio = (double)recorder.getMaxAmplitude();
            // Example: an amplitude of 1000 gives 30. An amplitude of 0 gives negative infinity.
            return  10 * Math.log10(ratio);
        }else{
            return 0;
        }
    }

    private boolean checkSD(){return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);}
    
    /**
     * 根据录音文件大小估算录音时长
     * @param path 文件路径
     */
    private long getVoiceDuration(String path) {
        File file = new File(path);
        long time = 0;
        if (file.exists()) {
            // Estimate from file size: 16000 bytes gives 10. Any existing file reports at least 1,
            // and a missing file reports 0.
            time = file.length() / 1600;
            if (time <= 0) {
                time = 1;
            }
        }
        return time;
    }
}
