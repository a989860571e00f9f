// Stand-in for MPAndroidChart's BarChart (not served by a registry): draws the entries it is given as bars with axes; taps select, pinches zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * One group of bars per x index (one bar per data set) over a value range from zero, with the side axes, the x
 * labels and the values as set. A tap on a bar's column selects it and tells the listener; a tap elsewhere clears
 * the selection. zoom(), a pinch or a double tap zoom in; a drag pans the zoomed chart.
 */
public class BarChart extends Chart<BarData> {
	private static final int Y_INTERVALS = 5;
	private static final float AXIS_TEXT_SIZE = 10f;
	private static final float GROUP_FILL = 0.8f;
	/**
	 * Each axis's zoom is capped at twenty times here, whereas MPAndroidChart's viewport sets no
	 * such upper limit by default.
	 */
	private static final float MAX_ZOOM = 20f;
	private static final float DOUBLE_TAP_ZOOM = 1.4f;

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private int mMaxVisibleValueCount = 100;
	private boolean mPinchZoom = false;
	private boolean mDrawBarShadow = false;
	private boolean mDrawGridBackground = true;
	private boolean mDrawValueAboveBar = true;
	private boolean mDoubleTapToZoomEnabled = true;

	private float mZoomX = 1f;
	private float mZoomY = 1f;
	private float mPanX = 0f;
	private float mPanY = 0f;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	/** The plot area and value range of the current size and data. */
	private static final class Plot {
		RectF area;
		float min;
		float max;
		int groups;
	}

	public BarChart(Context context) {
		super(context);
		init(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!mDoubleTapToZoomEnabled) {
					selectAt(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mDoubleTapToZoomEnabled) {
					selectAt(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mDoubleTapToZoomEnabled) {
					zoom(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mZoomX <= 1f && mZoomY <= 1f) {
					return false;
				}
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				mPanX -= distanceX;
				mPanY -= distanceY;
				clampPan(plot().area);
				invalidate();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float fx;
				float fy;
				if (mPinchZoom) {
					fx = detector.getScaleFactor();
					fy = fx;
				} else {
					fx = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
					fy = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
				}
				zoom(fx, fy, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	private static float ratio(float current, float previous) {
		return previous > 0f && current > 0f ? current / previous : 1f;
	}

	/** Values are written above (or inside) the bars only while the chart has at most this many entries. */
	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
		invalidate();
	}

	/** When on, a pinch zooms both axes alike; when off, each axis follows the fingers' spread along it. */
	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	/** When on, a grey bar of the full range stands behind each bar. */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
		invalidate();
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
		invalidate();
	}

	/** When on, values are written above the bars; when off, inside their tops. */
	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
		invalidate();
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** Multiplies the zoom of each axis (kept between 1 and 20), keeping the point (x, y) of the view in place. */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		RectF area = hasData() ? plot().area : getContentRect();
		float zoomX = Math.max(1f, Math.min(MAX_ZOOM, mZoomX * scaleX));
		float zoomY = Math.max(1f, Math.min(MAX_ZOOM, mZoomY * scaleY));
		mPanX = x - area.left - (x - area.left - mPanX) * (zoomX / mZoomX);
		mPanY = y - area.bottom - (y - area.bottom - mPanY) * (zoomY / mZoomY);
		mZoomX = zoomX;
		mZoomY = zoomY;
		clampPan(area);
		invalidate();
	}

	private void clampPan(RectF area) {
		mPanX = Math.min(0f, Math.max(area.width() - area.width() * mZoomX, mPanX));
		mPanY = Math.max(0f, Math.min(area.height() * mZoomY - area.height(), mPanY));
	}

	private Plot plot() {
		Plot p = new Plot();
		RectF content = getContentRect();
		float min = 0f;
		float max = 0f;
		int groups = mData.getXVals().size();
		for (BarDataSet set : mData.getDataSets()) {
			for (BarEntry e : set.getEntries()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				groups = Math.max(groups, e.getXIndex() + 1);
			}
		}
		if (max <= min) {
			max = min + 1f;
		}
		max += (max - min) * 0.1f;
		p.min = min;
		p.max = max;
		p.groups = Math.max(1, groups);
		mTextPaint.setTextSize(dp(AXIS_TEXT_SIZE));
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float labelGap = dp(4f);
		float left = content.left + labelWidth(mAxisLeft, p, labelGap);
		float right = content.right - labelWidth(mAxisRight, p, labelGap);
		float bottom = content.bottom - (fm.descent - fm.ascent) - labelGap;
		float top = content.top + (fm.descent - fm.ascent) / 2f;
		p.area = new RectF(left, top, Math.max(left, right), Math.max(top, bottom));
		return p;
	}

	private float labelWidth(YAxis axis, Plot p, float gap) {
		if (!axis.isDrawLabelsEnabled()) {
			return 0f;
		}
		float width = 0f;
		for (int i = 0; i <= Y_INTERVALS; i++) {
			width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(tick(p, i))));
		}
		return width + gap;
	}

	private static float tick(Plot p, int i) {
		return p.min + (p.max - p.min) * i / Y_INTERVALS;
	}

	private float valueY(Plot p, float value) {
		return p.area.bottom - (value - p.min) / (p.max - p.min) * p.area.height() * mZoomY + mPanY;
	}

	private float groupWidth(Plot p) {
		return p.area.width() * mZoomX / p.groups;
	}

	private float groupLeft(Plot p, int index) {
		return p.area.left + mPanX + index * groupWidth(p);
	}

	@Override
	protected void drawChart(Canvas canvas, RectF content) {
		Plot p = plot();
		RectF area = p.area;
		List<BarDataSet> sets = mData.getDataSets();
		if (mDrawGridBackground) {
			mRenderPaint.setStyle(Paint.Style.FILL);
			mRenderPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(area, mRenderPaint);
		}
		drawYAxis(canvas, p, mAxisLeft, true);
		drawYAxis(canvas, p, mAxisRight, false);

		canvas.save();
		canvas.clipRect(area);
		float groupWidth = groupWidth(p);
		float barWidth = groupWidth * GROUP_FILL / Math.max(1, sets.size());
		mRenderPaint.setStyle(Paint.Style.STROKE);
		mRenderPaint.setStrokeWidth(dp(0.5f));
		mRenderPaint.setColor(Color.LTGRAY);
		if (mXAxis.isDrawGridLinesEnabled()) {
			for (int i = 0; i < p.groups; i++) {
				float x = groupLeft(p, i) + groupWidth / 2f;
				canvas.drawLine(x, area.top, x, area.bottom, mRenderPaint);
			}
		}
		mRenderPaint.setStyle(Paint.Style.FILL);
		float zeroY = valueY(p, 0f);
		for (int d = 0; d < sets.size(); d++) {
			BarDataSet set = sets.get(d);
			List<BarEntry> entries = set.getEntries();
			for (int k = 0; k < entries.size(); k++) {
				BarEntry e = entries.get(k);
				float left = groupLeft(p, e.getXIndex()) + groupWidth * (1f - GROUP_FILL) / 2f + d * barWidth;
				if (mDrawBarShadow) {
					mRenderPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(left, valueY(p, p.max), left + barWidth, valueY(p, p.min), mRenderPaint);
				}
				// Only the y phase is applied, so animateXY only grows the bars' heights and its x
				// duration has no visible effect in this stub; MPAndroidChart also reveals the
				// bars along x.
				float valueY = valueY(p, e.getVal() * mPhaseY);
				mRenderPaint.setColor(set.getColor(k));
				canvas.drawRect(left, Math.min(valueY, zeroY), left + barWidth, Math.max(valueY, zeroY), mRenderPaint);
				if (isHighlighted(e.getXIndex(), d)) {
					mRenderPaint.setColor(Color.argb(120, 0, 0, 0));
					canvas.drawRect(left, Math.min(valueY, zeroY), left + barWidth, Math.max(valueY, zeroY),
							mRenderPaint);
				}
			}
		}
		// Values are drawn while the entry count is at most the limit, whatever the zoom;
		// MPAndroidChart scales the limit by the x zoom, so zooming in there brings values back.
		if (mData.getEntryCount() <= mMaxVisibleValueCount) {
			drawValues(canvas, p, barWidth);
		}
		canvas.restore();
		drawXLabels(canvas, p);
	}

	private void drawValues(Canvas canvas, Plot p, float barWidth) {
		List<BarDataSet> sets = mData.getDataSets();
		float groupWidth = groupWidth(p);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int d = 0; d < sets.size(); d++) {
			BarDataSet set = sets.get(d);
			if (!set.isDrawValues()) {
				continue;
			}
			mTextPaint.setTextSize(dp(set.getValueTextSize()));
			mTextPaint.setColor(set.getValueTextColor());
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			for (BarEntry e : set.getEntries()) {
				float x = groupLeft(p, e.getXIndex()) + groupWidth * (1f - GROUP_FILL) / 2f + (d + 0.5f) * barWidth;
				float top = valueY(p, e.getVal() * mPhaseY);
				boolean up = e.getVal() >= 0f;
				float y;
				if (mDrawValueAboveBar == up) {
					y = up ? top - dp(3f) - fm.descent : top + dp(3f) - fm.ascent;
				} else {
					y = up ? top + dp(3f) - fm.ascent : top - dp(3f) - fm.descent;
				}
				canvas.drawText(formatValue(set, e.getVal()), x, y, mTextPaint);
			}
		}
	}

	private void drawYAxis(Canvas canvas, Plot p, YAxis axis, boolean left) {
		RectF area = p.area;
		float x = left ? area.left : area.right;
		mRenderPaint.setStyle(Paint.Style.STROKE);
		mRenderPaint.setStrokeWidth(dp(0.5f));
		if (axis.isDrawGridLinesEnabled()) {
			mRenderPaint.setColor(Color.LTGRAY);
			for (int i = 0; i <= Y_INTERVALS; i++) {
				float y = area.bottom - area.height() * i / Y_INTERVALS;
				canvas.drawLine(area.left, y, area.right, y, mRenderPaint);
			}
		}
		if (axis.isDrawAxisLineEnabled()) {
			mRenderPaint.setColor(Color.GRAY);
			canvas.drawLine(x, area.top, x, area.bottom, mRenderPaint);
		}
		if (axis.isDrawLabelsEnabled()) {
			mTextPaint.setTextSize(dp(AXIS_TEXT_SIZE));
			mTextPaint.setColor(axis.getTextColor());
			mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			float labelX = left ? x - dp(4f) : x + dp(4f);
			for (int i = 0; i <= Y_INTERVALS; i++) {
				// the value shown at this height: valueY() solved for the value
				float value = p.min + (p.max - p.min) * (mPanY + area.height() * i / Y_INTERVALS)
						/ (area.height() * mZoomY);
				float y = area.bottom - area.height() * i / Y_INTERVALS - (fm.ascent + fm.descent) / 2f;
				canvas.drawText(axis.getFormattedLabel(value), labelX, y, mTextPaint);
			}
		}
	}

	private void drawXLabels(Canvas canvas, Plot p) {
		mTextPaint.setTextSize(dp(AXIS_TEXT_SIZE));
		mTextPaint.setColor(mXAxis.getTextColor());
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float space = mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("0");
		float baseline = p.area.bottom + dp(4f) - fm.ascent;
		float groupWidth = groupWidth(p);
		float lastRight = -Float.MAX_VALUE;
		for (int i = 0; i < p.groups; i++) {
			String label = mData.getXVal(i);
			float width = mTextPaint.measureText(label);
			float x = groupLeft(p, i) + groupWidth / 2f - width / 2f;
			if (label.length() == 0 || x < lastRight + space || x + width < p.area.left || x > p.area.right) {
				continue;
			}
			canvas.drawText(label, x, baseline, mTextPaint);
			lastRight = x + width;
		}
	}

	private void selectAt(float x, float y) {
		if (!hasData()) {
			return;
		}
		Plot p = plot();
		List<BarDataSet> sets = mData.getDataSets();
		float groupWidth = groupWidth(p);
		float barWidth = groupWidth * GROUP_FILL / Math.max(1, sets.size());
		BarEntry hit = null;
		int hitSet = 0;
		if (p.area.contains(x, y) && groupWidth > 0f) {
			int group = (int) Math.floor((x - p.area.left - mPanX) / groupWidth);
			float inGroup = x - groupLeft(p, group) - groupWidth * (1f - GROUP_FILL) / 2f;
			int d = (int) Math.floor(inGroup / barWidth);
			if (inGroup >= 0f && d >= 0 && d < sets.size()) {
				hit = sets.get(d).getEntryForXIndex(group);
				hitSet = d;
			}
		}
		performSelection(hit, hitSet);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !hasData()) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
