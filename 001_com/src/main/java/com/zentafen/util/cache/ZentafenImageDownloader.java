/*
 * Universal Image Loader downloader that sets the User-Agent header on each connection that
 * BaseImageDownloader builds.
 */
package com.zentafen.util.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zentafen.util.PackageUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 图片下载器：带应用 UA 标识访问网络图片，超时由构造参数给出
 */
public class ZentafenImageDownloader extends BaseImageDownloader {

    public ZentafenImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        // The system http.agent value and the app suffix are joined with no separator; an unset
        // property leaves only the suffix.
        conn.setRequestProperty("User-Agent", System.getProperty("http.agent", "") + PackageUtil.getUserAgent());
        return conn;
    }
}
