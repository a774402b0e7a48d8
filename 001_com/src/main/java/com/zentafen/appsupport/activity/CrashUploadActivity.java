/*
 * Shows the inherited file-list screen with its own layout, pointing uploads at the crash-log
 * endpoint before initializing the file view.
 */
package com.zentafen.appsupport.activity;

import android.os.Bundle;

import com.zentafen.R;

public class CrashUploadActivity extends BaseFileListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadURI = "/api/crashlog/upload";
		setContentView(R.layout.activity_support_crash_upload);
		initFileView();
	}

}
