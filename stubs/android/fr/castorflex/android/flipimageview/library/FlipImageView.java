// Stand-in for FlipImageView (not served by a registry): an ImageView that turns over about the enabled axes to show another drawable.
package fr.castorflex.android.flipimageview.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlipImageView extends ImageView {
	private int mDuration = 500;
	private boolean mRotationXEnabled = false;
	private boolean mRotationYEnabled = true;
	private boolean mRotationZEnabled = false;
	private ValueAnimator mFlip;

	public FlipImageView(Context context) {
		super(context);
		init();
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// keeps the turning image from reaching through the screen
		setCameraDistance(8000f * getResources().getDisplayMetrics().density);
	}

	/** Shows this drawable at once, ending a flip under way. */
	public void setDrawable(Drawable drawable) {
		endFlip();
		setImageDrawable(drawable);
	}

	/** Length of a whole flip in ms. */
	public void setDuration(int duration) {
		mDuration = Math.max(0, duration);
	}

	public void setRotationXEnabled(boolean enabled) {
		mRotationXEnabled = enabled;
	}

	public void setRotationYEnabled(boolean enabled) {
		mRotationYEnabled = enabled;
	}

	public void setRotationZEnabled(boolean enabled) {
		mRotationZEnabled = enabled;
	}

	/**
	 * Turns the image over to show this drawable: the enabled axes turn from 0 to 90 degrees, the drawable is
	 * swapped, and they turn from -90 back to 0. Without an enabled axis or a duration the drawable is swapped at
	 * once.
	 */
	public void toggleFlip(final Drawable drawable) {
		endFlip();
		if (mDuration == 0 || !(mRotationXEnabled || mRotationYEnabled || mRotationZEnabled)) {
			setImageDrawable(drawable);
			return;
		}
		final ValueAnimator flip = ValueAnimator.ofFloat(0f, 1f);
		flip.setDuration(mDuration);
		flip.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private boolean mSwapped;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				if (f >= 0.5f && !mSwapped) {
					mSwapped = true;
					setImageDrawable(drawable);
				}
				applyAngle(f < 0.5f ? f * 180f : (f - 1f) * 180f);
			}
		});
		flip.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (getDrawable() != drawable) {
					setImageDrawable(drawable);
				}
				applyAngle(0f);
				if (mFlip == flip) {
					mFlip = null;
				}
			}
		});
		mFlip = flip;
		flip.start();
	}

	private void applyAngle(float angle) {
		setRotationX(mRotationXEnabled ? angle : 0f);
		setRotationY(mRotationYEnabled ? angle : 0f);
		setRotation(mRotationZEnabled ? angle : 0f);
	}

	private void endFlip() {
		if (mFlip != null) {
			mFlip.end();
			mFlip = null;
		}
	}
}
