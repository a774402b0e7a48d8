/*
 * Checked error thrown by FileDownloadManager when a download cannot start or a segment fails.
 */
package com.zentafen.download;

public class FileDownloadException extends Exception {
    private static final long serialVersionUID = 5916516944149459418L;

    public FileDownloadException() {
    }

    public FileDownloadException(String detailMessage) {
        super(detailMessage);
    }

}
