package com.zentafen.net.uploadservice;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts bytes as they pass through and tells the listener the running total after every
 * write. A null listener only counts.
 */
public class CountingOutputStream extends FilterOutputStream {
	private final ProgressListner listener;
	private long transferred;

	public CountingOutputStream(OutputStream out, ProgressListner listener) {
		super(out);
		this.listener = listener;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		transferred += length;
		if (listener != null) {
			listener.transferred(transferred);
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		transferred++;
		if (listener != null) {
			listener.transferred(transferred);
		}
	}
}
