/*
 * Receives the running total of bytes written, not per-write deltas.
 */
package com.zentafen.net.upload;

public interface ProgressListener
{
    void onProgress(long current);
}
