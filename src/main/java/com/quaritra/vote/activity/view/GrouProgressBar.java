/*
 * Draws a pill-shaped horizontal bar that animates from empty up to a target percentage.
 * setProgress picks the fill color from the Colors palette by index, stores the target and resets
 * the drawn value to 0. Each onDraw paints the background pill, then a filled pill whose width is
 * progressTemp percent of the view. It then raises progressTemp by one, reports the new value to
 * the optional listener and invalidates, so the fill grows one percent per frame until it reaches
 * progress.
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

public class GrouProgressBar extends View{
	private static final String TAG = "GrouProgressBar";
	
	private int bgColor = 0xFFE8E8E8;
	private int perColor = 0xFFff3333;
	/**
	 * Target percentage; progressTemp is the value currently drawn and climbs toward it by one per
	 * draw.
	 */
	private int progress = 88;
	private int progressTemp = 0;
	private float width,height;
	private Handler handler=new Handler();
	/**
	 * Fill palette of 15 ARGB colors; setProgress picks an entry with a modulo, so any
	 * non-negative index wraps onto one of them.
	 */
	public static final int[] Colors = {
		0xFFFF0F00,0xFFFF6600,0xFFFF9E01,
		0xFFFCD202,0xFFB0DE09,0xFF04D215,
		0xFF0D8ECF,0xFF0D52D1,0xFF2A0CD0,
		0xFF8A0CCF,0xFFCD0D74,
		0xFF754DEB,0xFFDDDDDD,0xFF999999,0xFF333333
	};
	
	public interface tempPercentChangedListencer{
		public void tempPercentHasChanged(int percent);
	}
	
	private tempPercentChangedListencer tempPercentListencer;
	private Paint paint;
	public GrouProgressBar(Context context, AttributeSet attrs) { 
		super(context, attrs);  
	}
	
	public int getBgColor() {
		return bgColor;
	}
	public int getPerColor() {
		return perColor;
	}
	
	public tempPercentChangedListencer getTempPercentListencer() {
		return tempPercentListencer;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));
    	width = getMeasuredWidth();
        height = getMeasuredHeight();
    	paint=new Paint();
    	paint.setColor(bgColor);
    	RectF rect1=new RectF(0,0,width,height);
    	// A corner radius of half the height makes both ends fully round.
    	canvas.drawRoundRect(rect1, height/2,height/2,paint);
    	paint.setColor(perColor);
    	// A target of exactly 1 draws a thinner fill covering the middle 60% of the height; any
    	// other target fills the full height. The fill's right edge is progressTemp percent of the
    	// width, e.g. width 200 and progressTemp 50 give 100.
    	if(progress==1){
    		RectF rect2=new RectF(0,height*0.2f,progressTemp*width/100,height*0.8f);
    		canvas.drawRoundRect(rect2,height/2.2f,height/2.2f,paint);
    	}else{
    		RectF rect2=new RectF(0,0,progressTemp*width/100,height);
    		canvas.drawRoundRect(rect2,height/2,height/2,paint);
    	}
    	// A target of 0 or less draws an empty fill once and stops, since progressTemp starts at
    	// 0.
    	if(progressTemp<progress){
    			if(progressTemp+1<progress){
        			progressTemp+=1;
        		}else{
        			progressTemp=progressTemp+1;
        		}
    		if(tempPercentListencer!=null){
    			tempPercentListencer.tempPercentHasChanged(progressTemp);
    		}
    		this.invalidate();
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
	 * Resetting progressTemp restarts the animation from 0 with the color chosen by index.
	 */
	public void setProgress(int progress,int index) {
		perColor=Colors[index%Colors.length];
		this.progress = progress;
		progressTemp=0;
		this.invalidate();
	}
	public void setTempPercentListencer(tempPercentChangedListencer tempPercentListencer) {
		this.tempPercentListencer = tempPercentListencer;
	}
	
}
