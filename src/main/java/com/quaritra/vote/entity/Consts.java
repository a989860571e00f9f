package com.quaritra.vote.entity;

import android.os.Environment;

/**
 * 应用常量
 */
public class Consts
{
	/** 服务器地址，以 "/" 结尾；系统属性 vote.host 可以改指到别的服务器 */
	public static String HOST = System.getProperty("vote.host", "http://www.vote.example/");

	public static boolean DebugModel = false;

	public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/qutoupiao/";

	public static final String APP_DOWNLOAD_DIR = APP_DIR + "download/";

	public static final String IMG_DRAFT_DIR_ = APP_DIR + "draft/";
}
