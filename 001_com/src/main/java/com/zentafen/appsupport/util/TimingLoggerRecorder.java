/*
 * Measures with SystemClock.elapsedRealtime, which keeps counting in deep sleep and ignores
 * wall-clock changes. Each split stores the gap since the previous split. saveLog builds a
 * TimerRecord stamped with wall-clock time and passes it to TimerStore.save.
 */
package com.zentafen.appsupport.util;

import android.os.SystemClock;

import com.zentafen.appsupport.bean.TimerRecord;
import com.zentafen.appsupport.bean.TimerStep;
import com.zentafen.appsupport.timer.TimerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Times one run of a method: addSplit marks each step, saveLog stores the run in TimerStore.
 */
public class TimingLoggerRecorder {
	private final String clazz;
	private final String methodName;
	private final long startTime;
	private long lastSplit;
	private final List<TimerStep> steps = new ArrayList<TimerStep>();

	public TimingLoggerRecorder(String clazz, String methodName) {
		this.clazz = clazz;
		this.methodName = methodName;
		this.startTime = SystemClock.elapsedRealtime();
		this.lastSplit = startTime;
	}

	public void addSplit(String splitName) {
		long now = SystemClock.elapsedRealtime();
		TimerStep step = new TimerStep();
		step.methodName = splitName;
		// Example: created at 1000 with splits at 1250 and 1400 gives steps of 250 and 150 ms.
		step.totalTime = now - lastSplit;
		steps.add(step);
		lastSplit = now;
	}

	public void saveLog() {
		TimerRecord record = new TimerRecord();
		record.clazz = clazz;
		record.methodName = methodName;
		// The total runs from construction to the last split; time after it is not counted, and
		// with no splits the total is 0.
		record.totalTime = lastSplit - startTime;
		record.recordTime = System.currentTimeMillis();
		// A copy, so later splits on this recorder do not change a record already saved.
		record.methods = new ArrayList<TimerStep>(steps);
		TimerStore.save(record);
	}
}
