/*
 * Shows an update dialog with release notes and, once the user confirms, downloads an APK (a patch
 * or a complete package) on a pooled thread, then applies the patch or opens the complete APK.
 * Download callbacks run on the worker thread; they store sizes in fields and post message codes
 * to DownloadHandler, which updates the progress views on the main thread. The stage field routes
 * resultListener: stage 1, set by startDownload, shows progress and starts the download, and stage
 * 2, set when the download succeeds, finishes the update. The static DriverConstants.isFlagSet
 * flag keeps a second download from starting and is cleared on failure or completion.
 */
package com.zentafen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyletix.utils.FileOpener;
import com.cyletix.utils.PatchUtils;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.download.DownloadProgressListener;
import com.zentafen.download.FileDownloadManager;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.UserIndentity;
import com.zentafen.permission.GrantedCallback;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadActivity extends Activity {
	private static final String TAG = "DownloadActivity";
	private TextView messageView;

	private Context context;
	private Handler handler;
	private String version;
	private String isForce;
	private String isUpdate;
	private String notes;
	private TextView confirmButton;
	private LinearLayout downloadLayout;
	private LinearLayout progressLayout;
	private TextView progressNumText;
	private TextView cancelButton;
	private String downloadPath = "";
	private boolean isComplete = true;

	ProgressBar progressBar;
	TextView progressText;

	/**
	 * 0 until confirm, 1 after startDownload, 2 after a successful download;
	 * resultListener.onSuccess reads it to pick the next step.
	 */
	private int stage;
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a closed activity
	 * alive; messages that arrive after the activity is collected are dropped.
	 */
	private static class DownloadHandler extends Handler {

		WeakReference<DownloadActivity> activityRef =  null;

		public DownloadHandler(DownloadActivity activity) {
			activityRef = new WeakReference<DownloadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final DownloadActivity activity = activityRef.get();
			if (null != activity) {
				switch (msg.what) {
					case 10001:
						// Both halves use totalSize so the text reads as full, e.g. 5242880 bytes
						// gives "5.00m/5.00m"; message 6 then sends the flow through
						// resultListener with stage 2.
						String txt = String.format("%.2f", activity.totalSize / 1024d / 1024d) + "m/" +
								String.format("%.2f", activity.totalSize / 1024d / 1024d) + "m";
						activity.progressText.setText(txt);
						activity.progressBar.setProgress(
								(int) (activity.totalSize / 1024));
						LoadingDialogHelper.showLoadingWithText(activity, "下载完成，等待安装...");
						activity.stage = 2;
						sendEmptyMessage(6);
						break;
					case 10002:
						activity.progressBar.setProgress(
								(int) (activity.downloadedSize / 1024));
						txt = String.format("%.2f", activity.downloadedSize / 1024d / 1024d) + "m/" +
								String.format("%.2f", activity.totalSize / 1024d / 1024d) + "m";
						activity.progressText.setText(txt);
						// Percent from the byte counts, e.g. 2621440 of 5242880 gives 50%.
						activity.progressNumText.setText((int) ((double) activity.downloadedSize / activity.totalSize * 100) + "%");
						break;
					case 10003:
						// Cleared so a later attempt can pass the guard in showDownloadProgress
						// again.
						DriverConstants.isFlagSet = false;
						ToastUtils.showShort(activity, "网络连接错误,下载失败,请重试.");
						activity.finish();
						break;
					case 10004:
						activity.progressBar.setMax(
								(int) (activity.totalSize / 1024));
						break;
					case 6:
						// Reuses the same callback as the server stat request, so stage alone
						// decides whether this opens progress or finishes the update.
						activity.resultListener.onSuccess(DriverConstants.noBusyValue,false,null);
						break;
					default:
						break;

				}
			}
		}
	}

	private String apkPath;
	private File downloadDir = null;
	private boolean sdCardMounted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.down_load_activity);
		Window mWindow = getWindow();
		Display d = mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = mWindow.getAttributes();
		// Dialog width is the screen width minus a 56dp margin.
		p.width = d.getWidth() - DensityUtils.dip2px(this, 56);
		mWindow.setAttributes(p);
		context = this;

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			version = intent.getExtras().getString("version");
			isForce = intent.getExtras().getString("is_force");
			isUpdate = intent.getExtras().getString("is_update");
			notes = intent.getExtras().getString("downloadNotes");
			downloadPath = intent.getExtras().getString("downloadPath");
			// getBoolean returns false when the key is absent, so a missing flag selects the patch
			// path.
			isComplete = intent.getExtras().getBoolean("isComplete");
			if(!isComplete){
				apkPath = PatchUtils.patchPath;
			}else{
				apkPath = PatchUtils.cacheDir + "complete.apk";
			}
			// External storage must be mounted; otherwise the activity toasts and closes before
			// any views are set up.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sdCardMounted = true;
			} else {
				sdCardMounted = false;
			}
			if (!sdCardMounted) {
				ToastUtils.showShort(this, "请确保已经安装SD卡并有足够空间");
				finish();
				return;
			}
			downloadDir = this.getFilesDir();
			if (sdCardMounted) {
				String filesDir = PatchUtils.patchPath;
				File path = new File(filesDir);
				// mkdir creates only the last path segment, so its parent must already exist.
				if (!path.exists()) {
					path.mkdir();
				}
				downloadDir = path;
			}

			initViews();
			showNotes();
		} else {
			finish();
		}
	}

	private void initViews() {
		downloadLayout = (LinearLayout) this.findViewById(R.id.down_load);
		progressLayout = (LinearLayout) this.findViewById(R.id.down_load_progress);
		progressNumText = (TextView) this.findViewById(R.id.text_progress_num);
		confirmButton = (TextView) this.findViewById(R.id.tv_confirm);
		View view_division = this.findViewById(R.id.view_division);
		cancelButton = (TextView) this.findViewById(R.id.tv_cancel);

		// A forced update hides the cancel button and its divider, and the confirm button takes
		// the single-button background; with back ignored and outside touches disabled, the user
		// can only proceed.
		if ("1".equals(isForce)) {
			cancelButton.setVisibility(View.GONE);
			view_division.setVisibility(View.GONE);
			confirmButton.setBackgroundResource(R.drawable.xml_single_btn);
		}else{
			cancelButton.setVisibility(View.VISIBLE);
			view_division.setVisibility(View.VISIBLE);
			confirmButton.setBackgroundResource(R.drawable.xml_right_btn);
		}
		messageView = (TextView) this.findViewById(R.id.tv_msg);

		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		progressText = (TextView) this.findViewById(R.id.txt_progress);

		handler = new DownloadHandler(this);

		// 开始下载
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts only after storage permission is granted.
				PermissionHelper.requestStoragePermission(DownloadActivity.this,new GrantedCallback() {
					@Override
					public void onGranted() {
						startDownload();
					}
				});
			}


		});

		// 取消
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadActivity.this.finish();
			}
		});
	}

	private void startDownload() {
		ZentafenApplication.getInstance().sendMasterDownloadBroadcast();
		stage = 1;
        // Drivers first send a busy stat request whose callback is resultListener; other users
        // skip the request and post message 6 directly, and both paths reach onSuccess with stage
        // 1.
        if(ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER){
            ServerRequester.getInstance().requestStat(DownloadActivity.this, handler, resultListener, DriverConstants.busyValue);
        }else{
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * On failure only the loading dialog is dismissed, and the confirm layout stays visible, so
	 * the user can tap again.
	 */
	private ServerRequester.Callback2 resultListener = new ServerRequester.Callback2() {
		@Override
		public void onSuccess(String rsp, boolean isSendMsg, String msg) {
			LoadingDialogHelper.dismissLoading();
			if (stage == 1) {
				showDownloadProgress();
			}
			if (stage == 2) {
				DriverConstants.isFlagSet = false;
				onDownloadFinished();
			}
		}

		@Override
		public void onFailure(String msg) {
			LoadingDialogHelper.dismissLoading();
		}
	};
	private long totalSize = 0;

	private void showNotes() {
		// Notes may hold literal backslash-n sequences, which are turned into real line breaks.
		messageView.setText(notes.replace("\\n", "\n"));
	}

	private long downloadedSize = 0;
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can track the page session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showDownloadProgress() {
		downloadLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);

		// The flag is static, so it blocks a second download even from another instance of this
		// activity.
		if (!DriverConstants.isFlagSet) {
			DriverConstants.isFlagSet = true;
			downloadApk(new File(apkPath), downloadPath);
		}
	}

	private void downloadApk(final File file, final String url ) {
		// Reset so values from an earlier attempt are not shown before the new size arrives.
		totalSize = 0;
		downloadedSize = 0;
		ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileDownloadManager manager = new FileDownloadManager(context, 3, url, file.toString(), sdCardMounted);
					// These callbacks run off the main thread, so each one only writes a field and
					// posts a message; the field is set before sending so the handler reads the
					// new value.
					manager.setListener(new DownloadProgressListener() {

						@Override
						public void onFileSize(int fileSize) {
							Message message = new Message();
							message.what = 10004;
							totalSize = fileSize;
							handler.sendMessage(message);
						}

						@Override
						public void onDownloadSize(int progress) {
							Message message = new Message();
							message.what = 10002;
							downloadedSize = progress;
							handler.sendMessage(message);
						}

						@Override
						public void onDownloadSuccess() {
							handler.sendEmptyMessage(10001);
						}

						@Override
						public void onFailed() {
							handler.sendEmptyMessage(10003);
						}
					});
					manager.download();
				} catch (Exception e) {
					Log2.warn(TAG, e.getMessage());
					e.printStackTrace();
					handler.obtainMessage(10003).sendToTarget();
				}
			}
		});
	}

	private void onDownloadFinished() {

		// This check runs before the patch is applied or the complete APK is opened.
		if (DriverConstants.connectPort < 61) {
			PreferenceStore.getInstance().migrateLegacyPrefs();
		}
		if(!isComplete){
			try {
				// In patch mode the activity is closed here only when the upgrade throws.
				PatchUtils.upgrade(this);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showShort(this, "更新失败,请重试.");
				finish();
			}
		}else{
			// The complete install marks the app as no longer first installed, then hands the APK
			// to the file opener and closes.
			PreferenceUtils.putBoolean(ZentafenApplication.getInstance().getSharedPreferences("user_login_out", MODE_PRIVATE), "is_app_first_install", false);
			FileOpener.openFile(this, apkPath);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The dialog exit animation is applied on every close, including the error paths.
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
	}

}
