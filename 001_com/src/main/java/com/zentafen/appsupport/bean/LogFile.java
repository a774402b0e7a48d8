package com.zentafen.appsupport.bean;

import java.util.Date;

/**
 * One log file as it is uploaded: name, text and the time it was added.
 */
public class LogFile {
	private String fileName;
	private String fileContent;
	private Date addDate;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}
}
