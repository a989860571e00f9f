/*
 * Both public methods inflate a different layout into the same bottom-anchored, full-width window
 * built by makeBottomDialog. The returned dialog is not shown: the caller wires up its views and
 * calls show() itself.
 */
package com.quaritra.vote.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quaritra.vote.R;

/**
 * 从屏幕底部弹出的选项对话框。只负责建好对话框，选项文字、显示哪些项和点击处理由调用方
 * 通过 dialog.findViewById 设置，然后调用方自己 show()。
 */
public class DialogUtil {
	private final Activity act;

	public DialogUtil(Activity act) {
		this.act = act;
	}

	/**
	 * 两个选项加取消(排序等)。控件：tv1、tv2、cancel，选中标记 selectImg1、selectImg2(默认隐藏)
	 */
	public Dialog makeMoreDialog() {
		return makeBottomDialog(R.layout.dialog_util_more_layout);
	}

	/**
	 * 首页条目的更多操作。控件：根 dialog_view，三行 tv1_layout/tv2_layout/tv3_layout
	 * (文字 tv1、tv2、tv3，默认都显示)，取消 cancel
	 */
	public Dialog makeFristPageDialog() {
		return makeBottomDialog(R.layout.dialog_util_fristpage_layout);
	}

	private Dialog makeBottomDialog(int layoutId) {
		View view = LayoutInflater.from(act).inflate(layoutId, null);
		Dialog dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		// 用 null 做父布局 inflate 时根布局参数丢失，这里给出宽满屏、高随内容
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setGravity(Gravity.BOTTOM);
		// The content view params size the view inside the window; these attributes size the
		// window itself, making it full width and pinned to the bottom with no x/y offset.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes back so the window applies them.
		dialog.onWindowAttributesChanged(wl);
		// 点外面关闭
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
