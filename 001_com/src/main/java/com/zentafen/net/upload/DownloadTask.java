/*
 * Downloads a URL with an HTTP GET into a local file on a background thread, then reports the
 * outcome to a listener on the UI thread. configure must run before execute, because it sets the
 * URL, the target path and the query parameters that doInBackground reads. doInBackground returns
 * either the save path or an error text. onPostExecute tells the two apart by comparing the result
 * with savePath.
 */
package com.zentafen.net.upload;

import android.os.AsyncTask;

import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.HttpUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadTask extends AsyncTask<String, Integer, String>
{
    private static final String TAG = "a";

    /**
     * Callback run from onPostExecute: it gets the saved path on success, or a failure notice
     * followed by the error text.
     */
    public interface DownloadListener2
    {
        void onSuccess(String filePath);

        void onError(String msg);
    }

    private String url;
    private DownloadListener2 listener;
    private ArrayList<NameValuePair> params;
    private String savePath;

    public DownloadTask(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    /**
     * Each value is rendered with String.valueOf, so a null value becomes the text "null". A null
     * or empty map gives an empty list. Example: {"id": 7} becomes [("id", "7")].
     */
    public static List<NameValuePair> toKeyValuePairs(Map<String, Object> params)
    {
        List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
        if(params != null && params.size() > 0)
        {
            for(Map.Entry<String, Object> entry : params.entrySet())
                keyValues.add(new NameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return keyValues;
    }

    public void configure(String url, String path, Map<String, Object> params)
    {
        this.url = url;
        this.savePath = path;
        // With null params the field stays null, and openGetStream then receives null as its
        // parameter list.
        if(params != null)
            this.params = (ArrayList<NameValuePair>) toKeyValuePairs(params);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * The varargs passed to execute are ignored; every input comes from the fields set in
     * configure.
     */
    @Override
    protected String doInBackground(String... params)
    {
        InputStream in = HttpUtils.openGetStream(url, this.params);
        FileOutputStream fos = null;

        try
        {
            // Returning a message instead of throwing routes this case to onError, since the text
            // differs from savePath.
            if(in == null)
                return "no stream opened for " + url;
            fos = new FileOutputStream(savePath);

            byte[] buffer = new byte[8192];//8K byte
            int len = 0;
            // A stream is open here, so the loop reads until the end of it.
            while(in != null && (len = in.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
                Log2.debug(TAG, len);
            }
            fos.flush();
            return savePath;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return e.toString();
        }
        finally
        {
            // The file is closed before the stream, each in its own try, so a failed close of one
            // does not stop the other from closing.
            if(fos != null)
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String filePath)
    {
        // Success is decided only by string equality with savePath, so exception text also ends up
        // in onError.
        if(filePath.equals(savePath))
            listener.onSuccess(filePath);
        else
            listener.onError("文件获取失败！" + filePath);
    }
}
