/*
 * Draws three filled circles in a row, each labelled with one of the first three values in data
 * followed by "人". Circle radius and height depend on how the value ranks against the other two.
 * onDraw first calls init to recompute every size from the measured width and height. It then
 * picks one of four layouts: all zero, all equal, all different, or exactly two equal. drawText
 * shares the same paint as the circles, so each circle sets its fill colour again before it is
 * drawn.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CircleBallView extends View {
	private Paint paint;
	/**
	 * Starts as three zeros, so a draw before any setData takes the all-zero layout.
	 */
	private int[] data = new int[3];
	private float height;
	private float width;
	private float margin;
	private float maxR;
	private float minR;
	private float midR;
	private float zeroWidth;
	/**
	 * Index 0 fills circles whose count is zero, indices 1 to 3 fill the first, second and third
	 * circles, and index 4 is the label colour on a coloured fill.
	 */
	private int[] color={0xFF27262C,0xFF62C602,0xFF0099FF,0xFFFF8677,0xFFffffff};
	public CircleBallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the caller's array reference and schedules a redraw; onDraw reads indices 0 to 2, so
	 * the array needs at least three entries.
	 */
	public void setData(int[] data) {
		this.data = data;
		invalidate();
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs on every draw because all radii and the margin come from the measured size; before
		// layout that size is 0, so every radius is 0.
		init();

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		paint = new Paint();

		// All zero: three equal circles of radius zeroWidth, centred at width/6, width/2 and
		// 5*width/6, all filled with color[0] and with labels in the per-position colours.
		if (data[0] == data[1] && data[1] == data[2] && data[2]==0) {
			paint.setColor(color[0]);
			canvas.drawCircle(width / 6, height / 2,zeroWidth, paint);
			drawText(width / 6,height / 2,data[0]+"人", canvas, color[1],zeroWidth*0.44f);
			
			paint.setColor(color[0]);
			canvas.drawCircle(width / 2, height / 2,zeroWidth, paint);
			drawText(width / 2,height / 2,data[0]+"人", canvas, color[2],zeroWidth*0.44f);
			
			paint.setColor(color[0]);
			canvas.drawCircle(width -width / 6, height / 2, zeroWidth, paint);
			drawText(width -width / 6,height / 2,data[0]+"人", canvas, color[3],zeroWidth*0.44f);
			return;
		}else if (data[0] == data[1] && data[1] == data[2]) {
			paint.setColor(color[1]);
			canvas.drawCircle(width / 6, height / 2,zeroWidth, paint);
			drawText(width / 6,height / 2,data[0]+"人", canvas, color[4],zeroWidth*0.44f);
			
			paint.setColor(color[2]);
			canvas.drawCircle(width / 2, height / 2,zeroWidth, paint);
			drawText(width / 2,height / 2,data[1]+"人", canvas, color[4],zeroWidth*0.44f);

			paint.setColor(color[3]);
			canvas.drawCircle(width -width / 6, height / 2, zeroWidth, paint);
			drawText(width -width / 6,height / 2,data[2]+"人", canvas, color[4],zeroWidth*0.44f);

			return;
		} else if ((data[0] != data[1]) && (data[1] != data[2])
				&& (data[0] != data[2])) {
			// All three differ, so each value is strictly largest, smallest or between: for {5, 2,
			// 9}, r1 = midR, r2 = minR and r3 = maxR.
			float r1, r2, r3;

			if (data[0] > data[1] && data[0] > data[2]) {
				r1 = maxR;
			} else if (data[0] < data[1] && data[0] < data[2]) {
				r1 = minR;
			} else {
				r1 = midR;
			}
			if (data[1] > data[0] && data[1] > data[2]) {
				r2 = maxR;
			} else if (data[1] < data[0] && data[1] < data[2]) {
				r2 = minR;
			} else {
				r2 = midR;
			}
			if (data[2] > data[0] && data[2] > data[1]) {
				r3 = maxR;
			} else if (data[2] < data[0] && data[2] < data[1]) {
				r3 = minR;
			} else {
				r3 = midR;
			}
			// The leftover width after both margins and three diameters is split into two equal
			// gaps, so the third circle's right edge lands at width - margin. For width 1000:
			// zeroWidth = 105, margin ≈ 61.67, radii 150 + 70 + 95 = 315, and space = (int) 123.33
			// = 123.
			int space = (int) ((width - 2 * (margin + r1 + r2 + r3)) / 2);

			if (data[0] == 0) {
				paint.setColor(color[0]);
				// The smallest circle sits on the bottom edge (centre height - r), while the
				// others touch the top (centre y = r).
				canvas.drawCircle(margin + r1, (r1 == minR) ? (height - r1) : r1,r1, paint);
				drawText(margin + r1,(r1 == minR) ? (height - r1) : r1,data[0]+"人", canvas, color[1],r1*0.44f);
			} else {
				paint.setColor(color[1]);
				canvas.drawCircle(margin + r1, (r1 == minR) ? (height - r1) : r1,r1, paint);
				drawText(margin + r1,(r1 == minR) ? (height - r1) : r1,data[0]+"人", canvas, color[4],r1*0.44f);
			}
			
			if (data[1] == 0) {
				paint.setColor(color[0]);
				canvas.drawCircle(margin + 2 * r1 + space + r2,(r2 == minR) ? (height - r2) : r2, r2, paint);
				drawText(margin + 2 * r1 + space + r2,(r2 == minR) ? (height - r2) : r2,data[1]+"人", canvas, color[2],r2*0.44f);
			} else {
				paint.setColor(color[2]);
				canvas.drawCircle(margin + 2 * r1 + space + r2,(r2 == minR) ? (height - r2) : r2, r2, paint);
				drawText(margin + 2 * r1 + space + r2,(r2 == minR) ? (height - r2) : r2,data[1]+"人", canvas, color[4],r2*0.44f);
			}
			
			if (data[2] == 0) {
				paint.setColor(color[0]);
				canvas.drawCircle(margin + 2 * (space + r1 + r2) + r3,(r3 == minR) ? (height - r3) : r3, r3, paint);
				drawText(margin + 2 * (space + r1 + r2) + r3,(r3 == minR) ? (height - r3) : r3,data[2]+"人",canvas, color[3],r3*0.44f);
			} else {
				paint.setColor(color[3]);
				canvas.drawCircle(margin + 2 * (space + r1 + r2) + r3,(r3 == minR) ? (height - r3) : r3, r3, paint);
				drawText(margin + 2 * (space + r1 + r2) + r3,(r3 == minR) ? (height - r3) : r3,data[2]+"人",canvas, color[4],r3*0.44f);
			}

		} else {
			// Exactly two values are equal. A value at least as large as both others gets midR,
			// otherwise minR. For {3, 3, 1} both 3s get midR and the 1 gets minR; for {1, 1, 3}
			// only the 3 gets midR.
			float r1, r2, r3;

			if (data[0] >= data[1] && data[0] >= data[2]) {
				r1 = midR;
			} else {
				r1 = minR;
			}
			if (data[1] >= data[0] && data[1] >= data[2]) {
				r2 = midR;
			} else {
				r2 = minR;
			}
			if (data[2] >= data[0] && data[2] >= data[1]) {
				r3 = midR;
			} else {
				r3 = minR;
			}
			int space = (int) ((width - 2 * (margin + r1 + r2 + r3)) / 2);

			// A bottom circle with a zero count uses the color[0] fill and a per-position label
			// colour; top circles always use the coloured fill.
			if (r1 == minR) {
				paint.setColor((data[0]==0)?color[0]:color[1]);
				canvas.drawCircle(margin + r1, height - r1, r1, paint);
				drawText(margin + r1,height-r1,data[0]+"人", canvas, (data[0]==0)?color[1]:color[4],r1*0.44f);
			} else {
				paint.setColor(color[1]);
				canvas.drawCircle(margin + r1, r1, r1, paint);
				drawText(margin + r1,r1,data[0]+"人", canvas, color[4],r1*0.44f);
			}
			
			if (r2 == minR) {
				paint.setColor((data[1]==0)?color[0]:color[2]);
				canvas.drawCircle(margin + 2 * r1 + space + r2,height - r2, r2, paint);
				drawText(margin + 2 * r1 + space + r2,height-r2,data[1]+"人", canvas, (data[1]==0)?color[2]:color[4],r2*0.44f);
			} else {
				paint.setColor(color[2]);
				canvas.drawCircle(margin + 2 * r1 + space + r2,r2, r2, paint);
				drawText(margin + 2 * r1 + space + r2,r2,data[1]+"人", canvas,color[4],r2*0.44f);
			}
			
			if (r3 == minR) {
				paint.setColor((data[2]==0)?color[0]:color[3]);
				canvas.drawCircle(margin + 2 * (space + r1 + r2) + r3,height - r3, r3, paint);
				drawText(margin + 2 * (space + r1 + r2) + r3,height-r3,data[2]+"人", canvas, (data[2]==0)?color[3]:color[4],r3*0.44f);
			} else {
				paint.setColor(color[3]);
				canvas.drawCircle(margin + 2 * (space + r1 + r2) + r3,r3, r3, paint);
				drawText(margin + 2 * (space + r1 + r2) + r3,r3,data[2]+"人", canvas,color[4],r3*0.44f);
			}
		}
	}
	/**
	 * Overwrites colour, style, flags and size on the shared paint. It centres the text
	 * horizontally on x using its measured width, and vertically by placing the baseline half the
	 * glyph-bounds height below y.
	 */
	private void drawText(float x,float y,String text,Canvas canvas,int color,float textSize) {
		paint.setStrokeWidth(2);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(textSize);

		Rect mBound = new Rect();
		paint.getTextBounds(text, 0, text.length(), mBound);
		int mTextWidth = (int) paint.measureText(text);
		int mTextHeight = mBound.height();
		canvas.drawText(text, x - mTextWidth / 2.0f, y+mTextHeight / 2.0f, paint);
	}

	/**
	 * All sizes are fractions of the width, cast to int: zeroWidth 10.5%, maxR 15%, minR 7%, midR
	 * 9.5%. The margin is chosen so that a circle of radius zeroWidth at the left edge is centred
	 * at width/6.
	 */
	private void init() {
		width = (float) getMeasuredWidth();
		height = (float) getMeasuredHeight();
		zeroWidth=(int) (width * 0.21f / 2);
		// Caps the largest radius at half the height; top circles touch y = 0, so a larger radius
		// would overflow the bottom.
		maxR = (((int) (width * 0.3f / 2)) > height / 2) ? height / 2: (float) ((int) (width * 0.3f / 2));
		minR = (int) (width * 0.14f / 2);
		midR = (int) (width * 0.19f / 2);
		margin = width / 6 - zeroWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
