/*
 * Runs a network diagnostic by pinging the host of the configured base URL and uploading the ping
 * output as a log entry. uploadLogFile disables the button and starts a worker thread that calls
 * doPing, which shows the ping text and then calls uploadFile to post it. uploadFile shows the
 * server response in a dialog. Each view update is posted through runOnUiThread because doPing and
 * uploadFile run on that worker thread. The button is enabled again either when uploadFile
 * finishes or in the catch block if doPing throws.
 */
package com.zentafen.appsupport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.appsupport.bean.LogFile;
import com.zentafen.appsupport.config.AppSupportConfig;
import com.zentafen.appsupport.util.DeviceUtil;
import com.zentafen.appsupport.util.HttpPostBean;
import com.zentafen.appsupport.util.JsonUtil;
import com.zentafen.appsupport.util.PingUtil;
import com.zentafen.appsupport.util.TimingLoggerRecorder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiagnosticsActivity extends BaseFileListActivity{

	private TextView pingResult;
	private Button upload_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TimingLoggerRecorder timingLoggerRecorder = new TimingLoggerRecorder(DiagnosticsActivity.class.getSimpleName(), "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_diagnostics);
		timingLoggerRecorder.addSplit("setContentView");
		upload_button=(Button) findViewById(R.id.upload_button);
		pingResult = (TextView) findViewById(R.id.pingResult);
		timingLoggerRecorder.addSplit("findView");
		timingLoggerRecorder.saveLog();
	}
	
	
	/**
	 * Keeps the ping and the upload off the UI thread. An exception thrown from doPing is treated
	 * as an invalid server address, and the button is restored on the UI thread.
	 */
	@Override
	public void uploadLogFile(View v){
		upload_button.setText("诊断中...");
		upload_button.setEnabled(false);
		new Thread(){

			@Override
			public void run() {
				try {
					doPing();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog("出错了", "服务器地址无效");
							upload_button.setEnabled(true);
							upload_button.setText("网络诊断");
						}
					});
				}
			}
			
		}.start();
	}
	
	
	public void doPing() throws Exception {
		String pingAddr = ZentafenConfig.BASE_URL;
		// new URL throws MalformedURLException when BASE_URL is not a valid URL, which the
		// caller's catch turns into the error dialog.
		URL url = new URL(pingAddr);
		String host = url.getHost();

		// Declared final so the UI runnable below can capture the ping output.
		final String pingText = PingUtil.doPing(3, host);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pingResult.setText(pingText);
				upload_button.setText("上传中...");
			}
		});
		// Wraps the ping output in a one-element LogFile list named ping.txt, serialized to the
		// JSON sent as the "files" parameter.
		List<LogFile> logs=new ArrayList<LogFile>();
		LogFile log=new LogFile();
		log.setAddDate(new Date());
		log.setFileName("ping.txt");
		log.setFileContent(pingText);
		logs.add(log);
		String logFilesJSON = JsonUtil.toJson(logs);
		uploadFile(logFilesJSON);
	}
	
	
	/**
	 * Runs on the worker thread that called doPing, so the result dialog and the button reset are
	 * posted back to the UI thread.
	 */
	@Override
	protected void uploadFile(String logFilesJSON) {
		//上传文件
		HttpPostBean httpPostBean=new HttpPostBean();
		httpPostBean.setMethod("post");
		httpPostBean.setUrl(AppSupportConfig.APP_SUPPORT_BASE_URL+"/api/pinglog/upload");
		httpPostBean.addParameter("cellid", DeviceUtil.getDeviceId(getApplicationContext()));
		httpPostBean.addParameter("files", logFilesJSON);
		httpPostBean.addParameter("appName", AppSupportConfig.APP_NAME);
		httpPostBean.addParameter("platform", "1");
		final boolean result = httpPostBean.doPost();
		final String response =  new String(httpPostBean.getResponse());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The response body is shown on both success and failure, and result only picks
				// the dialog title.
				showAlertDialog((result)?"上传成功":"上传失败", response);
				upload_button.setEnabled(true);
				upload_button.setText("网络诊断");
			}
		});
	}

}
