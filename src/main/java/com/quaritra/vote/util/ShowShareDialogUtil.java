/*
 * Builds a bottom-anchored share dialog with up to four targets (quaritra, myfriends, weixin
 * friends, weixin moments) plus a cancel button, and routes each tap to its own callback along
 * with the dialog. BuildeDialog sets up the window in the same way as the other bottom dialogs and
 * passes the showwanyan flag on to setupShowImageDialogView. When that flag is false, the quaritra
 * item is hidden. The dialog comes back unshown, and no tap here dismisses it.
 */
package com.quaritra.vote.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quaritra.vote.R;

/**显示分享的dialog
 */
public class ShowShareDialogUtil {

	private ShowShareDialogUtil() {
	}

	/**
	 * 
	 * @param showwanyan 是否显示分享到wanyan
	 * @param act 上下文
	 * @param lisenerwanyan 分享到wanyan回调
	 * @param lisenermyfriends 分享给我的好友回调
	 * @param lisenerweixin 分享给微信好友回调
	 * @param lisenerweixinzqzeen 分享到微信朋友圈回调
	 * @param lisenercancle 取消回调
	 * @return Dialog
	 */
	public static Dialog BuildeDialog(boolean showwanyan,final Activity act,
			final OnClicKShowDialogLisener lisenerwanyan,
			final OnClicKShowDialogLisener lisenermyfriends,
			final OnClicKShowDialogLisener lisenerweixin,
			final OnClicKShowDialogLisener lisenerweixinzqzeen,
			final OnClicKShowDialogLisener lisenercancle) {
		View view = LayoutInflater.from(act.getApplicationContext()).inflate(
				R.layout.share_vote_dialog_layout, null);
		final Dialog dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window by the full display height so it sits at the bottom; the width fills
		// the screen and the height wraps the content.
		wl.y = act.getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度充满屏幕
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setupShowImageDialogView(view, dialog, lisenerwanyan,lisenermyfriends,
				lisenerweixin,lisenerweixinzqzeen,lisenercancle,showwanyan);
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * All five listeners are attached, but when showwanyan is false the quaritra item is GONE and
	 * cannot be tapped, so its callback is never reached.
	 */
	private static void setupShowImageDialogView(View v, final Dialog dialog,
			final OnClicKShowDialogLisener wanyanlisener,
			final OnClicKShowDialogLisener myfriendslisenner,
			final OnClicKShowDialogLisener weixinlisener,
			final OnClicKShowDialogLisener weixinqzeenlisener,
			final OnClicKShowDialogLisener canclelisener,
			boolean showwanyan) {
		// The quaritra item and its parent row are looked up first because the visibility choice
		// below changes both.
		View quaritra = v.findViewById(R.id.quaritra_view);
		LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.View_content);
		if(showwanyan){
		   quaritra.setVisibility(View.VISIBLE);
		}else{
			quaritra.setVisibility(View.GONE);
			// With the quaritra item gone, the row's weight sum becomes 3 for the three remaining
			// items. When it is shown, the sum the layout defines is kept.
			linearLayout.setWeightSum(3f);
		} 
		View myfriends= v.findViewById(R.id.myfriends_view);
		View wocaht = v.findViewById(R.id.weixin_friends_view);
		View wocahtsqzeen = v.findViewById(R.id.weixin_friends_qzeen_view);
		View canclebtn = v.findViewById(R.id.angry_btn);
		quaritra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wanyanlisener.adoutViewDoSomething(dialog);
			}
		});
		myfriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myfriendslisenner.adoutViewDoSomething(dialog);
			}
		});
		wocaht.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinlisener.adoutViewDoSomething(dialog);
			}
		});
		wocahtsqzeen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinqzeenlisener.adoutViewDoSomething(dialog);
			}
		});
		canclebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				canclelisener.adoutViewDoSomething(dialog);
			}
		});
	}

	public interface OnClicKShowDialogLisener {
		public void adoutViewDoSomething(final Dialog dialog);
	}

}
