/*
 * Draws a 100-pixel, gradient-shaded horizontal line segment whose start slides across the view as
 * progress changes. setProgress stores the target and posts a ProgressRunable. That runnable steps
 * showProgress toward the target every 10 ms and invalidates. onDraw places the segment at
 * showProgress times one hundredth of the width. The per-percent step and the gradient are set in
 * a pre-draw listener, so they hold real values only once the view has been measured.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class LineProgrss extends View{
	private int height;
	private int width;
	private int progress;
	private int showProgress;
	private int pointProgress;
	private Paint paint=new Paint();
	
	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress=progress;
		this.post(new ProgressRunable());
	}
	public LineProgrss(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(10f);
		ViewTreeObserver vto = this.getViewTreeObserver();   
		vto.addOnPreDrawListener(  
		        new ViewTreeObserver.OnPreDrawListener() {  
		            @Override  
		            public boolean onPreDraw() { 
		                // 此时所有的view都被创建，所有的view都被测量，此时可以获取到view的宽高  
		                height = LineProgrss.this.getMeasuredHeight();  
		                width = LineProgrss.this.getMeasuredWidth();
		                // Integer division: a 250-pixel width gives 2 pixels per percent, so
		                // showProgress 50 starts the line at x = 100.
		                pointProgress=width/100;
		                // The gradient runs blue to white from the horizontal center to the right
		                // edge and is mirrored outside that span.
		                LinearGradient lg=new LinearGradient(width/2,height/2, width, height/2, Color.BLUE, Color.WHITE, Shader.TileMode.MIRROR);
		                paint.setShader(lg);   
		                return true;    
		            }    
		        }); 
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke width 10 makes a 10-pixel-thick line on the vertical center.
		canvas.drawLine(showProgress*pointProgress, height/2, showProgress*pointProgress+100, height/2, paint);
	}
	class ProgressRunable implements Runnable{

		@Override
		public void run() {
			synchronized (LineProgrss.this) {
			// Steps up to 10 every 10 ms until showProgress equals progress. A lower new progress
			// resets it to 0 and it climbs again.
			if(showProgress<progress){
				showProgress+=Math.min(10, progress-showProgress);
				LineProgrss.this.invalidate();
				LineProgrss.this.postDelayed(this, 10);
			}else if(showProgress>progress){
				showProgress=0;
				LineProgrss.this.invalidate();
				LineProgrss.this.postDelayed(this, 10);
			}
			}
		}
		
	}
}
