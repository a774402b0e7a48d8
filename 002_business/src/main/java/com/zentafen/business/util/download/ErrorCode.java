/*
 * Error kinds sent to onError; BAD_FILE means the temp file is larger than the remote file.
 */
package com.zentafen.business.util.download;

public enum ErrorCode {
    UNKNOWN,
    BAD_FILE
}
