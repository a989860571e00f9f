// Stand-in for NiftyNotification's NiftyNotificationView (not served by a registry): a banner with text and icon shown in a container for a while.
package com.gitonway.lee.niftynotification.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * show() adds the banner to the activity's ViewGroup of the given id, brings it in with its effect over the
 * animation duration, keeps it for the display duration, then takes it out and removes it. A tap on it calls the
 * click listener.
 */
public class NiftyNotificationView {
	private static final float ICON_SIZE_DP = 40f;

	private final Activity mActivity;
	private final CharSequence mText;
	private final Effects mEffect;
	private final int mViewGroupId;
	private final Configuration mConfiguration;
	private Drawable mIcon;
	private View.OnClickListener mOnClickListener;
	private LinearLayout mView;

	private NiftyNotificationView(Activity activity, CharSequence text, Effects effect, int viewGroupId,
			Configuration configuration) {
		mActivity = activity;
		mText = text;
		mEffect = effect == null ? Effects.slideOnTop : effect;
		mViewGroupId = viewGroupId;
		mConfiguration = configuration == null ? new Configuration.Builder().build() : configuration;
	}

	/** A notification of this text for the ViewGroup with this id in the activity. */
	public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effect, int viewGroupId,
			Configuration configuration) {
		return new NiftyNotificationView(activity, text, effect, viewGroupId, configuration);
	}

	public NiftyNotificationView setIcon(Drawable icon) {
		mIcon = icon;
		return this;
	}

	/** Called when the banner is tapped. */
	public NiftyNotificationView setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
		return this;
	}

	/** Adds the banner to the container and runs it; does nothing while this notification is already showing. */
	public void show() {
		if (mView != null && mView.getParent() != null) {
			return;
		}
		View container = mActivity.findViewById(mViewGroupId);
		if (!(container instanceof ViewGroup)) {
			throw new IllegalStateException("no ViewGroup with id " + mViewGroupId + " in " + mActivity);
		}
		mView = buildView();
		((ViewGroup) container).addView(mView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final View view = mView;
		run(view, 0f, 1f, new Runnable() {
			@Override
			public void run() {
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						NiftyNotificationView.this.run(view, 1f, 0f, new Runnable() {
							@Override
							public void run() {
								ViewGroup parent = (ViewGroup) view.getParent();
								if (parent != null) {
									parent.removeView(view);
								}
							}
						});
					}
				}, mConfiguration.displayDuration);
			}
		});
	}

	/** Moves the banner with the effect from one share of its entry to another, then runs done. */
	private void run(final View view, float from, float to, final Runnable done) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(mConfiguration.animDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				place(view, (Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				done.run();
			}
		});
		place(view, from);
		animator.start();
	}

	private void place(View view, float shown) {
		// before its first layout the banner has no height to move by, so it stays hidden
		view.setVisibility(view.getHeight() == 0 && shown < 1f ? View.INVISIBLE : View.VISIBLE);
		mEffect.place(view, shown);
	}

	private LinearLayout buildView() {
		float density = mActivity.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(mConfiguration.backgroundColor);
		if (mIcon != null) {
			ImageView icon = new ImageView(mActivity);
			icon.setImageDrawable(mIcon);
			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			icon.setBackgroundColor(mConfiguration.iconBackgroundColor);
			int size = (int) (ICON_SIZE_DP * density);
			layout.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
		TextView text = new TextView(mActivity);
		text.setText(mText);
		text.setTextColor(mConfiguration.textColor);
		text.setMaxLines(mConfiguration.textLines);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setGravity(mConfiguration.textGravity);
		int padding = (int) (mConfiguration.textPadding * density);
		text.setPadding(padding, padding, padding, padding);
		layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (mOnClickListener != null) {
			layout.setOnClickListener(mOnClickListener);
		}
		return layout;
	}
}
