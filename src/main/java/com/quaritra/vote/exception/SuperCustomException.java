/*
 * Abstract base for the app's checked exceptions: each subclass supplies a numeric code and a
 * default message, and getErrorMsg prefers an explicit message over that default. Static helpers
 * turn either an IOException from the HTTP layer or one of these exceptions into a message or a
 * code, so callers can handle network failures and app failures through one path.
 */
package com.quaritra.vote.exception;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 自定义Exception 基类
 */
public abstract class SuperCustomException extends Exception {
	public static final int NORMAL = 0;
	public static final int DATA_ERROR = 1;// 数据出错
	public static final int CONNECTION_ERROR = 2;// 连接失败
	public static final int CONNTCTION_UNAVAILABLE = 3;// 网络不可用
	public static final int CONNTCTION_TIMEOUT = 4;// 连接超时
	public static final int SYSTEM_BUSY = 5;// 系统繁忙
	public static final int USERINFO_ERROR = 6;// 用户信息错误
	public static final int VOTE_FAILED = 7;// 投票失败
	public static final int VOTED_ALREADY = 8;// 该投票已经投过了
	public static final int VOTE_CLOSED = 9;// 该投票已经关闭
	public static final int VOTE_NOT_LOGIN = 10;// 未登录
	public static final int USERINFO_NOT_ENOUGH = 11;// 用户信息不全
	public static final int SYSTEM_ERROR = 12;// 系统错误
	public static final int TASK_DUPLICATION = 13;// 重复提交
	public static final int PW_ERROR = 14;// 密码错误
	public static final int SOME_ERROR = 15;
	public static final int VOTE_DELETED = 16;// 投票已被删除
	private static final long serialVersionUID = 1L;

	public abstract int getErrorCode();

	public abstract String getDefErrorMsg();

	private String errorMsg;

	/**
	 * Resolves in order: the explicit message, then the subclass default, then 未知错误 if the default
	 * is null; new VoteHasDeleteException() yields 投票已经删除, and new VoteHasDeleteException("x")
	 * yields x.
	 */
	public String getErrorMsg() {
		String error = errorMsg;

		if (errorMsg == null) {
			error = getDefErrorMsg();
			if (error == null) {
				error = "未知错误";
			}
		}
		return error;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Also hands the message to Exception, so getMessage matches getErrorMsg until setErrorMsg
	 * changes only the latter.
	 */
	public SuperCustomException(String errorMsg) {
		super(errorMsg);
		this.errorMsg = errorMsg;
	}

	public SuperCustomException() {
		super();
	}

	public static String getErrorMsgWithException(IOException e) {
		return getErrorMsgWithError(e);
	}

	public static String getErrorMsgWithException(SuperCustomException e) {
		return getErrorMsgWithError(e);
	}

	/**
	 * Gives null for a SocketTimeoutException and for any exception of none of the listed types.
	 */
	private static String getErrorMsgWithError(Exception e) {
		String errorMsg = null;
		if (e instanceof SocketTimeoutException) {
			// SocketTimeoutException 不返回错误信息
		} else if (e instanceof SocketTimeoutException) {
			errorMsg = "连接超时";
		} else if (e instanceof ConnectTimeoutException) {
			errorMsg = "连接超时";
		} else if (e instanceof IOException) {
			// Handles any other IOException; ConnectTimeoutException is itself an IOException,
			// which is why its branch must come before this one.
			errorMsg = "连接失败";
		} else if (e instanceof SuperCustomException) {
			errorMsg = ((SuperCustomException) e).getErrorMsg();
		}
		return errorMsg;
	}

	/**
	 * Uses the same branch order as the message lookup but returns codes: a plain IOException
	 * gives CONNECTION_ERROR (2), and an unmatched exception gives NORMAL (0).
	 */
	public static int getErrorCodeWithException(Exception e) {
		if (e instanceof SocketTimeoutException) {
			// SocketTimeoutException 返回 NORMAL
		} else if (e instanceof SocketTimeoutException) {
			return CONNTCTION_TIMEOUT;
		} else if (e instanceof ConnectTimeoutException) {
			return CONNTCTION_TIMEOUT;
		} else if (e instanceof IOException) {
			return CONNECTION_ERROR;
		} else if (e instanceof SuperCustomException) {
			return ((SuperCustomException) e).getErrorCode();
		}
		return NORMAL;
	}
}
