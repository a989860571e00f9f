/*
 * Builds a full-width dialog anchored at the bottom of the screen with three text items
 * (photograph, album, cancel), and sends each tap to its own caller-supplied callback together
 * with the dialog. BuildeDialog inflates the layout, sizes and positions the window, then hands
 * the view to setupShowImageDialogView to wire the clicks. No tap dismisses the dialog by itself,
 * so the callbacks decide whether to close it. The dialog is returned without being shown, so the
 * caller has to call show().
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
import android.widget.TextView;

import com.quaritra.vote.R;

public class ShowDialogUtil {

	private ShowDialogUtil() {
	}

	/**
	 * 
	 * @param act 上下文
	 * @param savelisener 拍照回调
	 * @param donotsavelisenner 从相册选取回调
	 * @param canclelisener 取消回调
	 * @return Dialog
	 */
	public static Dialog BuildeDialog(final Activity act,
			final OnClicKShowDialogLisener savelisener,
			final OnClicKShowDialogLisener donotsavelisenner,
			final OnClicKShowDialogLisener canclelisener) {
		View view = LayoutInflater.from(act.getApplicationContext()).inflate(
				R.layout.show_dialog_util_layout, null);// 拍照或者从相册选择参数请求页面
		final Dialog dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window down by the full display height, which pushes it to the bottom edge;
		// on a 1920-pixel-high screen y becomes 1920.
		wl.y = act.getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度充满屏幕
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setupShowImageDialogView(view, dialog, savelisener,donotsavelisenner,
				canclelisener);
		// Applies the changed offset, width and height to the window once the click listeners are
		// wired.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Each callback receives the dialog rather than the clicked view, so it can dismiss it; each
	 * callback must be non-null, because a tap on its item calls it directly.
	 */
	private static void setupShowImageDialogView(View v, final Dialog dialog,
			final OnClicKShowDialogLisener savelisener,
			final OnClicKShowDialogLisener donotsavelisenner,
			final OnClicKShowDialogLisener canclelisener) {
		TextView photograph = (TextView) v.findViewById(R.id.photograph);
		TextView album = (TextView) v.findViewById(R.id.album);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savelisener.adoutViewDoSomething(dialog);
			}
		});
		album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				donotsavelisenner.adoutViewDoSomething(dialog);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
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
