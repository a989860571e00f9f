/*
 * Draws a horizontal pill-shaped bar: a grey rounded rectangle filling the view, then a rounded
 * rectangle in perColor from the left edge to progress percent of the width. setProgress picks the
 * bar colour from the fixed Colors palette, stores the percentage and requests a redraw; nothing
 * animates.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class RoundRectProgressBar extends View
{
	private static final String TAG = "GrouProgressBar";
	private static final int[] Colors = new int[] { 0xffFF0F00, 0xffFF6600, 0xffFF9E01, 0xffFCD202, 0xffB0DE09,
			0xff04D215, 0xff0D8ECF, 0xff0D52D1, 0xff2A0CD0, 0xff8A0CCF, 0xffCD0D74, 0xff754DEB, 0xffDDDDDD,
			0xff999999, 0xff333333, };
	private Paint paint;
	private int bgColor = 0xffE8E8E8;
	
	public int getBgColor()
	{
		return bgColor;
	}
	
	public int getPerColor()
	{
		return perColor;
	}
	
	public tempPercentChangedListencer getTempPercentListencer()
	{
		return tempPercentListencer;
	}
	
	private int perColor = 0xffFF3333;
	private float width;
	private float height;
	private int progress = 88;
	private Handler handler = new Handler();
	private tempPercentChangedListencer tempPercentListencer;
	
	public RoundRectProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 抗锯齿
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		paint = new Paint();
		paint.setColor(bgColor);
		
		RectF oval4 = new RectF(0, 0, width, height);// 设置矩形
		paint.setColor(0xffDDDDDD);// 设置浅灰色
		// A corner radius of half the height makes both ends fully round.
		canvas.drawRoundRect(oval4, height / 2, height / 2, paint);// 背景圆角矩形
		paint.setColor(perColor);// 设置进度颜色
		// At exactly 1 the bar is thinner, spanning 20% to 80% of the height with a slightly
		// smaller corner radius. Otherwise it fills the height; for example, width 300 with
		// progress 40 ends at x = 120.
		if (progress == 1)
		{
			canvas.drawRoundRect(new RectF(0, height * 0.2f, progress * width / 100, height * 0.8f), height / 2.2f,
					height / 2.2f, paint);// 进度圆角矩形
		}
		else
		{
			canvas.drawRoundRect(new RectF(0, 0, progress * width / 100, height), height / 2, height / 2, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
	}
	
	public void setPerColor(int perColor)
	{
		this.perColor = perColor;
	}
	
	public void setProgress(int tempPercent, int colorIndex)
	{
		// The index wraps with %, so colorIndex 17 picks Colors[2] from the 15 entries; Java keeps
		// the sign of the remainder, so colorIndex must not be negative.
		perColor = Colors[colorIndex % Colors.length];
		this.progress = tempPercent;
		RoundRectProgressBar.this.invalidate();
	}
	
	public void setTempPercentListencer(tempPercentChangedListencer tempPercentListencer)
	{
		this.tempPercentListencer = tempPercentListencer;
	}
	
	public interface tempPercentChangedListencer
	{
		public void tempPercentHasChanged(int tempPercent);
	}
}
