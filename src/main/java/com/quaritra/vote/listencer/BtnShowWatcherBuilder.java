/*
 * Calls a BtnShowWatcher's three callbacks in a fixed order: isShowBtn, then showBtn, then
 * OnClick.
 */
package com.quaritra.vote.listencer;

public class BtnShowWatcherBuilder {
	public static void watherBtnShow(BtnShowWatcher watcher){
		watcher.isShowBtn();
		watcher.showBtn();
		watcher.OnClick();
	}
	public interface BtnShowWatcher{
		void isShowBtn();
		void showBtn();
		void OnClick();
	}
}
