// Stand-in for MPAndroidChart's Chart (not served by a registry): the base view of PieChart and BarChart: data, selection, legend, animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
	private static final float LEGEND_TEXT_SIZE = 11f;
	private static final float LEGEND_FORM_SIZE = 8f;
	private static final float DESCRIPTION_TEXT_SIZE = 9f;

	protected T mData;
	protected float mPhaseX = 1f;
	protected float mPhaseY = 1f;
	protected boolean mTouchEnabled = true;
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Legend mLegend = new Legend();
	private final DecimalFormat mDefaultValueFormat = new DecimalFormat("###,###,##0.0");
	private Highlight[] mHighlights;
	private OnChartValueSelectedListener mSelectionListener;
	private String mDescription = "";
	private String mNoDataText = "";
	private ValueAnimator mAnimatorX;
	private ValueAnimator mAnimatorY;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
		mHighlights = null;
		invalidate();
	}

	public void setDescription(String description) {
		mDescription = description == null ? "" : description;
		invalidate();
	}

	/** The text drawn while the chart has no entries. */
	public void setNoDataText(String text) {
		mNoDataText = text == null ? "" : text;
		invalidate();
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Marks these entries as selected (null clears the selection); the listener is not told. */
	public void highlightValues(Highlight[] highs) {
		mHighlights = highs == null || highs.length == 0 ? null : highs.clone();
		invalidate();
	}

	/** Grows the chart in from nothing: along x over durationX ms and along y over durationY ms. */
	public void animateXY(int durationX, int durationY) {
		mAnimatorX = restart(mAnimatorX, durationX, true);
		mAnimatorY = restart(mAnimatorY, durationY, false);
	}

	private ValueAnimator restart(ValueAnimator old, int duration, final boolean xPhase) {
		if (old != null) {
			old.cancel();
		}
		if (duration <= 0) {
			setPhase(xPhase, 1f);
			return null;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPhase(xPhase, (Float) animation.getAnimatedValue());
			}
		});
		setPhase(xPhase, 0f);
		animator.start();
		return animator;
	}

	private void setPhase(boolean xPhase, float phase) {
		if (xPhase) {
			mPhaseX = phase;
		} else {
			mPhaseY = phase;
		}
		invalidate();
	}

	protected boolean hasData() {
		return mData != null && mData.getEntryCount() > 0;
	}

	protected boolean isHighlighted(int xIndex, int dataSetIndex) {
		if (mHighlights == null) {
			return false;
		}
		for (Highlight h : mHighlights) {
			if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A tap chose this entry (null: no entry). Choosing an unselected entry selects it and tells the listener;
	 * choosing the selected entry again, or no entry, clears the selection and tells the listener nothing is
	 * selected.
	 */
	protected void performSelection(Entry e, int dataSetIndex) {
		if (e == null || isHighlighted(e.getXIndex(), dataSetIndex)) {
			mHighlights = null;
			invalidate();
			if (mSelectionListener != null) {
				mSelectionListener.onNothingSelected();
			}
			return;
		}
		Highlight h = new Highlight(e.getXIndex(), dataSetIndex);
		mHighlights = new Highlight[] { h };
		invalidate();
		if (mSelectionListener != null) {
			mSelectionListener.onValueSelected(e, dataSetIndex, h);
		}
	}

	protected String formatValue(DataSet<?> set, float value) {
		ValueFormatter formatter = set.getValueFormatter();
		return formatter != null ? formatter.getFormattedValue(value) : mDefaultValueFormat.format(value);
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** The area left for the chart itself: the view inside its padding, above the legend. */
	protected RectF getContentRect() {
		float bottom = getHeight() - getPaddingBottom();
		if (mLegend.isEnabled() && hasData()) {
			bottom -= legendPass(null, 0f) + dp(mLegend.getYOffset());
		}
		return new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				Math.max(getPaddingTop(), bottom));
	}

	protected abstract void drawChart(Canvas canvas, RectF content);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasData()) {
			if (mNoDataText.length() > 0) {
				mTextPaint.setColor(Color.rgb(247, 189, 51));
				mTextPaint.setTextSize(dp(12f));
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			}
			return;
		}
		RectF content = getContentRect();
		drawChart(canvas, content);
		if (mLegend.isEnabled()) {
			float height = legendPass(null, 0f);
			legendPass(canvas, getHeight() - getPaddingBottom() - dp(mLegend.getYOffset()) - height);
		}
		if (mDescription.length() > 0) {
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextSize(dp(DESCRIPTION_TEXT_SIZE));
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, content.right - dp(5f), content.bottom - dp(5f), mTextPaint);
		}
	}

	/**
	 * Lays out the legend (one square of the first data set's colour and the x label per entry) from the left,
	 * wrapping rows when word wrap is on and stopping at the edge when it is off. Draws it from top when a canvas
	 * is given. Returns the height of its rows.
	 */
	private float legendPass(Canvas canvas, float top) {
		DataSet<?> set = mData.getDataSetByIndex(0);
		List<? extends Entry> entries = set.getEntries();
		mTextPaint.setTextSize(dp(LEGEND_TEXT_SIZE));
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setColor(Color.DKGRAY);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float form = dp(LEGEND_FORM_SIZE);
		float formGap = dp(4f);
		float xSpace = dp(mLegend.getXEntrySpace());
		float ySpace = dp(mLegend.getYEntrySpace());
		float lineHeight = Math.max(form, fm.descent - fm.ascent);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float x = left;
		float rowTop = top;
		for (int k = 0; k < entries.size(); k++) {
			String label = mData.getXVal(entries.get(k).getXIndex());
			float width = form + (label.length() == 0 ? 0f : formGap + mTextPaint.measureText(label));
			if (x > left && x + width > right) {
				if (!mLegend.isWordWrapEnabled()) {
					break;
				}
				x = left;
				rowTop += lineHeight + ySpace;
			}
			if (canvas != null) {
				mRenderPaint.setStyle(Paint.Style.FILL);
				mRenderPaint.setColor(set.getColor(k));
				float formTop = rowTop + (lineHeight - form) / 2f;
				canvas.drawRect(x, formTop, x + form, formTop + form, mRenderPaint);
				if (label.length() > 0) {
					float baseline = rowTop + lineHeight / 2f - (fm.ascent + fm.descent) / 2f;
					canvas.drawText(label, x + form + formGap, baseline, mTextPaint);
				}
			}
			x += width + xSpace;
		}
		return rowTop - top + lineHeight;
	}
}
