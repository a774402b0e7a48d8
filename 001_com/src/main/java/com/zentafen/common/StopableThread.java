/*
 * A Thread that can be asked to stop: requestStop interrupts it and sets a volatile flag that the
 * run code can poll. StopException is a checked exception that code can throw to signal the stop.
 */
package com.zentafen.common;

public class StopableThread extends Thread
{
    protected volatile boolean stopFlag = false;

    public void requestStop()
    {
        this.interrupt();
        stopFlag = true;
    }

    /**
     * 线程被系统提示退出抛出的类
     */
    public static class StopException extends Exception
    {
        private static final long serialVersionUID = -2788176828189262724L;

        public StopException()
        {
        }

        public StopException(String msg)
        {
            super(msg);
        }
    }
}
