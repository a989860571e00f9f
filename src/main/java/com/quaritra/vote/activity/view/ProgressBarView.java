/*
 * Draws a translucent dark disc with the current percentage centered in white text, counting up
 * from 0 to a target. setProgress stores the target and resets the counter. Each onDraw draws the
 * current value, advances it, and posts an invalidate 5 ms later through the handler. Drawing
 * therefore repeats until the counter equals the target.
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

@SuppressLint("DrawAllocation")
public class ProgressBarView extends View {

	private static final String TAG = "ProgressView";
	private int ringColor = 0xFFEF1D5C;
	private int textColor = 0xFFFFFFFF;
	private int progress = 88;
	private int progressTemp = 0;
	private float width, height;
	private float strokeWidth;
	private Handler handler = new Handler();
	private Paint.FontMetrics fontMetrics;

	private Paint paint;

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		paint = new Paint();
		paint.setColor(0x88000000);
		RectF rect1 = new RectF(0, 0, width, height);
		canvas.drawArc(rect1, 0, 360, true, paint);
		paint.setStrokeWidth(2);  
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);   //抗锯齿 
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Text size is a quarter of the width, so a 200-pixel view uses 50-pixel text.
        paint.setTextSize(width*0.25f);
		
    	String text=progressTemp+"%";
        //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        Rect bounds = new Rect();
        // Centering subtracts half the measured advance width from the center x and adds half the
        // glyph bounds height to the center y. For example, width 200 and text width 80 put x at
        // 60.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int mTextWidth=(int) paint.measureText(text);  
        int mTextHeight = bounds.height();
        canvas.drawText(text, width/2f-mTextWidth/2f, height/2f+mTextHeight/2f, paint);
		
		if (progressTemp < progress) {
			// Steps of 2 until within 2 of the target, then 1. A target of 5 shows 0, 2, 4, 5 and
			// stops; a target of 0 shows "0%" once.
			if((progress-progressTemp)>2){
				progressTemp+=2;
			}else{
				progressTemp+=1;
			}
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ProgressBarView.this.invalidate();
					
				}
			}, 5);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		progressTemp = 0;
		this.invalidate();
	}

}
