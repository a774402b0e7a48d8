package com.zentafen.appsupport.bean;

import java.util.List;

/**
 * One timed run of a method: class, method, total milliseconds, its splits and when it ran.
 */
public class TimerRecord {
	public String clazz;
	public String methodName;
	public long totalTime;
	public long recordTime;
	public List<TimerStep> methods;

	public String getClazz() {
		return clazz;
	}

	public String getMethodName() {
		return methodName;
	}

	public long getRecordTime() {
		return recordTime;
	}
}
