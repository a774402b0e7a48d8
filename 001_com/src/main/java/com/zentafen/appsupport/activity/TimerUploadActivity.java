/*
 * Lists timing log files from TimerStore's directory through the inherited file list; mainPath and
 * uploadURI are set for the base class before setContentView and initFileView. showTimerTrack
 * opens TimerActivity with the first selected file's path under "fileName", and updateGPSService
 * reloads the list.
 */
package com.zentafen.appsupport.activity;

import android.os.Bundle;
import android.view.View;

import com.zentafen.R;
import com.zentafen.appsupport.timer.TimerStore;

import java.io.File;
import java.util.List;

public class TimerUploadActivity extends BaseFileListActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainPath = new File(TimerStore.getDirPath());
        uploadURI = "/api/timerlog/upload";
        setContentView(R.layout.activity_support_timer_upload);
        initFileView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void updateGPSService (View v) {
        listAdapter.updateList();
    }

    public void showTimerTrack(View v) {
        List<File> selectedFiles = listAdapter.getSelectedFiles();
        // With no file selected an alert is shown; with several selected, only the first is
        // opened.
        if (selectedFiles == null || selectedFiles.size() == 0) {
            showAlertDialog("对不起", "请选择需要一个查看的文件后再重试");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileName", listAdapter.getSelectedFiles().get(0).getAbsolutePath());
        startActivity(this, TimerActivity.class, bundle);
    }
}
