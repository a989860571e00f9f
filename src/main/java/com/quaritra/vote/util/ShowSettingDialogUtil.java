/*
 * Builds a bottom-anchored dialog with a "see all" button and a close button, and sends each tap
 * to its own callback together with the dialog. It follows the same build steps as the photo
 * dialog, but with its own layout and interface, and its window height is fixed to a quarter of
 * the screen. The dialog is returned unshown, and closing it is left to the callbacks.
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

import com.quaritra.vote.R;

/**设置dialog
 */
public class ShowSettingDialogUtil {

	private ShowSettingDialogUtil() {
	}

	/**
	 * 
	 * @param act 上下文
	 * @param seeAllLisener 查看全部回调
	 * @param cancleLisner 关闭Dialog
	 * @return
	 */
	public static Dialog BuildeDialog(final Activity act,
			final OnClicKShowDialogLisener seeAllLisener,
			final OnClicKShowDialogLisener cancleLisner) {
		View view = LayoutInflater.from(act.getApplicationContext()).inflate(
				R.layout.show_setting_dialog_layout, null);
		final Dialog dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = act.getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度充满屏幕
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height is a quarter of the display height read back from wl.y, replacing wrap-content; a
		// 1920-pixel screen gives 480 pixels.
		wl.height =wl.y/4;
		setupShowImageDialogView(view, dialog, seeAllLisener,cancleLisner);
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Both callbacks get the dialog so they can dismiss it; each must be non-null, since a tap
	 * calls it directly.
	 */
	private static void setupShowImageDialogView(View v, final Dialog dialog,
			final OnClicKShowDialogLisener seeAllLisener, 
			final OnClicKShowDialogLisener cancleLisener) {
		View seeallbtn = v.findViewById(R.id.see_all_btn);
		View canclebtn = v.findViewById(R.id.canclebtn);
		seeallbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seeAllLisener.adoutViewDoSomething(dialog);
			}
		});
		canclebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleLisener.adoutViewDoSomething(dialog);
			}
		});
	}

	public interface OnClicKShowDialogLisener {
		public void adoutViewDoSomething(final Dialog dialog);
	}

}
