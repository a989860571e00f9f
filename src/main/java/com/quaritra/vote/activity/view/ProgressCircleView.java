/*
 * Draws a circular progress gauge and animates it. Each onDraw paints a translucent disc, a thin
 * outline ring, a thick arc in ringColor whose sweep is progressTemp percent of a full turn, and
 * the value as centred percentage text. After drawing, onDraw moves progressTemp one step toward
 * progress and has the handler read from Host_HomeActivity invalidate the view 5 ms later, so
 * redraws keep chaining while progressTemp is below progress. setProgress sets the target and
 * resets progressTemp to 0, so the count restarts from zero.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quaritra.vote.activity.Host_HomeActivity;

@SuppressLint("DrawAllocation")
public class ProgressCircleView extends View
{
	private static final String TAG = "ProgressView";
	public static final int[] COLORS = new int[] { 0xff999999, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43, 0xffFF245C, 0xffFF9700, 0xff99BD01, 0xff3A96EB,
			0xffA07BDB, 0xff71A4D3, 0xff839177, 0xffD25867, 0xff854C43 };
	/**
	 * 外圆的颜色
	 */
	private int ringColor = 0xffFF245C;
	/**
	 * 文字的颜色
	 */
	private int textColor = 0xffffffff;
	/**
	 * 控件的宽度
	 */
	private float width;
	/**
	 * 控件的高度
	 */
	private float height;
	/**
	 * 圆环的宽度
	 */
	private float strokeWidth;
	/**
	 * 进度
	 */
	private int progress = 88;
	/**
	 * Percentage currently drawn; onDraw steps it toward progress and setProgress resets it to 0.
	 */
	private int progressTemp = 0;
	private Paint paint;
	private Handler handler = Host_HomeActivity.handler;
	
	public ProgressCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public int getRingColor()
	{
		return ringColor;
	}
	
	public void setRingColor(int ringColor)
	{
		this.ringColor = ringColor;
	}
	
	private Paint.FontMetrics fontMetrics;
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));// 抗锯齿
		width = this.getMeasuredWidth();
		height = this.getMeasuredHeight();
		paint = new Paint();
		paint.setColor(0x88000000);
		canvas.drawArc(new RectF(0, 0, width, height), 0, 360, true, paint);// 画半透明背景圆
		// The arc is 12% of the width thick, and each ring rect is inset by part of that thickness
		// so the stroke stays inside the 5.5% margin: width 100 gives stroke 12 and an arc rect
		// inset of 5.5 + 6 = 11.5, so the outer edge of the stroke lands at 5.5.
		strokeWidth = width * 0.12f;
		paint.setColor(0x33FFFFFF);// 设置外圆为半透明的白色
		paint.setStrokeWidth(width * 0.036f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(new RectF(width * 0.055f + strokeWidth / 5, height * 0.055f + strokeWidth / 5, width
				- width * 0.055f - strokeWidth / 5, height - height * 0.055f - strokeWidth / 5), 0, 360,
				false, paint); // 绘制外部轮廓圆环
		strokeWidth = width * 0.12f;
		paint.setColor(ringColor);// 设置圆环的颜色
		paint.setStrokeWidth(strokeWidth);
		// Starts at 270 degrees (the top) with a negative sweep, so the arc grows
		// counter-clockwise; progressTemp 88 gives (int) -316.8 = -316 degrees.
		canvas.drawArc(new RectF(width * 0.055f + strokeWidth / 2, height * 0.055f + strokeWidth / 2, width
				- width * 0.055f - strokeWidth / 2, height - height * 0.055f - strokeWidth / 2), 270,
				(int) (-360 * 0.01 * progressTemp), false, paint); // 根据进度画圆弧
		
		// 画字
		paint.setStrokeWidth(2);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);// 设置字的颜色
		paint.setTextSize(width * 0.25f);// 设置字的大小
		String text = progressTemp + "" + "%";
		
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds); // 得到长度信息
		int mTextWidth = (int) paint.measureText(text); // 得到宽度信息
		int mTextHeight = textBounds.height(); // 高度信息
		// x subtracts half the measured text width, and y puts the baseline half the glyph-bounds
		// height below the centre, which centres the digits vertically.
		canvas.drawText(text, width / 2.0f - mTextWidth / 2.0f,
				height / 2.0f + mTextHeight / 2.0f, paint);
		// Steps by 2 while more than 2 away, then by 1, so progress 5 is drawn as 0, 2, 4, 5; once
		// progressTemp is not below progress, nothing is posted and the animation stops.
		if (progressTemp < progress)
		{
			if (progress - progressTemp > 2)
			{
				progressTemp += 2;
			}
			else
			{
				++progressTemp;
			}
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					invalidate();
				}
			}, 5);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setProgress(int progress)
	{
		this.progress = progress;
		// Because progressTemp is reset, the following frames count up from 0 to the new value
		// instead of continuing from the old one.
		progressTemp = 0;
		this.invalidate();
	}
	
}
