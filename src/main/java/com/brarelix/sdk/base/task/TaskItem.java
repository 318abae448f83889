package com.brarelix.sdk.base.task;

/**
 * One report or server task: a URL to request with its own params appended to the request params.
 */
public class TaskItem {

	/** 已完成的任务，保存时丢弃 */
	public static final int STATE_DONE = 1;

	public String type;
	public String url;
	/** never null, so appending it adds no "null" text */
	public String params;
	public int state;

	/**
	 * url may stay null, which TaskProcessor treats as done; a state other than STATE_DONE keeps
	 * the task when saved.
	 */
	public TaskItem(String type, String url, String params, int state) {
		this.type = type;
		this.url = url;
		this.params = params == null ? "" : params;
		this.state = state;
	}
}
