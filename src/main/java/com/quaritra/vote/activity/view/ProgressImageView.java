/*
 * Image view for loading overlays. If its drawable is an AnimationDrawable, it starts it. On its
 * first pre-draw it installs a touch listener that consumes every touch, so touches do not reach
 * the views beneath: the listener goes on the parent when the parent's id is R.id.loading, and on
 * this view otherwise. The constructors skip this setup in the layout editor.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quaritra.vote.R;

/**
 * 添加加载动画使用，提高请加载动画的覆盖下层View加载的优先级
 */
public class ProgressImageView extends ImageView
{
	public ProgressImageView(Context context)
	{
		super(context);
		if (!isInEditMode())
		{
			init();
		}
	}
	
	public ProgressImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (!isInEditMode())
		{
			init();
		}
	}
	
	public ProgressImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			init();
		}
	}
	/**
	 * 防止初始化多次
	 */
	private boolean fristOnPerDraw = true;
	private static final String TAG = "ProgressImageView";
	
	private void init()
	{
		try
		{
			// A drawable that is not an AnimationDrawable, or no drawable at all, throws here; the
			// catch only logs it, and setup continues with the listener.
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) this.getDrawable();
			mAnimationDrawable.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			
			@Override
			public boolean onPreDraw()
			{
				// The parent is read at pre-draw time, after the view is attached. The flag stops
				// the touch listener from being installed again on later frames, and returning
				// true lets every draw go ahead.
				if (fristOnPerDraw)
				{
					Log.i(TAG, "parent.setOnTouchListener");
					View parent = (View) ProgressImageView.this.getParent();
					if (parent.getId() == R.id.loading)
					{
						parent.setOnTouchListener(new OnTouchListener()
						{
							
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								Log.i(TAG, "touch 事件拦截");
								return true;
							}
						});
					}
					else
					{
						Log.i(TAG, "self.setOnTouchListener");
						ProgressImageView.this.setOnTouchListener(new OnTouchListener()
						{
							
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								Log.i(TAG, "touch 事件拦截");
								return true;
							}
						});
					}
					fristOnPerDraw = false;
				}
				return true;
			}
		});
	}
}
