/*
 * Holds lazily built Universal-Image-Loader display options, one cached instance for each kind of
 * image. Seven getters start from base(), which turns on memory and disk caching, EXIF-based
 * rotation and RGB_565 decoding, and then add placeholders, a scale type and sometimes a circular
 * displayer. The two options that skip disk caching build their own builder instead. Each getter
 * creates its options on the first call and returns the stored object afterwards.
 */
package com.quaritra.vote.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quaritra.vote.R;

/**
 * Universal-Image-Loader 的各种显示选项
 */
public class ImageloaderUtil {
	/**
	 * Each cached options field stays null until its getter first runs.
	 */
	private static DisplayImageOptions imageloaderOptions;

	private static DisplayImageOptions imageloaderOptions2;

	private static DisplayImageOptions circleHeadrOptions;

	private static DisplayImageOptions circleHeadrOptions2;

	private static DisplayImageOptions headCircleOptions3;

	private static DisplayImageOptions refHeadOptions;

	private static DisplayImageOptions backgroudOptions;

	private static DisplayImageOptions albumOptions;

	private static DisplayImageOptions votePic;

	/**
	 * 网络图片的基本设置：内存和磁盘缓存、按 EXIF 旋转、RGB_565
	 */
	private static DisplayImageOptions.Builder base() {
		// A new builder on every call, so each getter adds its own settings without affecting the
		// others; RGB_565 uses two bytes per pixel instead of four, halving decoded memory but
		// dropping alpha.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 一般图片：加载中显示灰色占位，地址为空或失败时显示默认图
	 */
	public static DisplayImageOptions getImageloaderOptions() {
		// Built once, then the same object is shared by every caller.
		if (imageloaderOptions == null) {
			// The only options that decode with power-of-two subsampling; every other getter
			// scales with EXACTLY.
			imageloaderOptions = base()
					.showImageOnLoading(R.drawable.placeholder_image)
					.showImageForEmptyUri(R.drawable.moren)
					.showImageOnFail(R.drawable.moren)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return imageloaderOptions;
	}

	/**
	 * 列表里的图片：加载时不清掉原来显示的图，避免闪烁
	 */
	public static DisplayImageOptions getImageloaderOptions2() {
		if (imageloaderOptions2 == null) {
			// There is no loading placeholder and resetViewBeforeLoading is false, so a reused
			// view keeps its old bitmap until the new one arrives.
			imageloaderOptions2 = base()
					.resetViewBeforeLoading(false)
					.showImageForEmptyUri(R.drawable.moren)
					.showImageOnFail(R.drawable.moren)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return imageloaderOptions2;
	}

	/**
	 * 圆形头像，默认头像 head
	 */
	public static DisplayImageOptions getCircleHeadrOptions() {
		if (circleHeadrOptions == null) {
			// The head drawable covers loading, an empty URI and failure alike, and
			// CircleBitmapDisplayer draws the result as a circle.
			circleHeadrOptions = base()
					.showImageOnLoading(R.drawable.head)
					.showImageForEmptyUri(R.drawable.head)
					.showImageOnFail(R.drawable.head)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new CircleBitmapDisplayer())
					.build();
		}
		return circleHeadrOptions;
	}

	/**
	 * 个人主页上的大圆形头像，带白边
	 */
	public static DisplayImageOptions getCircleHeadrOptions2() {
		if (circleHeadrOptions2 == null) {
			// Differs from getCircleHeadrOptions only in the displayer, which adds a white stroke
			// of width 4 around the circle.
			circleHeadrOptions2 = base()
					.showImageOnLoading(R.drawable.head)
					.showImageForEmptyUri(R.drawable.head)
					.showImageOnFail(R.drawable.head)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new CircleBitmapDisplayer(Color.WHITE, 4f))
					.build();
		}
		return circleHeadrOptions2;
	}

	/**
	 * 数据分析里好友的小圆形头像：只缓存在内存里
	 */
	public static DisplayImageOptions getHeadCircleOptions3() {
		if (headCircleOptions3 == null) {
			// Built without base(): disk caching is off and EXIF orientation is not considered, so
			// only bitmaps already in the memory cache are reused.
			headCircleOptions3 = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.head)
					.showImageForEmptyUri(R.drawable.head)
					.showImageOnFail(R.drawable.head)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new CircleBitmapDisplayer())
					.build();
		}
		return headCircleOptions3;
	}

	/**
	 * 好友、推荐用户列表里的圆形头像，默认头像 head_ref
	 */
	public static DisplayImageOptions getRefHeadOptions() {
		if (refHeadOptions == null) {
			// Same settings as getCircleHeadrOptions, but head_ref is the image for loading, an
			// empty URI and failure.
			refHeadOptions = base()
					.showImageOnLoading(R.drawable.head_ref)
					.showImageForEmptyUri(R.drawable.head_ref)
					.showImageOnFail(R.drawable.head_ref)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new CircleBitmapDisplayer())
					.build();
		}
		return refHeadOptions;
	}

	/**
	 * 个人主页的背景图：加载时保留原图，失败时显示默认背景 img_header
	 */
	public static DisplayImageOptions getBackgroudOptions() {
		if (backgroudOptions == null) {
			// Same as getImageloaderOptions2 except that img_header is the fallback image for an
			// empty URI or a failure.
			backgroudOptions = base()
					.resetViewBeforeLoading(false)
					.showImageForEmptyUri(R.drawable.img_header)
					.showImageOnFail(R.drawable.img_header)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return backgroudOptions;
	}

	/**
	 * 本机相册的图片：不写磁盘缓存
	 */
	public static DisplayImageOptions getAlbumOptions() {
		if (albumOptions == null) {
			// Built without base() so local images are not copied into the disk cache; EXIF
			// rotation stays on for photos that carry an orientation tag.
			albumOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.placeholder_image)
					.showImageForEmptyUri(R.drawable.error_img)
					.showImageOnFail(R.drawable.error_img)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return albumOptions;
	}

	/**
	 * 首页投票的配图
	 */
	public static DisplayImageOptions getvotePic() {
		if (votePic == null) {
			// Shows placeholder_image while loading, and def for an empty URI or a failed load.
			votePic = base()
					.showImageOnLoading(R.drawable.placeholder_image)
					.showImageForEmptyUri(R.drawable.def)
					.showImageOnFail(R.drawable.def)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}
		return votePic;
	}
}
