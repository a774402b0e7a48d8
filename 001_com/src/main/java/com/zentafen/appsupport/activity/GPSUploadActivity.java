/*
 * Controls a background GPS collection service and lists the track files in a fixed storage
 * directory. The gpsServiceStarted flag is read from the running-services list on creation. That
 * flag decides whether the start/stop button starts or stops the service and which label it shows.
 * Stopping the service also refreshes the inherited file list after a delay. The delete handler
 * and the track handler act on the files selected in the list, and the first selected file can be
 * opened on the map screen.
 */
package com.zentafen.appsupport.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.appsupport.service.GpsInfoCollectionService;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GPSUploadActivity extends BaseFileListActivity implements View.OnClickListener {

	private Button startup;
    private Button btnDel;
	/**
	 * Changed only by startGPSService and stopGPSService here. It picks both the toggle button's
	 * action and its label.
	 */
	private boolean gpsServiceStarted=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainPath = new File("/sdcard/"+"com.zentafen.app.gps"+"/");
		uploadURI = "/api/gpslog/upload";
		setContentView(R.layout.activity_support_gps_upload);
		// The service is matched by fully qualified class name, so this string must equal
		// GpsInfoCollectionService's package and class name.
		gpsServiceStarted = isServiceWork("com.zentafen.appsupport.service.GpsInfoCollectionService");
		initFileView();
		
		startup = (Button) findViewById(R.id.btn_gps_startup);
		btnDel = (Button) findViewById(R.id.btn_gps_delete);
		startup.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		initButtonClickbleStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	
	/**
	 * When the flag is already set, no second start is issued, though the same notice is shown
	 * either way.
	 */
	private void startGPSService(){
		if(gpsServiceStarted){
			showAlertDialog("通知", "GPS采点服务已开启");
		}else{
			Intent intent = new Intent(this, GpsInfoCollectionService.class);
			startService(intent);
			showAlertDialog("通知", "GPS采点服务已开启");
			gpsServiceStarted=true;
			initButtonClickbleStatus();
		}
	}
	
	private void stopGPSService(){
		Intent intent = new Intent(this, GpsInfoCollectionService.class);
		stopService(intent);
		showAlertDialog("通知", "GPS采点服务已停止");
		gpsServiceStarted=false;
		initButtonClickbleStatus();
		// Sleeps four seconds on a separate thread so the UI is not blocked, then posts the list
		// refresh back to the UI thread. An interruption only cuts the wait short before the
		// refresh.
		new Thread(){

			@Override
			public void run() {
				try {
					TimeUnit.SECONDS.sleep(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listAdapter.updateList();
					}
					
				});
			}
			
		}.start();
	}
	
	
	/**
	 * Reloads the inherited list on demand; it does not touch the service.
	 */
	public void updateGPSService(View v){
		listAdapter.updateList();
	}
	
	
	/**
	 * Only the first selected file is passed on, as a Serializable File under the key "file",
	 * which ShowGPSTrackActivity reads back in onCreate.
	 */
	public void showGPSTrack(View v){
		List<File> selectedFiles = listAdapter.getSelectedFiles();
		if(selectedFiles==null || selectedFiles.size()==0){
			showAlertDialog("对不起", "请选择需要一个查看的文件后再重试");
		}else{
			Bundle param = new Bundle();
			param.putSerializable("file", (Serializable) listAdapter.getSelectedFiles().get(0));
			startActivity(this, ShowGPSTrackActivity.class, param);
		}
	}
	
	
	
    /**
     * Only the label changes; the button stays clickable in both states.
     */
    private void initButtonClickbleStatus() {
    	if(gpsServiceStarted){
    		startup.setText("停止GPS踩点");
    	}else{
    		startup.setText("开始GPS踩点");
    	}
	}
    
    /** 
     * 用来判断服务是否运行. 
     * @param serviceName 判断的服务名字 
     * @return true 在运行 false 不在运行 
     */  
     private boolean isServiceWork(String serviceName){
       
    	 // Checks at most 40 running services and stops at the first class-name match. An empty
    	 // list returns false.
    	 boolean isWork = false;
         ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
         List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(40);  
         if(myList.size()>0){  
             for(int i=0;i < myList.size();i++){  
                 String mName = myList.get(i).service.getClassName().toString();  
                 if(mName.equals(serviceName)){  
                     isWork = true;  
                     break;  
                 }  
             }  
             return isWork;  
         }  
         return false;  
 }

	
	/**
	 * The click is reported to the instrumentation agent first, then dispatched by view id. The
	 * start button either stops or starts the service depending on the cached flag.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch(view.getId())
		{    
				 case R.id.btn_gps_startup:
				 {    
					 if(gpsServiceStarted){
						 stopGPSService();
					 }else{
						 startGPSService();
					 }
					 break;
				}    
				 case R.id.btn_gps_delete:
				 {    
					deleteSelectedFile(view);
					break;    
				 }     
		}    
	}

}
