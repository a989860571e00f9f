/*
 * Holds numeric error codes and a static lookup that turns one of them into the Chinese message
 * shown to the user.
 */
package com.quaritra.vote.exception;

public class ExceptionNO {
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
	public static final int FILENOTFOUND = 14;// 文件未找到
	/**
	 * Picks the text through the switch; for example 4 (CONNTCTION_TIMEOUT) gives 连接超时, and
	 * TASK_DUPLICATION gives 正在提交,请稍等 rather than a duplicate-submission text.
	 */
	public static String getErrorStringByErrorCode(int errorCode) {
		String errorStr = null;
		switch(errorCode) {
		// NORMAL leaves errorStr null, so callers get null for success and must check before
		// displaying it.
		case NORMAL:
			
			break;
		case DATA_ERROR:
			errorStr = "数据出错";
			break;
		case CONNECTION_ERROR:
			errorStr = "连接失败";
			break;
		case CONNTCTION_UNAVAILABLE:
			errorStr = "网络不可用";
			break;
		case CONNTCTION_TIMEOUT:
			errorStr = "连接超时";
			break;
		case SYSTEM_BUSY:
			errorStr = "系统繁忙";
			break;
		case USERINFO_ERROR:
			errorStr = "用户信息错误";
			break;
		case VOTE_FAILED:
			errorStr = "投票失败";
			break;
		case VOTED_ALREADY:
			errorStr = "该投票已经投过了";
			break;
		case VOTE_CLOSED:
			errorStr = "投票已经关闭";
			break;
		case VOTE_NOT_LOGIN:
			errorStr = "未登录";
			break;
		case USERINFO_NOT_ENOUGH:
			errorStr = "用户信息不全";
			break;
		case SYSTEM_ERROR:
			errorStr = "系统错误";
			break;
		case TASK_DUPLICATION:
			errorStr = "正在提交,请稍等";
			break;
		// Any code with no case of its own, including negative values, yields 未知错误.
		default:
			errorStr = "未知错误";
			break;
		}
		return errorStr;
	}
}
