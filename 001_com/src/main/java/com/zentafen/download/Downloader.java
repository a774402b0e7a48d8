/*
 * Streams an HTTP response into a file under external storage and reports progress through
 * DownloadListener2. A lazily created singleton owns one OkHttpClient, and download enqueues the
 * request. The response callback checks storage and status, picks a file name from the URL, copies
 * the body in 2 KB chunks and reports start, progress, success or error, all on OkHttp's callback
 * thread.
 */
package com.zentafen.download;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {

    private static Downloader instance;
    public static Downloader getInstance(){
        if(instance == null){
            instance = new Downloader();
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient();
    private Downloader(){}

    public void download(String url, String fileDir, final DownloadListener2 listener){
        Request request=new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buff = new byte[2048];
                int len = -1;
                InputStream is = null;
                FileOutputStream fos = null;
                long total;
                long contentLength;
                int progress = 0;

                // Both early exits close the response and report an error without calling onStart,
                // so a listener can receive onError alone.
                if(!isSdCardMounted()){
                    response.close();
                    listener.onError(new Exception("sdcard is not exist!"));
                    return;
                }

                if(!response.isSuccessful()){
                    response.close();
                    listener.onError(new IOException("Unexpected response code " + response.code()));
                    return;
                }

                String directory = getDownloadDirectory(fileDir);

                try {
                    // Any exception from here on, including opening the file or reading the body,
                    // is routed to onError.
                    listener.onStart();
                    is=response.body().byteStream();
                    total = 0;
                    contentLength = response.body().contentLength();
                    File file = new File(directory, getFileName(url));
                    fos = new FileOutputStream(file);
                    while ((len=is.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                        //记录当前下载了多少内容
                        total = total + len;
                        //计算当前的下载百分比
                        int percent = contentLength > 0 ? (int)(total * 1.0F / contentLength * 100) : progress;

                        // The percent never decreases, so each value is sent at most once.
                        if(progress != percent) {
                            progress = percent;
                            listener.onProgress(percent);
                        }
                    }
                    fos.flush();
                    listener.onSuccess(directory + "/" +getFileName(url));
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     *
     * @return the path of the directory of download files.
     * @throws IOException
     */
    private String getDownloadDirectory(String fileDir) throws IOException {
        File sdcardDir = Environment.getExternalStorageDirectory();
        File storageDir = new File(sdcardDir, fileDir);
        // mkdirs returns false when the directory already exists; createNewFile then finds the
        // path taken and leaves it unchanged. For example, fileDir "download" gives "<external
        // storage root>/download".
        if (!storageDir.mkdirs()) {
            storageDir.createNewFile();
        }
        return storageDir.getAbsolutePath();
    }

    /**
     * Get file name from url. If no name with a known suffix is found, the last path segment is used.
     * @return the name of file will be written into file system
     */
    @NonNull
    private String getFileName(String url){
        String suffixes = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";

        // The unanchored, case-sensitive pattern returns the first run of word characters followed
        // by a dot and a listed suffix anywhere in the URL. A path ending "/dl/driver.apk?t=1"
        // yields "driver.apk", and "docx" is tried before "doc". The loop returns on the first
        // find.
        Pattern pat = Pattern.compile("[\\w]+[\\.](" + suffixes + ")");//正则判断
        Matcher mc = pat.matcher(url);//条件匹配
        while (mc.find()) {
            return mc.group();
        }

        // Without a listed suffix, everything after the last "/" is used, query string included: a
        // URL ending "/get?id=9" gives "get?id=9".
        return url.substring(url.lastIndexOf("/")+1);
    }

    public interface DownloadListener2 {
        void onStart();
        void onProgress(int progress);
        void onError(Exception e);
        void onSuccess(String filePath);
    }
}
