/*
 * Decodes local image files on three background threads, at a sample rate fitted to the target
 * view. Bitmaps are cached by path in an LruCache, and the result is posted to the main thread.
 * mViewPaths, a WeakHashMap, records the latest path asked of each view. A finished decode is
 * applied only if that view's latest path still equals it, and weak keys let discarded views drop
 * out on their own. One shared instance comes from getInstance.
 */
package com.quaritra.vote.activity.album.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 本机图片的加载器（相册、草稿、发起投票的预览用）：在后台按控件大小采样读入文件，
 * 放进内存缓存，再回到主线程显示。控件被复用时只显示它最后一次要求的图。
 * 不是本机文件的地址（http 或服务器上的相对路径）交给 Universal-Image-Loader 显示。
 */
public class ImageLoader {
	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mLruCache;

	private final ExecutorService mThreadPool;

	private final Handler mHandler;

	/** 每个控件最后一次要求显示的地址（只在主线程读写） */
	private final Map<ImageView, String> mViewPaths = new WeakHashMap<ImageView, String>();

	private ImageLoader() {
		// 最多用可用内存的 1/8
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		// The limit is in bytes, matching sizeOf; e.g. a 256 MB maximum heap gives a 32 MB cache.
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows; e.g. a 1000x750 ARGB_8888 bitmap counts 4000 x 750 =
				// 3,000,000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				// 后台读图的线程不阻止进程退出
				Thread t = new Thread(r, "album-image-loader");
				t.setDaemon(true);
				return t;
			}
		});
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Created on the first call; synchronized so two threads cannot both create an instance.
	 */
	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * 把 path 指的图片显示到 imageView 上
	 */
	public void loadImage(final String path, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// Recorded before any early return, so a decode still running for an older path sees the
		// mismatch and is dropped.
		mViewPaths.put(imageView, path);
		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (uil.isInited()) {
			// 取消这个控件上还没完成的网络图片
			uil.cancelDisplayTask(imageView);
		}
		if (StringUtil.isEmpty(path)) {
			// An empty path clears the view, and since mViewPaths now holds that empty value, any
			// pending decode for this view is not applied.
			imageView.setImageBitmap(null);
			return;
		}
		// A path counts as local only if it names an existing file; anything else goes through
		// StringUtil.getImageUrl to Universal-Image-Loader, or clears the view when that loader is
		// not initialised.
		if (!new File(path).isFile()) {
			// 不是本机文件：按网络图片显示
			if (uil.isInited()) {
				uil.displayImage(StringUtil.getImageUrl(path), imageView, ImageloaderUtil.getImageloaderOptions());
			} else {
				imageView.setImageBitmap(null);
			}
			return;
		}
		Bitmap cached = mLruCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so a recycled view does not show its previous image while decoding.
		imageView.setImageBitmap(null);
		// Measured here on the calling thread and handed to the task as fixed numbers.
		final int[] size = getImageViewSize(imageView);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decodeSampledBitmapFromPath(path, size[0], size[1]);
				if (bm != null) {
					// Cached even if the view has moved on, so a later request for the same path
					// hits the cache.
					mLruCache.put(path, bm);
				}
				// bm is null when decoding failed or ran out of memory; then the view stays blank.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已经换去显示别的图时不再设置
						if (path.equals(mViewPaths.get(imageView)) && bm != null) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/**
	 * 控件要显示的大小：已量好的宽高，否则布局参数，否则屏幕大小
	 */
	private int[] getImageViewSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		int width = imageView.getWidth();
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not sizes, so like 0 they fall through to
		// the screen size.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = metrics.widthPixels;
		}
		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = metrics.heightPixels;
		}
		return new int[] { width, height };
	}

	/**
	 * 按目标宽高取 2 的幂的采样率读入图片
	 */
	private Bitmap decodeSampledBitmapFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// If the bounds could not be read, sample stays 1.
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubles the sample while halving once more still leaves both sides at or above the
			// target. E.g. 4000x3000 for a 500x500 view stops at 4 and decodes 1000x750.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory yields null instead of ending the loader thread.
			return null;
		}
	}
}
