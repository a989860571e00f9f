/*
 * Computes a water line from the progress on each draw. Progress 0 draws nothing, 100 fills the
 * whole view with the front color, and values in between draw the back wave and then the front
 * wave over it. While the view is attached and shown, each draw advances the shared phase and
 * schedules the next redraw 40ms later. The wave therefore keeps moving only as long as it keeps
 * being drawn.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波进度：从底部往上按百分比(0-100)灌"水"，水面是两层缓慢移动的正弦波。
 * 前面一层用 setAboveWaveColor 的颜色，后面一层是它的半透明色；没有水的部分露出 View 的背景。
 */
public class WaveView extends View {
	/** 每帧间隔(毫秒) */
	private static final int FRAME_DELAY = 40;
	/** 每帧水波平移的相位 */
	private static final float PHASE_STEP = 0.12f;

	/**
	 * Kept in 0..100 by setProgress.
	 */
	private int mProgress = 0;
	private int mAboveWaveColor = 0xFF53B232;
	private float mPhase = 0f;
	/** 波峰高度占 View 高度的比例 */
	private float mAmplitudeRatio = 0.05f;

	private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mAbovePaint.setStyle(Paint.Style.FILL);
		mBlowPaint.setStyle(Paint.Style.FILL);
		applyColor();
	}

	/**
	 * 子类调整波峰高度
	 */
	protected void setAmplitudeRatio(float ratio) {
		mAmplitudeRatio = ratio;
	}

	/**
	 * 进度 0-100，超出范围按边界算
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		mProgress = progress;
		invalidate();
	}

	/**
	 * 前层水波颜色
	 */
	public void setAboveWaveColor(int color) {
		mAboveWaveColor = color;
		applyColor();
		invalidate();
	}

	private void applyColor() {
		mAbovePaint.setColor(mAboveWaveColor);
		// 后层：同色，透明度减半
		int alpha = (mAboveWaveColor >>> 24) / 2;
		mBlowPaint.setColor((alpha << 24) | (mAboveWaveColor & 0x00FFFFFF));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0 || mProgress == 0) {
			return;
		}
		if (mProgress == 100) {
			canvas.drawRect(0, 0, width, height, mAbovePaint);
			return;
		}
		// For example, height 200 and progress 30 give a water line at y 140. An amplitude of 0.05
		// * 200 = 10 makes the surface move between 130 and 150.
		float waterTop = height - height * mProgress / 100f;
		float amplitude = height * mAmplitudeRatio;

		// The back wave is shifted a quarter period and drawn first, so the front wave covers it
		// where they overlap.
		drawWave(canvas, width, height, waterTop, amplitude, mPhase + (float) Math.PI / 2, mBlowPaint);
		drawWave(canvas, width, height, waterTop, amplitude, mPhase, mAbovePaint);

		// 水面在动：显示在窗口上时继续下一帧
		if (getWindowToken() != null && isShown()) {
			mPhase += PHASE_STEP;
			// Wrapping keeps the phase within one period; the sine values are unchanged by this.
			if (mPhase > Math.PI * 2) {
				mPhase -= Math.PI * 2;
			}
			// Each frame schedules the next; once the view is hidden or detached the chain stops
			// until something else invalidates it.
			postInvalidateDelayed(FRAME_DELAY);
		}
	}

	private void drawWave(Canvas canvas, int width, int height, float waterTop,
			float amplitude, float phase, Paint paint) {
		mPath.reset();
		// The path starts at the bottom-left, follows the surface, runs down the right edge and
		// closes, filling everything below the wave.
		mPath.moveTo(0, height);
		// Fits exactly one sine period across the view's width.
		double omega = 2 * Math.PI / width;
		// Samples every 4px. The extra point after the loop reaches the right edge when the width
		// is not a multiple of 4.
		for (int x = 0; x <= width; x += 4) {
			float y = waterTop + amplitude * (float) Math.sin(omega * x + phase);
			mPath.lineTo(x, y);
		}
		mPath.lineTo(width, waterTop + amplitude * (float) Math.sin(omega * width + phase));
		mPath.lineTo(width, height);
		mPath.close();
		canvas.drawPath(mPath, paint);
	}
}
