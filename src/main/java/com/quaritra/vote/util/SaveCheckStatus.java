/*
 * Wraps one private preferences file, "save", through a static SharedPreferences field that
 * getSharePerference must set before use.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存值的工具类
 */
public class SaveCheckStatus {
    
    private static SharedPreferences sp ;
    
    private static final String NAME = "save";
    
    public static void getSharePerference(Context context){
        sp=context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
    
    public static void saveBooleanStatus(String key,boolean vlaue){
        // Until sp is set, the save and clean methods do nothing. The instance getters read sp
        // directly, so they also need it set first.
        if(sp!=null){
            SharedPreferences.Editor e=sp.edit();
            e.putBoolean(key, vlaue);
            e.commit();
        }
    }
    
    public static void saveStringValue(String key,String value){
        if(sp!=null){
            SharedPreferences.Editor e=sp.edit();
            e.putString(key, value);
            e.commit();
        }
    }
    
    /**
     * Missing keys read as false for booleans and as an empty string for strings.
     */
    public boolean getBooleanValue(String key){
        return sp.getBoolean(key, false);
    }
    public String getStringvalue(String key){
    	return sp.getString(key, "");
    }
    
    public static void cleanValues(){
        if(sp!=null){
            SharedPreferences.Editor e=sp.edit();
            e.clear();
            e.commit();
        }
    }
}
