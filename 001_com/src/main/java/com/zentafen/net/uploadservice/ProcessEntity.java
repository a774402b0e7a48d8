/*
 * Multipart request body that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream holding the listener, so every byte the parent class writes passes through
 * that wrapper. The three constructors mirror MultipartEntity's and only add the listener.
 */
package com.zentafen.net.uploadservice;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 内容摘要： 封装上传文件监听器<br/>
 */
public class ProcessEntity extends MultipartEntity {
	private ProgressListner listener;
	public ProcessEntity(ProgressListner listener) {
		super();
		this.listener = listener;
	}
	public ProcessEntity(final HttpMultipartMode mode,ProgressListner listener) {
		super(mode);
		this.listener = listener;
	}

	public ProcessEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset,ProgressListner listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}
}
