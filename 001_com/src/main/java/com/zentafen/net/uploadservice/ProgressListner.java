/*
 * Callback that an upload stream notifies with a transferred amount.
 */
package com.zentafen.net.uploadservice;

/**
 * 内容摘要： 文件上传监听器<br/>
 */
public interface ProgressListner {
	public void transferred(long num);
}
