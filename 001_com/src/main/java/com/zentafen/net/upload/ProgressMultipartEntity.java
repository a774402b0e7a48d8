/*
 * A multipart entity that reports write progress: writeTo wraps the destination in a
 * ProgressOutputStream, so each byte the parts write is counted and passed to the listener.
 */
package com.zentafen.net.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity
{
    private ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException
    {
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }
}
