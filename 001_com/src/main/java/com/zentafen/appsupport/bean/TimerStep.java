package com.zentafen.appsupport.bean;

/**
 * One split of a timed method: its name and the milliseconds since the previous split.
 */
public class TimerStep {
	public String methodName;
	public long totalTime;
}
