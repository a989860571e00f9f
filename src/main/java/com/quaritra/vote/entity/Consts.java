/*
 * Holds app-wide settings: the server base URL that request paths are appended to, storage folders
 * under external storage, a 51-entry colour table, and two lookups that pick detail-page colours
 * for a vote. Both lookups check the template modelType first and fall back to the vote type.
 */
package com.quaritra.vote.entity;

import android.os.Environment;

/**
 * 应用常量
 */
public class Consts {
	/** 服务器地址，以 "/" 结尾；系统属性 vote.host 可以改指到别的服务器 */
	public static String HOST = System.getProperty("vote.host", "http://www.vote.example/");

	/**
	 * A mutable static flag, not a constant.
	 */
	public static boolean DebugModel = false;

	/**
	 * Worked out once, when the class loads, from the external storage path at that moment.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/qutoupiao/";

	public static final String APP_DOWNLOAD_DIR = APP_DIR + "download/";

	public static final String IMG_DRAFT_DIR_ = APP_DIR + "draft/";

	/** 选项、星级等依次使用的颜色：下标 0 是灰色，之后 10 种颜色循环，共 51 个（可直接按 1 到 50 的序号取） */
	public static final int[] Colors = new int[51];

	static {
		int[] palette = { 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB, 0xffA07BDB, 0xff71A4D3, 0xff839177,
				0xffD25867, 0xff854C43, 0xff34C97E };
		Colors[0] = 0xff999999;
		for (int i = 1; i < Colors.length; i++) {
			// Entries 1 to 10 take the palette in order, then it repeats. Example: i = 11 gives
			// palette[0], and i = 50 gives palette[49 % 10] = palette[9].
			Colors[i] = palette[(i - 1) % palette.length];
		}
	}

	/** 模板分类 modelType：0 普通，2 今天吃什么，3 看电影，4 选日子 */
	private static final int MODEL_EAT = 2;

	private static final int MODEL_FILM = 3;

	private static final int MODEL_DATE = 4;

	/**
	 * 投票详情页的主题色（与各投票模板的 TYPE_COLOR 一致）
	 */
	public static int getDetailPageVoteColor(int type, int modelType) {
		// The three template types win over any vote type.
		switch (modelType) {
		case MODEL_EAT:
			return 0xffa33c33;
		case MODEL_FILM:
			return 0xffcc67fe;
		case MODEL_DATE:
			return 0xff307ed5;
		default:
			break;
		}
		switch (type) {
		case 1001001:// 赞不赞
			return 0xff34c97e;
		case 1001003:// 对错
			return 0xffe8604d;
		case 1002001:// 星级
		case 1000002:// 文字多选
		case 1003002:// 图片多选
			return 0xfff5a61d;
		case 1003003:// 图片排序
			return 0xff00c2ea;
		case 1003004:// PK
			return 0xff8191f4;
		case 1000001:// 文字单选
		case 1003001:// 图片单选
		// Any unknown type also falls back to green.
		default:
			return 0xff38c44f;
		}
	}

	/**
	 * 投票详情页顶部的背景资源（颜色资源，和 getDetailPageVoteColor 同一色系）；0 表示不换背景
	 */
	public static int getDetailPageVoteColorResoure(int type, int modelType) {
		switch (modelType) {
		case MODEL_EAT:
			return android.R.color.holo_red_dark;
		case MODEL_FILM:
			return android.R.color.holo_purple;
		case MODEL_DATE:
			return android.R.color.holo_blue_dark;
		// Unlike getDetailPageVoteColor, only modelType 0 falls through to the type switch.
		// Example: modelType 1 with type 1003004 gives colour 0xff8191f4 above, but resource 0
		// here.
		case 0:
			break;
		default:
			return 0;
		}
		switch (type) {
		case 1001001:
		case 1000001:
		case 1003001:
			return android.R.color.holo_green_light;
		case 1001003:
			return android.R.color.holo_red_light;
		case 1002001:
		case 1000002:
		case 1003002:
			return android.R.color.holo_orange_light;
		case 1003003:
			return android.R.color.holo_blue_light;
		case 1003004:
			return android.R.color.holo_purple;
		default:
			return 0;
		}
	}
}
