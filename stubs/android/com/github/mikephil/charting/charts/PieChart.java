// Stand-in for MPAndroidChart's PieChart (not served by a registry): draws the entries it is given as slices in their colours; a tap selects one.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices are proportional to the entries' values, in the data set's colours, with the hole, the ring around it, the
 * centre text, the x labels and the values as set. A tap on a slice selects it (it moves out) and tells the listener;
 * a tap on it again or off the pie clears the selection. A drag turns the pie when rotation is on.
 */
public class PieChart extends Chart<PieData> {
	private static final float MIN_FLING_VELOCITY = 0.01f;

	private boolean mUsePercentValues = false;
	private float mDragDecelerationFrictionCoef = 0.9f;
	private boolean mDrawHole = true;
	private boolean mHoleTransparent = false;
	private int mHoleColor = Color.WHITE;
	private float mHoleRadius = 50f;
	private int mTransparentCircleColor = Color.WHITE;
	private int mTransparentCircleAlpha = 100;
	private float mTransparentCircleRadius = 55f;
	private boolean mDrawCenterText = true;
	private String mCenterText = "";
	private float mCenterTextSize = 12f;
	private int mCenterTextColor = Color.BLACK;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;
	private boolean mDrawSliceText = true;

	private float mDownX;
	private float mDownY;
	private float mLastTouchAngle;
	private long mLastTouchTime;
	private boolean mRotating;
	private float mAngularVelocity;
	private long mLastFlingTime;
	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			long now = AnimationUtils.currentAnimationTimeMillis();
			long dt = Math.max(1L, now - mLastFlingTime);
			mLastFlingTime = now;
			mAngularVelocity *= mDragDecelerationFrictionCoef;
			mRotationAngle = normalize(mRotationAngle + mAngularVelocity * dt);
			invalidate();
			if (Math.abs(mAngularVelocity) >= MIN_FLING_VELOCITY) {
				postOnAnimation(this);
			}
		}
	};

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** When on, slice values are written as their percentage of the total instead of as given. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
		invalidate();
	}

	/** How much of its speed a turned pie keeps from one frame to the next after release (0: stops at once). */
	public void setDragDecelerationFrictionCoef(float coef) {
		mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
		invalidate();
	}

	/** When on, the hole is left empty so what lies behind the chart shows through it. */
	public void setHoleColorTransparent(boolean transparent) {
		mHoleTransparent = transparent;
		invalidate();
	}

	public void setHoleColor(int color) {
		mHoleColor = color;
		invalidate();
	}

	/** Radius of the hole in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
		invalidate();
	}

	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
		invalidate();
	}

	/** Alpha (0-255) of the ring drawn around the hole. */
	public void setTransparentCircleAlpha(int alpha) {
		mTransparentCircleAlpha = Math.max(0, Math.min(255, alpha));
		invalidate();
	}

	/** Outer radius of the ring around the hole in percent of the pie's radius. */
	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
		invalidate();
	}

	public void setCenterText(String text) {
		mCenterText = text == null ? "" : text;
		invalidate();
	}

	/** Size of the centre text in dp. */
	public void setCenterTextSize(float size) {
		mCenterTextSize = size;
		invalidate();
	}

	public void setCenterTextColor(int color) {
		mCenterTextColor = color;
		invalidate();
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setRotationAngle(float angle) {
		mRotationAngle = normalize(angle);
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/** When on, each slice carries its x label. */
	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
		invalidate();
	}

	private static float normalize(float angle) {
		float a = angle % 360f;
		return a < 0f ? a + 360f : a;
	}

	private static float total(List<Entry> entries) {
		float sum = 0f;
		for (Entry e : entries) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}

	/** Centre x, centre y and radius of the pie in the current size. */
	private float[] geometry() {
		RectF c = getContentRect();
		PieDataSet set = mData.getDataSet();
		float shift = dp(set.getSelectionShift());
		float radius = Math.max(0f, Math.min(c.width(), c.height()) / 2f - shift);
		return new float[] { c.centerX(), c.centerY(), radius };
	}

	@Override
	protected void drawChart(Canvas canvas, RectF content) {
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getEntries();
		float[] g = geometry();
		float cx = g[0];
		float cy = g[1];
		float radius = g[2];
		float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0f;
		float sum = total(entries);
		if (sum > 0f && radius > 0f) {
			float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
			float angle = mRotationAngle;
			mRenderPaint.setStyle(Paint.Style.FILL);
			for (int k = 0; k < entries.size(); k++) {
				Entry e = entries.get(k);
				float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseX;
				if (sweep > 0f) {
					float shift = isHighlighted(e.getXIndex(), 0) ? dp(set.getSelectionShift()) : 0f;
					double mid = Math.toRadians(angle + sweep / 2f);
					float ox = cx + shift * (float) Math.cos(mid);
					float oy = cy + shift * (float) Math.sin(mid);
					float space = entries.size() > 1 ? Math.min(gap, sweep) : 0f;
					mRenderPaint.setColor(set.getColor(k));
					canvas.drawPath(slicePath(ox, oy, radius, holeRadius, angle + space / 2f, sweep - space),
							mRenderPaint);
				}
				angle += sweep;
			}
		}
		if (mDrawHole && radius > 0f) {
			float ringRadius = radius * mTransparentCircleRadius / 100f;
			if (ringRadius > holeRadius && mTransparentCircleAlpha > 0) {
				Path ring = new Path();
				ring.setFillType(Path.FillType.EVEN_ODD);
				ring.addCircle(cx, cy, ringRadius, Path.Direction.CW);
				ring.addCircle(cx, cy, holeRadius, Path.Direction.CW);
				mRenderPaint.setColor(mTransparentCircleColor);
				mRenderPaint.setAlpha(mTransparentCircleAlpha);
				canvas.drawPath(ring, mRenderPaint);
			}
			if (!mHoleTransparent) {
				mRenderPaint.setColor(mHoleColor);
				canvas.drawCircle(cx, cy, holeRadius, mRenderPaint);
			}
		}
		if (sum > 0f) {
			drawSliceTexts(canvas, set, sum, cx, cy, radius, holeRadius);
		}
		if (mDrawCenterText && mCenterText.length() > 0) {
			mTextPaint.setTextSize(dp(mCenterTextSize));
			mTextPaint.setColor(mCenterTextColor);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			drawLines(canvas, mCenterText.split("\n"), cx, cy);
		}
	}

	private void drawSliceTexts(Canvas canvas, PieDataSet set, float sum, float cx, float cy, float radius,
			float holeRadius) {
		List<Entry> entries = set.getEntries();
		float textRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.7f;
		mTextPaint.setTextSize(dp(set.getValueTextSize()));
		mTextPaint.setColor(set.getValueTextColor());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float angle = mRotationAngle;
		for (Entry e : entries) {
			float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseX;
			double mid = Math.toRadians(angle + sweep / 2f);
			angle += sweep;
			float x = cx + textRadius * (float) Math.cos(mid);
			float y = cy + textRadius * (float) Math.sin(mid);
			String label = mDrawSliceText ? mData.getXVal(e.getXIndex()) : "";
			String value = "";
			if (set.isDrawValues()) {
				value = formatValue(set, mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal());
			}
			if (label.length() > 0 && value.length() > 0) {
				drawLines(canvas, new String[] { label, value }, x, y);
			} else if (label.length() > 0 || value.length() > 0) {
				drawLines(canvas, new String[] { label + value }, x, y);
			}
		}
	}

	/** Draws the lines centred as a block on (x, y) with the text paint as it is set. */
	private void drawLines(Canvas canvas, String[] lines, float x, float y) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float top = y - lineHeight * lines.length / 2f;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, top + i * lineHeight - fm.ascent, mTextPaint);
		}
	}

	private static Path slicePath(float cx, float cy, float radius, float innerRadius, float start, float sweep) {
		Path path = new Path();
		RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		if (sweep >= 360f) {
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addCircle(cx, cy, radius, Path.Direction.CW);
			if (innerRadius > 0f) {
				path.addCircle(cx, cy, innerRadius, Path.Direction.CW);
			}
			return path;
		}
		if (innerRadius > 0f) {
			RectF inner = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
			path.arcTo(outer, start, sweep, true);
			path.arcTo(inner, start + sweep, -sweep, false);
		} else {
			path.moveTo(cx, cy);
			path.arcTo(outer, start, sweep, false);
		}
		path.close();
		return path;
	}

	/** The entry of the slice under (x, y), or null when the point is outside the pie or in its hole. */
	private Entry entryAt(float x, float y) {
		List<Entry> entries = mData.getDataSet().getEntries();
		float sum = total(entries);
		float[] g = geometry();
		float dx = x - g[0];
		float dy = y - g[1];
		float distance = (float) Math.hypot(dx, dy);
		float holeRadius = mDrawHole ? g[2] * mHoleRadius / 100f : 0f;
		if (sum <= 0f || distance > g[2] + dp(mData.getDataSet().getSelectionShift()) || distance < holeRadius) {
			return null;
		}
		float angle = normalize((float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle);
		float end = 0f;
		for (Entry e : entries) {
			end += Math.abs(e.getVal()) / sum * 360f * mPhaseX;
			if (angle < end) {
				return e;
			}
		}
		return null;
	}

	private float touchAngle(float x, float y) {
		RectF c = getContentRect();
		return (float) Math.toDegrees(Math.atan2(y - c.centerY(), x - c.centerX()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !hasData()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mFlingStep);
			mDownX = x;
			mDownY = y;
			mRotating = false;
			mAngularVelocity = 0f;
			mLastTouchAngle = touchAngle(x, y);
			mLastTouchTime = event.getEventTime();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mRotating && mRotationEnabled && Math.hypot(x - mDownX, y - mDownY) > slop) {
				mRotating = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mRotating) {
				float angle = touchAngle(x, y);
				float delta = angle - mLastTouchAngle;
				if (delta > 180f) {
					delta -= 360f;
				} else if (delta < -180f) {
					delta += 360f;
				}
				long dt = Math.max(1L, event.getEventTime() - mLastTouchTime);
				mAngularVelocity = delta / dt;
				mRotationAngle = normalize(mRotationAngle + delta);
				mLastTouchAngle = angle;
				mLastTouchTime = event.getEventTime();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mRotating) {
				mRotating = false;
				if (Math.abs(mAngularVelocity) >= MIN_FLING_VELOCITY && mDragDecelerationFrictionCoef > 0f) {
					mLastFlingTime = AnimationUtils.currentAnimationTimeMillis();
					postOnAnimation(mFlingStep);
				}
			} else if (Math.hypot(x - mDownX, y - mDownY) <= slop) {
				performSelection(entryAt(x, y), 0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mRotating = false;
			return true;
		default:
			return true;
		}
	}
}
