/*
 * Runs a two-step image pick: a photo from the camera or the album first, then a crop through the
 * android-crop library, with the host's onActivityResult passing each result to
 * getPicFileOnResult. The crop size and the camera and crop file paths stay in static fields from
 * the start call until the crop result, so one pick should run at a time.
 */
package com.quaritra.vote.util.bitmaputil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.quaritra.vote.entity.Consts;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 拍照或从相册取一张图，再按给定的宽高比例裁剪。
 * 用法：camera/Album 启动拍照或相册；在 onActivityResult 里把结果交给 getPicFileOnResult，
 * 拍照、选图返回时它去启动裁剪并返回 null，裁剪完成时返回裁好的文件。
 */
public class GetPicFromPhoneUtil {
	/**
	 * The request codes must differ from each other and from REQUEST_CROP, because
	 * getPicFileOnResult chooses its step by the code.
	 */
	public static final int REQUEST_CAMERA = 0x3A1;

	public static final int REQUEST_ALBUM = 0x3A2;

	/** 裁剪的请求码（android-crop 的） */
	public static final int REQUEST_CROP = Crop.REQUEST_CROP;

	/** 拍照写入的文件 */
	private static String cameraPath;

	/** 裁剪结果写入的文件 */
	private static String cropPath;

	/** 裁剪的宽高 */
	private static int cropWidth;

	/**
	 * cropWidth and cropHeight are set by each start call; when either is 0 or below, the crop has
	 * no fixed aspect ratio or size limit.
	 */
	private static int cropHeight;

	public static void camera(Activity activity, int width, int height) {
		activity.startActivityForResult(cameraIntent(width, height), REQUEST_CAMERA);
	}

	/**
	 * With the Fragment variant the result goes to the fragment's onActivityResult, which should
	 * pass it to the Fragment overload of getPicFileOnResult so the crop result also comes back to
	 * the fragment.
	 */
	public static void camera(Fragment fragment, int width, int height) {
		fragment.startActivityForResult(cameraIntent(width, height), REQUEST_CAMERA);
	}

	public static void Album(Activity activity, int width, int height) {
		activity.startActivityForResult(albumIntent(width, height), REQUEST_ALBUM);
	}

	public static void Album(Fragment fragment, int width, int height) {
		fragment.startActivityForResult(albumIntent(width, height), REQUEST_ALBUM);
	}

	/**
	 * 处理 Activity 收到的结果：拍照、选图成功时启动裁剪，裁剪成功时返回裁好的文件，其余返回 null
	 */
	public static File getPicFileOnResult(int requestCode, int resultCode, Intent data, Activity activity) {
		// A cancelled or failed result at any step returns null and leaves the stored paths
		// unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		// The crop step is checked first; any other code goes to cropOf, which returns null for
		// codes it does not know, so unrelated requests come back as null.
		if (requestCode == REQUEST_CROP) {
			return cropResult(data);
		}
		Crop crop = cropOf(requestCode, data);
		if (crop != null) {
			// Starting the crop is a new request, so this call returns null and the file arrives
			// with a later REQUEST_CROP result.
			crop.start(activity, REQUEST_CROP);
		}
		return null;
	}

	/**
	 * 同上，结果交给 Fragment
	 */
	public static File getPicFileOnResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CROP) {
			return cropResult(data);
		}
		Crop crop = cropOf(requestCode, data);
		// A fragment that is no longer attached has no activity, and then no crop is started.
		if (crop != null && fragment.getActivity() != null) {
			// Passing the fragment sends the crop result to its onActivityResult rather than the
			// activity's.
			crop.start(fragment.getActivity(), fragment, REQUEST_CROP);
		}
		return null;
	}

	/**
	 * 文件名是否是常见的图片格式
	 */
	public static boolean isImageFile(String name) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase();
		// Checked by extension only, ignoring case; the file content is not read.
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".bmp") || lower.endsWith(".gif") || lower.endsWith(".webp");
	}

	private static Intent cameraIntent(int width, int height) {
		// Stores the size for the crop that starts when the camera returns.
		cropWidth = width;
		cropHeight = height;
		File file = newFile("photo_");
		cameraPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	private static Intent albumIntent(int width, int height) {
		cropWidth = width;
		cropHeight = height;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 拍照或选图的结果对应的裁剪；不是这两种结果时返回 null
	 */
	private static Crop cropOf(int requestCode, Intent data) {
		Uri source = null;
		if (requestCode == REQUEST_CAMERA) {
			// 有的相机把图放在返回的 Uri 里，否则在 EXTRA_OUTPUT 指定的文件中
			if (data != null && data.getData() != null) {
				source = data.getData();
			} else if (cameraPath != null && new File(cameraPath).exists()) {
				source = Uri.fromFile(new File(cameraPath));
			}
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			source = data.getData();
		}
		if (source == null) {
			return null;
		}
		File out = newFile("crop_");
		// Kept so cropResult can find the file if the crop result Intent carries no output Uri.
		cropPath = out.getPath();
		Crop crop = Crop.of(source, Uri.fromFile(out));
		if (cropWidth > 0 && cropHeight > 0) {
			// withAspect fixes the crop ratio and withMaxSize caps the output, e.g. 400 by 300
			// keeps 4:3 and at most 400x300 pixels.
			crop.withAspect(cropWidth, cropHeight).withMaxSize(cropWidth, cropHeight);
		}
		return crop;
	}

	private static File cropResult(Intent data) {
		Uri output = data == null ? null : Crop.getOutput(data);
		File file = null;
		if (output != null && output.getPath() != null) {
			file = new File(output.getPath());
		} else if (cropPath != null) {
			file = new File(cropPath);
		}
		// Returns null when the expected file does not exist, so callers only receive a file that
		// is on disk.
		return file != null && file.exists() ? file : null;
	}

	/**
	 * 应用目录下一个新的 jpg 文件（目录不存在时建立）
	 */
	private static File newFile(String prefix) {
		File dir = new File(Consts.APP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp in the name keeps the files of successive picks apart.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
