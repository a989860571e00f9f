/*
 * Reads the app's reminder and display preferences from the private "SETTING" SharedPreferences
 * file and packs them into a SettingInfo through the shared singleton. A missing key falls back to
 * its default: true for each of the six reminder flags, 1 for aboutCommence and aboutFuns, and 2
 * for openModle.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaritra.vote.entity.SettingInfo;

public class SettingInstance {
	/**
	 * The field initializer calls getInstance while instance is still null, so the singleton is
	 * created when the class loads and every later getInstance call returns that same object.
	 */
	public static SettingInstance instance = getInstance();
	public static String SET_NAME = "SETTING";
	public static SettingInstance getInstance() {
		if(instance == null){
			instance = new SettingInstance();
			return instance;
		}else{
			return instance;
		}
		
	}
	
	/**
	 * 获取setting
	 * @param context
	 * @return
	 */
	public  SettingInfo getSettingInfo(Context context){
		// This method only reads the file and writes nothing back, so a key absent from it yields
		// the default passed to its getter below.
		SharedPreferences set = context.getSharedPreferences(SET_NAME, Context.MODE_PRIVATE);
		//投票提醒
		boolean votetome = set.getBoolean("votetome", true);
		//好友评论提醒
		boolean friendresponse = set.getBoolean("friendresponse", true);
		//新朋友加入提醒
		boolean newfriends = set.getBoolean("newfriends", true);
		//赞我的投票提醒
		boolean likemyvote = set.getBoolean("likemyvote", true);
		//有用户回复我提醒
		boolean resoponsetome = set.getBoolean("resoponsetome", true);
		//回复关于我的
		boolean responseaboutme = set.getBoolean("responseaboutme", true);
		
		//与我相关
		int aboutCommence  = set.getInt("aboutCommence", 1);
		//打开模式
		int openModle = set.getInt("openModle", 2);
		//关注谁
		int aboutFuns = set.getInt("aboutFuns", 1);
		SettingInfo settingInfo = new SettingInfo();
		settingInfo.setAboutCommence(aboutCommence);
		settingInfo.setAboutFuns(aboutFuns);
		settingInfo.setOpenModle(openModle);
		settingInfo.setResoponsetome(resoponsetome);
		settingInfo.setResponseaboutme(responseaboutme);
		settingInfo.setVotetome(votetome);
		settingInfo.setFriendresponse(friendresponse);
		settingInfo.setLikemyvote(likemyvote);
		settingInfo.setNewfriends(newfriends);
		return settingInfo;
		
	}
	
	
	

	/**
	 * The private constructor leaves getInstance as the only place an instance is created.
	 */
	private SettingInstance(){};

}
