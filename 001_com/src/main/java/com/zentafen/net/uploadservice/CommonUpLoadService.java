/*
 * Uploads one file, a chat voice clip or a photo, as a multipart POST through OAuthHttpClient and
 * hands the parsed JSON reply to an IUploadCallback. The constructor used decides the file.
 * Callers set the callback, request URL and params before the task runs, and onPostExecute turns
 * the string reply into onSuccess or onFail.
 */
package com.zentafen.net.uploadservice;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.net.service.BaseService;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;

import java.io.File;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容摘要： 包括上传聊天音频、图片<br/>
 */
public class CommonUpLoadService extends BaseService {
	private static final String TAG = "AudioUploadService";
	private long size;
	private IUploadCallback callback;
	private String request,key;
	private Context context;
	private ChatEntity entity;
	private File photoNamePath;
	private String photo_name;
	
	public CommonUpLoadService(){
	}
	
	public CommonUpLoadService(Context context,String key,String photoName){
		this.context=context;
		this.key=key;
		this.photo_name=photoName;
	}
	
	public CommonUpLoadService(Context context,String key,File photoFile){
		this.context=context;
		this.key=key;
		this.photoNamePath=photoFile;
	}

	public void setCallback(IUploadCallback callback) {
		this.callback = callback;
	}

	public CommonUpLoadService(Context context,ChatEntity entity,String key){
		this.entity=entity;
		this.context=context;
		this.key=key;
	}
	/**
	 * Merges into the inherited params map; null is skipped and a repeated key takes the later
	 * value.
	 */
	public void setRequestParams(String request, Map<String, Object> params) {
		this.request = request;
		if(params!=null){
			super.params.putAll(params);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

		@Override
	protected String doInBackground(String... arg0) {
		try {

			ProcessEntity reqEntity = new ProcessEntity(
					new ProgressListner() {
						@Override
						public void transferred(long num) {
							// Percent of the measured request length, e.g. 512 of 2048 bytes gives
							// 25.
							int percent = (int) ((((float) num) / size) * 100);
							publishProgress(percent);
						}
					});
			File uploadfile;
			// Source order matters: a chat entity wins over a File, which wins over a photo name.
			if(entity!=null){//聊天
				uploadfile=new File(getChatPath());
			}else if(photoNamePath!=null){
				uploadfile =photoNamePath;
			}else{
				uploadfile=new File(getPhotoPath());
			}
			reqEntity.addPart(key, new FileBody(uploadfile)); 
			// Length of the whole multipart body, boundaries and part headers included, so it
			// exceeds the file length logged below.
			size = reqEntity.getContentLength();
			Logger.d(TAG, "文件：" + uploadfile.length() + "byte，请求：" + size
					+ "，多余：" + (size - uploadfile.length()));	
			return OAuthHttpClient.postFile( request,params, key,uploadfile);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception above yields null, which onPostExecute reports as onFail.
		return null;
	}  
	@Override
	protected void onPostExecute(String result) {
		// callback has no null check, so setCallback must have been called; unparsable text gives
		// onFail with the JSONException, a null result gives onFail with no exception.
		if (result != null) {
			try {
				JSONObject tt=NBSJSONObjectInstrumentation.init(result);
				callback.onSuccess(tt);
			} catch (JSONException e) {
				callback.onFail(new JSONObject(), e);
				e.printStackTrace();
			}
			
		}else{
			callback.onFail(new JSONObject(),null);
		} 
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	private String getChatPath() {
		// Voice clips live under chat_Voice_to/<order id> as <media id>.amr.
		File destFile=FileManager.newFile(context, FileManager.sdCardIsAvailable(),"chat_Voice_to/"+entity.getOrder_id(), entity.getMedia_id()
				+ ".amr");
		return destFile.getAbsolutePath();
	}
	private String getPhotoPath(){
		File destFile=FileManager.newFile(context, FileManager.sdCardIsAvailable(),"dirverPhoto", photo_name+ ".png");
		return destFile.getAbsolutePath();
	}
}
