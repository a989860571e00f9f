/*
 * Debounces clicks across the app: isFastClick returns true for a click within 500 ms of the last
 * accepted one.
 */
package com.quaritra.vote.util;

public class ButtonUtils {

	
	private static long lastClickTime;  
	
	    /** 
	     * 判断是否为快速重复点击
	     *  
	     * @return 
	     */  
	    public synchronized  static boolean isFastClick() {  
	        long time = System.currentTimeMillis();     
	        // lastClickTime starts at 0, so the first call returns false. Rejected clicks leave it
	        // unchanged: after a click accepted at 1000, a click at 1400 returns true and one at
	        // 1600 returns false.
	        if ( time - lastClickTime < TIME_SPACE) {  
	        	return  true;
	        }else{
	        	 lastClickTime = time;     
	        	 return false;
	        }
	    }  
	    
	    
	    private  static final long TIME_SPACE = 500;
	    
	    
}
