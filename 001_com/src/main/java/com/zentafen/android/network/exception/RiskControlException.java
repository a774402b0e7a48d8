/*
 * Unchecked exception that only carries its message, for a risk-control rejection.
 */
package com.zentafen.android.network.exception;

/**
 * 风控异常
 */
public class RiskControlException extends RuntimeException {

    public RiskControlException(String message) {
        super(message);
    }
}
