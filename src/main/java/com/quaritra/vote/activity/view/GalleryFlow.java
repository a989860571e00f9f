/*
 * Turns each child's horizontal distance from the gallery's center into an offset between -1 and
 * 1, then builds a 3D matrix from it with a Camera: rotation around Y, a push away along z, and
 * fading. The framework asks for this per child because static transformations are switched on in
 * init. mCoveflowCenter must be set by onSizeChanged before the offsets mean anything.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流式的 Gallery：中间的一项正对用户，两边的项按离中心的距离转开、缩小
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	/** 两边最大旋转角度 */
	private static final int MAX_ROTATION_ANGLE = 50;
	/** 两边最大后退距离(Camera 的 z 为正表示远离) */
	private static final float MAX_ZOOM_BACK = 120f;

	private final Camera mCamera = new Camera();
	/**
	 * Stays 0 until the first size change.
	 */
	private int mCoveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 打开子 View 的静态变换，getChildStaticTransformation 才会被调用
		setStaticTransformationsEnabled(true);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		float offset = 0f;
		// A zero width would divide by zero, and the child that sits exactly at the center keeps
		// offset 0 and gets no transform.
		if (childWidth > 0 && childCenter != mCoveflowCenter) {
			// -1 .. 1：离中心越远越接近 ±1
			offset = (float) (mCoveflowCenter - childCenter) / childWidth;
			if (offset > 1f) {
				offset = 1f;
			} else if (offset < -1f) {
				offset = -1f;
			}
		}
		transformChild(child, t, offset);
		return true;
	}

	private void transformChild(View child, Transformation t, float offset) {
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		float rotation = offset * MAX_ROTATION_ANGLE;

		mCamera.save();
		// 越靠边越往后退
		mCamera.translate(0f, 0f, MAX_ZOOM_BACK * Math.abs(offset));
		mCamera.rotateY(rotation);
		mCamera.getMatrix(matrix);
		// save/restore returns the shared Camera to the same state for the next child.
		mCamera.restore();
		// 以子 View 中心为旋转中心
		matrix.preTranslate(-(width / 2f), -(height / 2f));
		matrix.postTranslate(width / 2f, height / 2f);
		// 两边的项变淡一些
		t.setAlpha(1f - 0.4f * Math.abs(offset));
	}
}
