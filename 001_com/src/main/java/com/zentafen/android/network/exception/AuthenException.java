/*
 * Unchecked exception that only carries its message, for a failed authentication.
 */
package com.zentafen.android.network.exception;

/**
 * 鉴权失败
 */
public class AuthenException extends RuntimeException {

    public AuthenException(String message) {
        super(message);
    }
}
