// Stand-in for SelectableRoundedImageView (missing from the served etsy grid 1.0.5): an ImageView with a height ratio and rounded corners.
package com.etsy.android.grid.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {
	private double mHeightRatio;
	private final float[] mRadii = new float[8];
	private final Path mClip = new Path();
	private final RectF mBounds = new RectF();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Height as a multiple of the width (e.g. 1.1); 0 or less leaves the height to the layout. */
	public void setHeightRatio(double ratio) {
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	/** Corner radii in dp: top left, top right, bottom left, bottom right. */
	public void setCornerRadiiDP(float topLeft, float topRight, float bottomLeft, float bottomRight) {
		float density = getResources().getDisplayMetrics().density;
		setCorner(0, topLeft * density);
		setCorner(1, topRight * density);
		setCorner(2, bottomRight * density);
		setCorner(3, bottomLeft * density);
		invalidate();
	}

	/** Corners in Path order: top left, top right, bottom right, bottom left. */
	private void setCorner(int corner, float radius) {
		mRadii[corner * 2] = Math.max(0f, radius);
		mRadii[corner * 2 + 1] = Math.max(0f, radius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHeightRatio > 0.0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width * mHeightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		mBounds.set(0f, 0f, getWidth(), getHeight());
		mClip.addRoundRect(mBounds, mRadii, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
