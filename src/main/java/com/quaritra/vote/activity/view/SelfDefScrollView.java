package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScoolView 拦截事件
 */
public class SelfDefScrollView extends ScrollView
{
	
	public SelfDefScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * These values persist across gestures. The up fields hold the latest point of the current
	 * gesture; ACTION_DOWN resets them to the down point.
	 */
	private float actionDownX;
	
	private float actionDownY;
	
	private float actionUpX;
	
	private float actionUpY;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			actionDownX = ev.getX();
			actionDownY = ev.getY();
			actionUpX = actionDownX;
			actionUpY = actionDownY;
			break;
		
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			actionUpX = ev.getX();
			actionUpY = ev.getY();
			
			break;
		default:
			break;
		}
		// Signed differences, not absolute values. Down (100,100) and up (130,200) give dy 100 >
		// dx 30 with dx > 20, so the event is left to the children.
		float absX = actionUpX - actionDownX;
		float absY = actionUpY - actionDownY;
		if (absY > absX)
		{// Y轴滚动
			
			if (actionUpX - actionDownX > 20)
			{
				return false;
			}
			else
			{
				return super.onInterceptTouchEvent(ev);
			}
		}
		else
		{
			return super.onInterceptTouchEvent(ev);
		}
	}
}
