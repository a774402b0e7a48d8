/*
 * Downloads one file into a given path by splitting its bytes into ranges that separate threads
 * fetch in parallel. download prepares the directory, removes any old copy and starts a
 * coordinator thread. The coordinator sizes the ranges from the content length, starts one
 * FileDownloadThread per range, then sums their progress into the shared counters each second
 * until all report finished. It signals the Handler after each pass.
 */
package com.mitenia.utils;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadHelper {
	private int downloadedSize = 0;
	private int fileSize = 0;
	public static String csIconLocalDir = null;

	public void download(String downloadThreadNum, String downloadUrl, String iconSaveDir) {

		// The path must contain '/', since a result of -1 from lastIndexOf makes substring throw.
		String dowloadDir = iconSaveDir.substring(0, iconSaveDir.lastIndexOf("/"));
		File file = new File(dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File saveFile = new File(iconSaveDir);
		if (saveFile.exists()) {
			saveFile.delete();
		}
		// An empty count means a single thread, and any non-numeric text throws
		// NumberFormatException.
		int downloadTN = Integer.valueOf("".equals(downloadThreadNum) ? "1": downloadThreadNum);
		new downloadTask(downloadUrl, downloadTN, iconSaveDir).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Turns the shared counters into a whole percentage, for example 250 of 1000 bytes
			// gives 25.
			int newPercent = Double.valueOf(((downloadedSize * 1.0) / fileSize) * 100).intValue();
		}
	};

	/** 多线程分块下载单个文件 **/
	public class downloadTask extends Thread {
		private int threadNum = 5;
		String urlStr, fileName;
		private int blockSize;
		private int downloadSizeMore;
		String threadNo;

		public downloadTask(String urlStr, int threadNum, String fileName) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			FileDownloadThread fds[] = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = NBSInstrumentation.openConnection(url.openConnection());
				fileSize = conn.getContentLength();
				blockSize = fileSize / threadNum;
				downloadSizeMore = (fileSize % threadNum);
				File file = new File(fileName);
				for (int i = 0; i < threadNum; i++) {
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							blockSize * i, (i == threadNum - 1) ? fileSize - 1 : (i + 1) * blockSize - 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				// Polls once a second, with the last part also fetching the remainder, until every part reports
				// finished.
				while (!finished) {
					// Reset before each pass because the totals are summed again from every part.
					downloadedSize = 0;
					finished = true;
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					handler.sendEmptyMessage(0);
					sleep(1000);
				}
			} catch (Exception e) {
			}
		}
	}
}
