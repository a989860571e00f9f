/*
 * Clips the canvas to a rounded rectangle the size of the view, then lets ImageView draw its
 * content inside that clip, so the image corners come out rounded. A radius of zero or less skips
 * the clip and draws normally.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的 ImageView，圆角半径用 setRectAdius 设置(像素)，默认 10
 */
public class RoundImageView extends ImageView {
	private int mRadius = 10;
	/**
	 * The path and rect are reset and refilled on each draw instead of being allocated inside
	 * onDraw.
	 */
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置圆角半径
	 */
	public void setRectAdius(int radius) {
		mRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 把画布裁成圆角矩形再画图片
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving before the clip and restoring to that count afterwards returns the canvas to its
		// unclipped state, so the rounded clip doesn't carry over to later drawing on the same
		// canvas.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
