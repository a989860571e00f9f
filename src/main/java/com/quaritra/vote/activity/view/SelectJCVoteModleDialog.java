/*
 * Builds, but does not show, a full-width choice dialog from the select_cj_vote_modle layout. Six
 * views in it are each wired to one callback, which receives the dialog, so the caller decides
 * whether to dismiss it. The window then gets an animation style, full width, wrap-content height
 * and a vertical offset equal to the display height, and it closes on an outside touch.
 */
package com.quaritra.vote.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quaritra.vote.R;

public class SelectJCVoteModleDialog
{
	/**
	 * 取消按钮监听器
	 */
	public interface CancleBtnLisener
	{
		/**
		 * 当点击取消按钮的时候调用
		 * 
		 * @param dialog
		 */
		void OnCancleBtnOncliclk(final Dialog dialog);
	}
	
	/**
	 * 获取对话框
	 */
	public static Dialog BuildeDialog(Activity act, final CancleBtnLisener lisenercancle,
			final CancleBtnLisener lisenertext, final CancleBtnLisener lisenerpics, final CancleBtnLisener lisenereatwhere,
			final CancleBtnLisener lisenerselectDate, final CancleBtnLisener lisenerseeMovie)
	{
		// 获取LayoutInflater对象
		LayoutInflater layoutInflater = LayoutInflater.from(act.getApplicationContext());
		
		// Inflated without a root, the layout's own root parameters are dropped; setContentView
		// below supplies match-parent width and wrap-content height instead.
		View view = layoutInflater.inflate(R.layout.select_cj_vote_modle, null);
		final Dialog dialog = new Dialog(act, R.style.transparentFrameWindowStyle);
		// Each callback runs only when its view is clicked and is called directly, so any callback
		// whose view can be clicked must be non-null; all six share the same interface.
		View canclebtn = view.findViewById(R.id.cancle_view);
		canclebtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				lisenercancle.OnCancleBtnOncliclk(dialog);
			}
		});
		View textVoteView = view.findViewById(R.id.imageView1);
		textVoteView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				lisenertext.OnCancleBtnOncliclk(dialog);
			}
		});
		View picVoteView = view.findViewById(R.id.imageView3);
		picVoteView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				lisenerpics.OnCancleBtnOncliclk(dialog);
			}
		});
		
		View eatVoteView = view.findViewById(R.id.imageView4);
		eatVoteView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				lisenereatwhere.OnCancleBtnOncliclk(dialog);
			}
		});
		
		View selectDateView = view.findViewById(R.id.selectDate);
		selectDateView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lisenerselectDate.OnCancleBtnOncliclk(dialog);
			}
		});
		View seeMovieView = view.findViewById(R.id.see_movie);
		seeMovieView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lisenerseeMovie.OnCancleBtnOncliclk(dialog);
			}
		});
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// getAttributes returns the window's own parameters, so these fields are edited in place,
		// and onWindowAttributesChanged passes the result on.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = act.getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口的宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口的高度
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
