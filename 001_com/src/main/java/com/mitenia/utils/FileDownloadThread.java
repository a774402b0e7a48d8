package com.mitenia.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the bytes start..end of a file into the same place of the local file, so several
 * threads can fetch one file in parts.
 */
public class FileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 8192;
	private final URL url;
	private final File file;
	private final int startPosition;
	private final int endPosition;
	private volatile int downloadSize = 0;
	private volatile boolean finished = false;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		BufferedInputStream in = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setAllowUserInteraction(true);
			connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			out = new RandomAccessFile(file, "rw");
			out.seek(startPosition);
			in = new BufferedInputStream(connection.getInputStream());
			// A full-body answer only lines up with this part when the part starts at 0.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && startPosition != 0) {
				throw new IOException("Range not honoured from " + startPosition);
			}
			byte[] buffer = new byte[BUFFER_SIZE];
			int position = startPosition;
			while (position <= endPosition) {
				int len = in.read(buffer, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				if (len > endPosition - position + 1) {
					len = endPosition - position + 1;
				}
				out.write(buffer, 0, len);
				position += len;
				downloadSize += len;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			finished = true;
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
