/*
 * Draws the digits 0 up to progress in a right-aligned vertical column, one text line apart, with
 * a fixed "%" on the first line. scroll() animates the offset dy from 0 to progress lines over one
 * second. This slides the column up until the final number sits on the single visible line beside
 * "%".
 */
package com.quaritra.vote.activity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quaritra.vote.util.usu.DensityUtils;

public class GrouPercentBar extends View
{
	int progress;
	private int TextColor=0xff333333;
	/**
	 * Size in sp, converted to pixels by DensityUtils.sp2px; that pixel value is also the line
	 * spacing between digits.
	 */
	private int textSize=100;
	private Paint paint;
	private float dy;
	
	public GrouPercentBar(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		init();		
	}
	
	private void init()
	{
		paint= new Paint();		
		paint.setColor(TextColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtils.sp2px(getContext(),textSize));
	}
	
	public int getProgress() {
		return progress;
	}


	/**
	 * Does not redraw; scroll() reads progress when it starts the animation.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
        	Log.i("info","onDraw");
        	// Number i is drawn at line*(i+1) - dy - 20. When dy reaches line*progress, the number
        	// progress lands at line - 20, the same baseline as "%".
        	for(int i=0;i<=progress;i++)
        	{
        		// Right-aligning on the width of i plus "%" makes the digits end where "%" begins:
        		// for 42, x = width - width("42%").
        		float x = getMeasuredWidth()-paint.measureText(String.valueOf(i)+"%");
        		canvas.drawText(String.valueOf(i), x,
        				DensityUtils.sp2px(getContext(),textSize)*(i+1)-dy-20, paint);
        	}
            // The "%" sign ends at the right edge, just after the digits.
            float x = getMeasuredWidth()-paint.measureText("%");
    		canvas.drawText("%", x,
    				DensityUtils.sp2px(getContext(),textSize)-20, paint);
            
	}
	
	public void scroll()
	{
		Log.i("info","scroll");
		int height = DensityUtils.sp2px(getContext(),textSize);
		// Total travel is one line per percent; a progress of 0 gives a zero-length animation.
		ValueAnimator animator = ValueAnimator.ofFloat(0,height*progress);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator(2f));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame stores the new offset and invalidates so onDraw shifts the column.
				dy=(Float)animation.getAnimatedValue();
				Log.i("info","dy"+dy);
				invalidate();
			}
		});
		animator.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is sized to fit "100%" on one line plus 10 px, ignoring the parent's measure
		// specs.
		int textWidth = (int)paint.measureText("100%");
		int textHeight = DensityUtils.sp2px(getContext(),textSize)+10;
		setMeasuredDimension(textWidth, textHeight);
		Log.i("onMeasure","onMeasure");
	}
}
