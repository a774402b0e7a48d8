/*
 * Captures this app's logcat output for the "yc-distance" tag into a per-order log file in a "yc"
 * directory on external storage. getInstance builds one shared helper from the application
 * context. setOrderId must be called before start, which launches a background thread that runs
 * logcat and appends each line containing this process id, prefixed with the time. stop signals
 * that thread and then prunes the directory.
 */
package com.zentafen.util.log;

import android.content.Context;

import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

/**专门打印日志文件的*/
public class LogcatHelper {

	private static LogcatHelper instance = null;// 用于单例模式

	private static String sdcardPath = null;// sdcard根目录
	private logDumper mLogDumper = null;// 打印日志类，用来获取日志
	private int mPid;// 进程id
	private File dir;// 日志文件保存目录
	private String orderId;// 日志文件名称

	public LogcatHelper(Context context) {
		init(context);
		mPid = android.os.Process.myPid();
	}

	public void init(Context mContext) {
		sdcardPath = FileManager.getSdcardPath(mContext);
		dir = FileManager.createDir(sdcardPath, "yc");
	}

	public static LogcatHelper getInstance(Context mContext) {
		if (instance == null) {
			instance = new LogcatHelper(mContext.getApplicationContext());
		}
		return instance;
	}

	// 启动打印日志类
	public void start() {
		// Does nothing without an order id or while a dumper already exists, so repeated calls
		// never open a second file.
		if (orderId != null && !orderId.isEmpty() && mLogDumper == null) {
			mLogDumper = new logDumper(String.valueOf(mPid), dir.getAbsolutePath());
			mLogDumper.start();
		}
	}

	// 停止打印日志类
	public void stop() {
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
			// Pruning runs right after the flag is set, possibly before the thread has closed its
			// file.
			clearFiles();
		}
	}

	/**
	 * 日志打印类
	 * 
	 */
	private class logDumper extends Thread {

		private Process logcatProcess;
		private BufferedReader mReader = null;
		private volatile boolean isRunning = true;
		String cmds = null;
		private String mPID;
		private FileOutputStream out = null;

		public logDumper(String pid, String dir) {
			mPID = pid;
			try {
				// The file name is fixed from orderId at construction; if opening fails, out stays
				// null and lines are read but never written.
				out = new FileOutputStream(new File(dir, orderId + ".log"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			cmds = "logcat -s yc-distance";// 设置获取日志的命令行
		}

		/**
		 * 停止打印日志
		 */
		public void stopLogs() {
			// Only sets the flag; the loop notices it after its next readLine returns.
			isRunning = false;
		}

		@Override
		public void run() {
			try {
				logcatProcess = Runtime.getRuntime().exec(cmds);// 执行命令行，获取进程
				mReader = new BufferedReader(new InputStreamReader(
						logcatProcess.getInputStream()), 1024);
				String line = "";
				while (isRunning && (line = mReader.readLine()) != null) {
					if (!isRunning) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// 打印出该应用的进程id打印的log信息
					if (out != null && line.contains(mPID)) {
						out.write((DateUtil.getCurDateHMS() + "  " + line + "\n")
								.getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (logcatProcess != null) {
					logcatProcess.destroy();
					logcatProcess = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
						out = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public void clearFiles() {
		File file = new File(sdcardPath + File.separator + "yc");
		// A missing directory is recreated and nothing is deleted.
		if (file == null || !file.exists()) {
			file.mkdirs();
			return;
		}
		if (file.listFiles() == null || file.listFiles().length == 0) {
			return;
		}
		File[] dirs = file.listFiles();
		// Deletes at most one entry per call, the oldest by lastModified, so 18 files become 17.
		if (dirs.length > 15) {
			Arrays.sort(dirs, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Returns the sign of the long difference instead of casting it to int, which
					// could overflow.
					long diff = f1.lastModified() - f2.lastModified(); // 升序
					if (diff > 0)
						return 1;
					else if (diff < 0)
						return -1;
					return 0;
				}
			});
			if (dirs[0].isFile() && dirs[0].exists()) {// 删除最早的日志文件
				dirs[0].delete();
			}
		}
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
