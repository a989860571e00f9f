/*
 * LitePal record of an error message and the time it was logged in epoch milliseconds, with a
 * formatter for display.
 */
package com.quaritra.vote.zjsoncache;

import org.litepal.crud.DataSupport;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地记录的错误日志，与 JsonCache 同样按 time 排序显示
 */
public class ErrorCache extends DataSupport {
	private String errorMsg;
	private long time;

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getTimeStr() {
		// Shows only the time of day, with milliseconds and zone offset, in the default time zone;
		// a new formatter is built on each call.
		return new SimpleDateFormat("HH:mm:ss SSSZ").format(new Date(time));
	}
}
