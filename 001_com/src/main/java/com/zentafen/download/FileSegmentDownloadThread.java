/*
 * Fetches one slice of the file that FileDownloadManager has already sized, writing each chunk in
 * "rwd" mode at the slice's offset. The thread publishes its progress through a volatile counter
 * so the manager's polling thread can sum the slices. run swallows every exception, so a failed,
 * stopped or short transfer shows up only as a dead thread whose isFinished is false, which is
 * what the manager checks. Only this thread writes the counter and the flag, and other threads
 * only read them.
 */
package com.zentafen.download;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zentafen.common.StopableThread;
import com.zentafen.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one inclusive byte range into its own offset of the shared file. isFinished is set
 * only when the whole range arrives without error.
 */
class FileSegmentDownloadThread extends StopableThread {
    private static final String TAG = "FileSegmentDownloadThread";

    private URL url;
    private File filePath;
    private int segmentIndex;
    private int startPos;
    private int endPos;
    private volatile int currentDownloadLength;
    private volatile boolean isFinished;

    FileSegmentDownloadThread(URL url, File filePath, int startPostion, int endPosition, int segId) {
        this.url = url;
        this.filePath = filePath;
        this.startPos = startPostion;
        this.endPos = endPosition;
        segmentIndex = segId;

        currentDownloadLength = 0;
        isFinished = false;
    }

    public void run() {
        try {
            download();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.e(TAG,"segment downloader "+ segmentIndex + " is done, and finish status is " + isFinished);
        }
    }

    void download() throws IOException, StopException {
        InputStream inputStream = null;
        RandomAccessFile saveFile = null;
        HttpURLConnection request = null;

        try {
            saveFile = new RandomAccessFile(filePath, "rwd");
            saveFile.seek(startPos);

            request = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            request.setConnectTimeout(5 * 1000);
            request.setReadTimeout(30 * 1000);
            request.setRequestProperty("User-Agent", "zentafen android driver app");
            // The HTTP range is inclusive at both ends: startPos 3 and endPos 5 send "bytes=3-5",
            // which is 3 bytes, and this matches segmentLength below.
            request.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);

            inputStream = request.getInputStream();
            // A full-body answer only lines up with this slice when the slice starts at 0.
            if (request.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && startPos != 0) {
                throw new IOException("Range not honoured, segment index:" + segmentIndex);
            }
            int segmentLength = endPos - startPos + 1;

            Logger.e(TAG,"segment downloader "+ segmentIndex + " download from " + startPos + " to " + endPos);

            byte[] buffer = new byte[1024];
            int offset = 0;
            // read returns -1 at end of stream. If the stream ends before the slice is full, the
            // loop exits and isFinished stays false.
            while ((offset = inputStream.read(buffer, 0, buffer.length)) > 0) {
                Logger.e(TAG,"segment downloader "+ segmentIndex + " reading");
                // stopFlag, inherited from StopableThread, is checked after each chunk arrives. A
                // stop therefore takes effect on the next read and leaves isFinished false.
                if (stopFlag) {
                    throw new StopException("This thread is stopped, segment index:" + segmentIndex);
                }

                int remaining = segmentLength - getDownloadLength();
                // Clamps the last chunk to the slice: with 300 bytes left and 1024 read, only 300
                // are written. This matters when a slice starting at 0 gets a full 200 body that
                // would otherwise spill into the next slice.
                if (offset > remaining) {
                    offset = remaining;
                }
                saveFile.write(buffer, 0, offset);
                setDownloadLength(getDownloadLength() + offset);
                if (getDownloadLength() >= segmentLength) {
                    break;
                }
            }

            // Finished only when the whole slice has been written.
            isFinished = getDownloadLength() == segmentLength;

        } catch (IOException e) {
            // Both exceptions are rethrown unchanged; these catches exist only so the finally
            // block closes the stream, the connection and the file first.
            throw e;
        } catch (StopException e) {
            throw e;
        } finally {
            if (inputStream != null)
                inputStream.close();

            if (request != null)
                request.disconnect();

            if (saveFile != null)
                saveFile.close();
        }
    }

    public int getDownloadLength() {
        return currentDownloadLength;
    }

    /**
     * Only this thread updates the value, so its read-then-write in download cannot lose updates;
     * the volatile write makes the value visible to getDownloadedSize.
     */
    protected void setDownloadLength(int downloadlen) {
        currentDownloadLength = downloadlen;

        Logger.e(TAG,"segment downloader "+ segmentIndex + " has download " + downloadlen + " bytes.");
    }

    public boolean isFinished() {
        return isFinished;
    }
}
