/*
 * Runs a list of HTTP requests in the background one after another. Each is sent as a plain POST
 * or GET with parameters, or as a file upload, and every request whose result check fails is
 * collected. After the run, onPostExecute reports success when nothing failed. Otherwise, while
 * attempts remain, it starts a fresh HttpService that holds only the failed requests and the same
 * callback; once attempts are spent, it reports failure. maxTry counts total attempts, the first
 * one included.
 */
package com.zentafen.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.net.service.GreencarBaseService;
import com.zentafen.net.uploadservice.ProcessEntity;
import com.zentafen.net.uploadservice.ProgressListner;
import com.zentafen.oauth.OAuthHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;

/**
 * 文件上传任务
 */
public class HttpService extends GreencarBaseService {
    private static final String TAG = HttpService.class.getSimpleName();
    private List<UploadBean> uploadBeans;
    private List<UploadBean> fails;
    private Context context;
    private IUploadCallBack uploadCallBack;
    /**
     * Attempts left, the current run included; it is decremented once after each full pass. With
     * the default of 1, a failed run reports onFail at once, and with 2 one retry is made.
     */
    private int maxTry = 1;

    public interface IUploadCallBack {
        void onSuccess(Object result);

        void onFail(String error);
    }


    public HttpService(Context context, List<UploadBean> uploadBeans) {
        this.context = context;
        this.uploadBeans = uploadBeans;
        fails = new ArrayList<>();
    }

    public HttpService(Context context, List<UploadBean> uploadBeans, int maxTry) {
        this.context = context;
        this.uploadBeans = uploadBeans;
        this.maxTry = maxTry;
        fails = new ArrayList<>();
    }

    public int getMaxTry() {
        return maxTry;
    }

    public void setMaxTry(int maxTry) {
        this.maxTry = maxTry;
    }

    /**
     * 单个请求的参数
     */
    public static class UploadBean {
        public String url;
        public Map<String, Object> params = new HashMap<>();
        public boolean isPost = true;
        public File file;
        public String fileKey;
        public ICompleteOneTask listener;
    }

    /**
     * 请求结果回调接口
     */
    public interface ICompleteOneTask {
        Object onOneResult(String result, UploadBean uploadBean);
    }


    /**
     * 设置结果回调
     */
    public void setResultCallBack(IUploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * 重新上传失败的任务
     */
    private void reUploadCheck() {
        if (maxTry > 0) {
            uploadBeans.clear();
            uploadBeans.addAll(fails);
            fails.clear();
            HttpService tryAgain = new HttpService(context, uploadBeans);
            tryAgain.setResultCallBack(uploadCallBack);
            tryAgain.setMaxTry(maxTry);
            tryAgain.execute();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        Object o = null;
        if (uploadBeans != null) {
            for (int i = 0; i < uploadBeans.size(); i++) {
                String resule = uploadOneTask(uploadBeans.get(i));
                o = checkOneUploadResult(resule, uploadBeans.get(i));
            }
            maxTry--;
        }
        return o;
    }

    /**
     * 上传一个请求
     */
    private String uploadOneTask(UploadBean uploadBean) {
        if (uploadBean == null) {
            return "";
        }
        Map<String, Object> params = uploadBean.params;
        // Merges the base service's getParams() into the bean's own map in place; on a retry, the
        // same keys are merged again.
        params.putAll(getParams());
        File uploadFile = uploadBean.file;
        String uploadFileKey = uploadBean.fileKey;
        String url = uploadBean.url;
        String result = null;
        if (uploadFileKey == null || uploadFile == null) {//上传不带文件
            if (uploadBean.isPost) {
                ProcessEntity processEntity = new ProcessEntity(null);
                result = OAuthHttpClient.post(context, url, params, ZentafenApplication.getApplication().getAuthToken());//不带文件的文件上传采用post请求
            } else {
                result = OAuthHttpClient.get(context, url, params, ZentafenApplication.getApplication().getAuthToken());//不带文件的文件上传采用get请求
            }
        } else {//上传带有文件
            final long size = uploadFile.length();
            ProcessEntity processEntity = new ProcessEntity(new ProgressListner() {
                @Override
                public void transferred(long num) {
                    // For example, 512,000 bytes sent of 2,048,000 gives a progress of 25.
                    int progress = (int) ((num / (float) size) * 100);
                    Log.e(TAG, "progress:" + progress);
                    publishProgress(progress);
                }
            });
            processEntity.addPart(uploadFileKey, new FileBody(uploadFile));
            result = OAuthHttpClient.postFile(url, params, uploadFileKey, uploadFile);//带有文件的文件上传采用postFile请求
        }
        return result;
    }

    /**
     * 检查上传是否成功
     */
    private Object checkOneUploadResult(String result, UploadBean uploadBean) {
        // Failure is signalled by null. That covers a listener that returns null, or, with no
        // listener, an empty reply or one that does not parse as a JSON object. Each failure adds
        // the bean to fails, and with no listener the raw reply string is returned.
        Object res;
        ICompleteOneTask listener = uploadBean.listener;//回调
        if (listener != null) {
            res = listener.onOneResult(result, uploadBean);//自己定义处理效果
            if (res == null) {
                res = null;
                fails.add(uploadBean);
            }
        } else if (TextUtils.isEmpty(result)) {
            fails.add(uploadBean);
            res = null;
        } else {
            try {
                NBSJSONObjectInstrumentation.init(result);
                res = result;
            } catch (JSONException e) {
                fails.add(uploadBean);
                e.printStackTrace();
                res = null;
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.e(TAG, "onPostExecute:" + result);
        Log.e(TAG, "fails.size():" + fails.size());
        if (fails.size() == 0) {
            if (uploadCallBack != null) {
                uploadCallBack.onSuccess(result);
            }
        } else if (maxTry > 0) {
            reUploadCheck();
        } else {
            if (uploadCallBack != null) {
                uploadCallBack.onFail("sorry,请重新尝试");
            }
        }
    }

}
