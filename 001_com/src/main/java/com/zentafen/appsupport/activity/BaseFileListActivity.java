/*
 * Shows the regular files directly under mainPath as check boxes. The checked files can be
 * deleted, or read into LogFile entries and posted as JSON to the support server. The selection
 * lives in FileListAdapter, which the delete and upload handlers both read. Uploading reads the
 * files and posts them on a new worker thread, and comes back to the UI thread only to show the
 * server's answer.
 */
package com.zentafen.appsupport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zentafen.appsupport.bean.LogFile;
import com.zentafen.appsupport.config.AppSupportConfig;
import com.zentafen.appsupport.util.DeviceUtil;
import com.zentafen.appsupport.util.FileManager;
import com.zentafen.appsupport.util.HttpPostBean;
import com.zentafen.appsupport.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日志文件列表页：列出 mainPath 下的文件，可勾选、删除、上传到 uploadURI。
 * Subclasses set mainPath and uploadURI, set their layout and then call initFileView, which
 * appends the file list to the layout's root.
 */
public class BaseFileListActivity extends Activity {

	/**
	 * Default folder. A subclass may point it elsewhere before initFileView, because updateList
	 * reads it again on every refresh.
	 */
	protected File mainPath = new File("/sdcard/com.zentafen.app.crash/");
	/**
	 * Path appended to the support base URL in uploadFile; it stays null unless a subclass sets
	 * it.
	 */
	protected String uploadURI;
	protected FileListAdapter listAdapter;

	protected void initFileView() {
		listAdapter = new FileListAdapter(this);
		ListView listView = new ListView(this);
		listView.setAdapter(listAdapter);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The list goes into the first child of the content frame (the layout's root) when that
		// child is a ViewGroup, and straight into the content frame otherwise.
		View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
		if (root instanceof ViewGroup) {
			((ViewGroup) root).addView(listView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			content.addView(listView);
		}
		// The adapter starts empty, so it is filled once the list is attached.
		listAdapter.updateList();
	}

	protected void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	protected void startActivity(Context context, Class<?> clazz, Bundle extras) {
		Intent intent = new Intent(context, clazz);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public void deleteSelectedFile(View v) {
		List<File> selected = listAdapter.getSelectedFiles();
		if (selected.isEmpty()) {
			showAlertDialog("对不起", "请选择需要删除的文件后再重试");
			return;
		}
		// The result of delete is ignored. The refresh below lists the folder again and drops
		// deleted files from the selection.
		for (File file : selected) {
			file.delete();
		}
		listAdapter.updateList();
	}

	/**
	 * Uploads the selected files on a worker thread.
	 */
	public void uploadLogFile(View v) {
		// The selection is copied here on the UI thread, so checks changed later do not alter what
		// this upload sends.
		final List<File> selected = listAdapter.getSelectedFiles();
		if (selected.isEmpty()) {
			showAlertDialog("对不起", "请选择需要上传的文件后再重试");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<LogFile> logs = new ArrayList<LogFile>();
				for (File file : selected) {
					LogFile log = new LogFile();
					log.setFileName(file.getName());
					// FileManager.read gives "" for an unreadable file, so such a file is still
					// sent, with empty content.
					log.setFileContent(FileManager.read(file));
					log.setAddDate(new Date(file.lastModified()));
					logs.add(log);
				}
				// uploadFile blocks on the network, so it runs on this worker thread rather than
				// the UI thread.
				uploadFile(JsonUtil.toJson(logs));
			}
		}.start();
	}

	/**
	 * Posts the files (a JSON list of LogFile) to uploadURI on the support server; runs on the
	 * caller's thread and shows the answer.
	 */
	protected void uploadFile(String logFilesJSON) {
		HttpPostBean httpPostBean = new HttpPostBean();
		httpPostBean.setMethod("post");
		httpPostBean.setUrl(AppSupportConfig.APP_SUPPORT_BASE_URL + uploadURI);
		httpPostBean.addParameter("cellid", DeviceUtil.getDeviceId(getApplicationContext()));
		httpPostBean.addParameter("files", logFilesJSON);
		httpPostBean.addParameter("appName", AppSupportConfig.APP_NAME);
		httpPostBean.addParameter("platform", "1");
		final boolean result = httpPostBean.doPost();
		// When the request fails, HttpPostBean holds the exception message instead of a server
		// body, so the dialog shows that text; it is decoded with the default charset.
		final String response = new String(httpPostBean.getResponse());
		// Dialogs must be shown from the UI thread, so the result is handed back there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(result ? "上传成功" : "上传失败", response);
			}
		});
	}

	/**
	 * The files of mainPath in name order, each with a check box.
	 */
	protected class FileListAdapter extends BaseAdapter {
		private final Context context;
		private final List<File> files = new ArrayList<File>();
		/**
		 * Checked files are kept apart from the rows, so a check survives row recycling and
		 * refreshes; updateList trims it to files still listed.
		 */
		private final Set<File> selected = new HashSet<File>();

		FileListAdapter(Context context) {
			this.context = context;
		}

		public void updateList() {
			files.clear();
			File[] list = mainPath == null ? null : mainPath.listFiles();
			if (list != null) {
				// File.compareTo orders by path, so files in one folder end up in name order.
				Arrays.sort(list);
				for (File file : list) {
					if (file.isFile()) {
						files.add(file);
					}
				}
			}
			// Drops checks on files that are gone, so getSelectedFiles never returns a deleted
			// file.
			selected.retainAll(files);
			notifyDataSetChanged();
		}

		/**
		 * Returns the checked files in list order, as a new list the caller may keep.
		 */
		public List<File> getSelectedFiles() {
			List<File> result = new ArrayList<File>();
			for (File file : files) {
				if (selected.contains(file)) {
					result.add(file);
				}
			}
			return result;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public File getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when it is a CheckBox; anything else is replaced by a
			// new box.
			CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
			final File file = files.get(position);
			// The old listener is cleared before setChecked. Otherwise, restoring a recycled box's
			// state would fire the previous row's listener and change that row's selection.
			box.setOnCheckedChangeListener(null);
			box.setText(file.getName());
			box.setChecked(selected.contains(file));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selected.add(file);
					} else {
						selected.remove(file);
					}
				}
			});
			return box;
		}
	}
}
