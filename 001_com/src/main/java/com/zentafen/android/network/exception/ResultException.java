/*
 * Unchecked exception that only carries its message, for an unusable result.
 */
package com.zentafen.android.network.exception;

/**
 * 返回结果异常
 */
public class ResultException extends RuntimeException {

    public ResultException(String message) {
        super(message);
    }
}
