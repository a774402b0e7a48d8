/*
 * A plain holder for one task entry: its type, title, description, point value, done and claimed
 * flags, remaining amount and time slot, set only through its setters.
 */
package com.zentafen.model;

import java.io.Serializable;

/**
 * Extends BaseEntry. Nothing here parses data, so every field holds its Java default of 0 or null
 * until a setter runs.
 */
public class TaskChildDayEntry extends BaseEntry implements Serializable{

	private int   task_type;  // 1 代表开车
	private String  task_title;  //  任务标题
	private String  task_desc;  //任务描述
	private int   task_score; // 任务可得积分
	private int   is_done;  // 是否完成任务 1已完成，0未完成
	private int   is_get;  //是否领过积分 1已领取，0未领取
	private String remain_desc;      // 仅未完成出现，如，还差1.5-2小时,1单
	private int remain; // 仅未完成出现，还差1单 or 还差10小时
	private String task_time_section; // 时间段任务,0-6点，6-12点...
	
	public int getTask_type() {
		return task_type;
	}
	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}
	public String getTask_title() {
		return task_title;
	}
	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}
	public String getTask_desc() {
		return task_desc;
	}
	public void setTask_desc(String task_desc) {
		this.task_desc = task_desc;
	}
	public int getTask_score() {
		return task_score;
	}
	public void setTask_score(int task_score) {
		this.task_score = task_score;
	}
	/**
	 * is_done and is_get are separate ints; nothing here stops is_get being 1 while is_done is 0.
	 */
	public int getIs_done() {
		return is_done;
	}
	public void setIs_done(int is_done) {
		this.is_done = is_done;
	}
	public int getIs_get() {
		return is_get;
	}
	public void setIs_get(int is_get) {
		this.is_get = is_get;
	}

	public String getRemain_desc() {
		return remain_desc;
	}
	public void setRemain_desc(String remain_desc) {
		this.remain_desc = remain_desc;
	}
	public int getRemain() {
		return remain;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
	
	public String getTask_time_section() {
		return task_time_section;
	}
	public void setTask_time_section(String task_time_section) {
		this.task_time_section = task_time_section;
	}
	
	/**
	 * Lists all nine fields declared in this class and quotes the strings; fields from BaseEntry
	 * are not included.
	 */
	@Override
	public String toString() {
		return "TaskChildDayEntry{" +
				"task_type=" + task_type +
				", task_title='" + task_title + '\'' +
				", task_desc='" + task_desc + '\'' +
				", task_score=" + task_score +
				", is_done=" + is_done +
				", is_get=" + is_get +
				", remain_desc='" + remain_desc + '\'' +
				", remain=" + remain +
				", task_time_section='" + task_time_section + '\'' +
				'}';
	}
}
