/*
 * Uploads one file as a multipart form field on a background thread and delivers the server's
 * reply, parsed as JSON, to a JsonCallback. The constructor used picks the source: a chat
 * message's voice recording, a given File, or a named photo in local storage. configure sets the
 * target URL and merges extra form fields into the inherited params map. setCallback must be
 * called before the task finishes, because handleResult uses the callback on every path. A null
 * response or text that cannot be parsed is reported through onFailure.
 */
package com.zentafen.net.upload;

import android.content.Context;

import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.ParamsAsyncTask;
import com.zentafen.oauth.OAuthRequestHelper;
import com.zentafen.ui.chat.ChatMessage2;

import java.io.File;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传语音、照片等文件的任务
 *
 */
public class FileUploadTask extends ParamsAsyncTask
{
    private String url;
    private ChatMessage2 message;
    private JsonCallback callback;
    private String fieldName;
    private File file;
    private String photoName;
    /**
     * Byte size of the multipart entity; it is the denominator for the progress percentage.
     */
    private long contentLength;

    public FileUploadTask(){
        super();
    }

    public void setCallback(JsonCallback callback)
    {
        this.callback = callback;
    }

    public FileUploadTask(Context context, ChatMessage2 message, String fieldName)
    {
        this.message = message;
        this.context = context;
        this.fieldName = fieldName;
    }

    public FileUploadTask(Context context, String fieldName, String photoName)
    {
        this.context = context;
        this.fieldName = fieldName;
        this.photoName = photoName;
    }

    public FileUploadTask(Context context, String fieldName, File file)
    {
        this.context = context;
        this.fieldName = fieldName;
        this.file = file;
    }

    public void configure(String url, Map<String, Object> params)
    {
        this.url = url;
        if(params != null)
        {
            this.params.putAll(params);
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // Every execute argument must be a String or null, or this copy throws ArrayStoreException
        // outside upload's try block.
        return upload(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected String upload(String... params)
    {
        try
        {
            ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener()
            {
                @Override
                public void onProgress(long current)
                {
                    // Converts bytes written into a whole percentage; for example, 2048 of 8192
                    // bytes gives 0.25 * 100 = 25.
                    int percent = (int) ((current / (float) contentLength) * 100);
                    publishProgress(new Integer[]{percent});
                }
            });

            File uploadFile = null;
            // A chat message takes precedence, then an explicit File; otherwise the path is built
            // from photoName.
            if(message != null)
                uploadFile = new File(getVoiceFilePath());
            else if(this.file != null)
                uploadFile = this.file;
            else uploadFile = new File(getPhotoFilePath());

            FileBody fileBody = new FileBody(uploadFile);
            entity.addPart(fieldName, fileBody);
            contentLength = entity.getContentLength();
            // Logs the file size beside the entity size, so the difference shows the multipart
            // overhead.
            Log2.debug("AudioUploadService", "文件：" + uploadFile.length() + "byte，请求：" + contentLength + "，多余：" + (contentLength - uploadFile.length()));
            // Any exception while building or sending the request returns null, which handleResult
            // reports as a failure.
            return OAuthRequestHelper.signMultipart(this.url, this.params, this.fieldName, uploadFile);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        handleResult((String) result);
    }

    protected void handleResult(String result)
    {
        if(result != null)
        {
            try
            {
                JSONObject json = new JSONObject(result);
                callback.onSuccess(json);
            }
            catch(JSONException e)
            {
                // A parse failure passes an empty JSONObject with the exception; a null response
                // passes null as the exception.
                callback.onFailure(new JSONObject(), e);
                e.printStackTrace();
            }
        }
        else
        {
            callback.onFailure(new JSONObject(), null);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values)
    {
        handleProgress((Integer[]) values);
    }

    protected void handleProgress(Integer... values)
    {
        super.onProgressUpdate(values);
    }

    private String getVoiceFilePath()
    {
        // The voice file is named mediaId plus ".amr" in a folder per order id, and the call is
        // told whether external storage is mounted.
        File file = FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(), "chat_Voice_to/" + message.getOrderId(), message.getMediaId() + ".amr");
        return file.getAbsolutePath();
    }

    private String getPhotoFilePath()
    {
        // The photo is named photoName plus ".png" in the dirverPhoto folder, found the same way
        // as voice files.
        File file = FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(), "dirverPhoto", photoName + ".png");
        return file.getAbsolutePath();
    }
}
