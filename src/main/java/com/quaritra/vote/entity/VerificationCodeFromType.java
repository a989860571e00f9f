/*
 * Names the screens a verification-code request can come from as int codes 1 to 4, plus a String
 * key.
 */
package com.quaritra.vote.entity;

public interface VerificationCodeFromType {

	/**
	 * 从修改 密码请求验证码
	 */
	public static final int FROM_RESET_PASSWORD = 1;

	/**
	 * 注册界面过来的
	 */
	public static final int FROM_RIGIEST = 2;
	/**
	 * 跳转过来是从微信登录
	 */
	public static final int FROM_WOCHAT_LOGIN = 3;

	
	/**
	 * 完善个人信息 界面
	 */
	public static final int FROM_COMPETE_USERINFO = 4;

	
	
	/**
	 * Key name paired with the int codes above; unlike them it is a String.
	 */
	public static final String FROM_TYPE = "fromType";

}
