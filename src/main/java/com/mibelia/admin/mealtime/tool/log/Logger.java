/*
 * Declares ten logging methods under five one-letter names, each taking a tag and a message,
 * optionally a Throwable, and returning an int.
 */
package com.mibelia.admin.mealtime.tool.log;

public interface Logger {
	// 定义借口 
	public int d(String tag, String msg);
	public int d(String tag, String msg, Throwable thr);
	public int e(String tag, String msg);
	public int e(String tag, String msg, Throwable tr);
	public int i(String tag, String msg);
	public int i(String tag, String msg, Throwable tr);
	public int v(String tag, String msg);
	public int v(String tag, String msg, Throwable tr);
	public int w(String tag, String msg);
	public int w(String tag, String msg, Throwable tr);
}
