/*
 * Draws a solid bar from the left edge whose width is tempValue percent of the view, as a loading
 * indicator. start() shows the view and animates toward 90. finish() raises the target to 100 at a
 * faster step. Each onDraw advances tempValue and invalidates until it reaches plannedValue, and
 * the view hides itself once the bar reaches 100.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LineProgressBar extends View {
	private static final String TAG = "GrouProgressBar";

	private int bgColor = 0;
	private int perColor = 0xFF53B232;
	private int plannedValue = 90;
	private float tempValue = 0;
	private float width, height;
	private int speed;
	private Paint paint;

	public LineProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getPerColor() {
		return perColor;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i(TAG, "ondraw" + tempValue);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		paint = new Paint();
		paint.setColor(perColor);
		RectF rect1 = new RectF(0, 0, width, height);
		canvas.drawRect(0, 0, width/100*tempValue, height, paint);
		// Trace after start(): speed 1 moves tempValue by half steps (1, 1.5, 2 and so on) until
		// 50, then by 1 up to 90. After finish() from 90 it goes to 95, then 95 + 5 is not below
		// 100 so it snaps to 100 and the view becomes GONE.
		if (tempValue < plannedValue) {
			if(plannedValue==90){
				if (tempValue < 50) {
					if (tempValue + speed < plannedValue) {
						tempValue += speed/2f;
					} else {
						tempValue =  plannedValue;
					}
				} else {
					if(tempValue + speed < plannedValue){
						tempValue+= speed;
					}else{
						tempValue=plannedValue;
					}
				}
			}else if(plannedValue==100){
				if(tempValue + speed < plannedValue){
					tempValue+= speed;
				}else{
					tempValue=plannedValue;
				}
			}
			this.invalidate();
			if(tempValue==100){
				LineProgressBar.this.setVisibility(GONE);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setPerColor(int perColor) {
		this.perColor = perColor;
	}

	/**
	 * Restarts from 1 percent toward 90 at speed 1, and makes the view visible again after a
	 * previous finish hid it.
	 */
	public void start(){
		speed = 1;
		plannedValue=90;
		tempValue=1;
		this.invalidate();
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Raises the target to 100 at speed 5; the draw loop then completes the bar and hides the
	 * view.
	 */
	public void finish(){
		speed=5;
		plannedValue=100;
		this.invalidate();
	}
}
