/*
 * Turns each non-null drawable it is given into a bitmap, passes that bitmap to every registered
 * ImageChangedObserve in registration order, then shows it wrapped in the image loader library's
 * CircleBitmapDisplayer.CircleDrawable. A BitmapDrawable supplies its bitmap directly. Any other
 * drawable is rendered into a new bitmap by drawableToBitamp. Observers are added and removed
 * through the two public methods.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;

@SuppressLint("DrawAllocation") public class HeadSImageView extends ImageView {
	
	public HeadSImageView(Context context) {
		super(context);
	}

	public HeadSImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Duplicates are kept, so an observer added twice is notified twice and removal drops one
	 * occurrence.
	 */
	private ArrayList<ImageChangedObserve> ImageChangedObserves = new ArrayList<ImageChangedObserve>();

	public void addChangeBitmapObserve(ImageChangedObserve imageChangedObserve) {
		this.ImageChangedObserves.add(imageChangedObserve);
	}

	public void removeChangeBitmapObserve(
			ImageChangedObserve imageChangedObserve) {
		this.ImageChangedObserves.remove(imageChangedObserve);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		// A null drawable clears the image without notifying observers.
		if (drawable == null) {
			super.setImageDrawable(drawable);
			return;
		}
		Bitmap rawBm = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd =(BitmapDrawable) drawable;
			rawBm = bd.getBitmap();
		} else {
			rawBm=drawableToBitamp(drawable);
		}
		if (this.ImageChangedObserves != null
				&& ImageChangedObserves.size() != 0 && rawBm!=null) {
			for (int i = 0; i < this.ImageChangedObserves.size(); i++) {
				this.ImageChangedObserves.get(i).changedObserve(rawBm);
			}
		}
		// rawBm is still null only when a BitmapDrawable holds no bitmap; the original drawable is
		// then shown unchanged.
		if (rawBm != null) {
			CircleBitmapDisplayer.CircleDrawable cd=new CircleBitmapDisplayer.CircleDrawable(rawBm,0,0);
			super.setImageDrawable(cd);
			return;
		}
		super.setImageDrawable(drawable);
	}

	public interface ImageChangedObserve {
		public void changedObserve(Bitmap bitmap);
	}

	public Bitmap drawableToBitamp(Drawable drawable) {
	    Bitmap bitmap;
	    if(drawable == null) {
	        bitmap = null;
	    }else {
	        int w = drawable.getIntrinsicWidth();
	        int h = drawable.getIntrinsicHeight();
	        System.out.println("Drawable转Bitmap");
	        // Non-opaque drawables need an alpha channel, hence ARGB_8888; opaque ones use the
	        // smaller RGB_565.
	        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	                : Bitmap.Config.RGB_565;
	        // Drawables without an intrinsic size report -1 here (a plain color, for example) and
	        // are rendered at 400x400.
	        if(w<=0||h<=0){
	        	w=400;h=400;
	        }
	        bitmap = Bitmap.createBitmap(w, h, config);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, w, h);
	        drawable.draw(canvas);
	    }

	    return bitmap;
	}
	
}
