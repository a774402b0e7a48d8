/*
 * Forwards writes to the wrapped stream and reports the cumulative byte count after each write.
 */
package com.zentafen.net.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream
{
    private long bytesWritten;
    private ProgressListener listener;

    public ProgressOutputStream(OutputStream out, ProgressListener listener)
    {
        super(out);
        this.listener = listener;
    }

    /**
     * Overriding the array form writes each chunk in one call instead of FilterOutputStream's
     * per-byte loop, so it is counted once; two 4096-byte writes report 4096 then 8192.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        out.write(buffer, offset, length);
        bytesWritten += length;
        listener.onProgress(bytesWritten);
    }

    @Override
    public void write(int oneByte) throws IOException
    {
        out.write(oneByte);
        bytesWritten++;
        listener.onProgress(bytesWritten);
    }
}
