/*
 * Thread with a cooperative stop. requestStop interrupts the thread and raises a volatile flag
 * that subclass code can poll. StopException is a checked exception for that code to throw.
 */
package com.zentafen.basemodule.os;

public class StopableThread extends Thread {
    public static class StopException extends Exception {

        private static final long serialVersionUID = -2788176828189262724L;

        public StopException() {
            super();
        }

        public StopException(String detailMessage) {
            super(detailMessage);
        }
    }

    protected volatile boolean stopRequested = false;

    public void requestStop() {
        this.interrupt();
        stopRequested = true;
    }
}
