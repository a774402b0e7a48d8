package com.zentafen.net.service;

import android.os.AsyncTask;

import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads an order's voice message: a signed GET of the url with the given params, written to the
 * given file (its folders are made first). The callback runs on the main thread: success once the
 * file is complete, failure with the reason otherwise.
 */
public class GetMediaService extends AsyncTask<String, Void, String> {

    public interface GetNewOrderMediaCallback {
        void onGetNewOrderMediaSuccess();

        void onGetNewOrderMediaFail(String e);
    }

    private final GetNewOrderMediaCallback callback;
    private String url;
    private String filePath;
    private Map<String, Object> params;

    public GetMediaService(GetNewOrderMediaCallback callback) {
        this.callback = callback;
    }

    public void setRequestParams(String url, String filePath, Map<String, Object> params) {
        this.url = url;
        this.filePath = filePath;
        this.params = params;
    }

    /** Returns null on success, else the reason of the failure. */
    @Override
    protected String doInBackground(String... args) {
        if (url == null || filePath == null) {
            return "no url or file";
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return "cannot create " + dir;
        }
        InputStream in = HttpUtils.openGetStream(url, PhoneUtils.buildNameValuePairs(params));
        if (in == null) {
            return "no response";
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return null;
        } catch (IOException e) {
            file.delete();
            return e.toString();
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // the file is complete or already deleted
            }
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onGetNewOrderMediaSuccess();
        } else {
            callback.onGetNewOrderMediaFail(error);
        }
    }
}
