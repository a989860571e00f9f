package com.quaritra.vote.qrcode2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.WebViewActivity;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.UserAppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫。这里没有摄像头可用，所以不用相机取景：用户从相册选一张含二维码的图片，
 * 用 ZXing 识别其中的二维码。识别出的内容：
 * - 好友名片（MyQRCodeActivity 把加密的用户 id 做成二维码）：进入该用户的主页 OtherHomepageActivity；
 * - 网址（投票的二维码）：在 WebViewActivity 里打开；
 * - 其它文字：显示在页面上。
 */
public class CaptureActivity extends BaseActivity {
	private static final int REQUEST_PICK_IMAGE = 1;
	/** 解码前把图片缩到长边不超过这个像素数 */
	private static final int MAX_SIDE = 1024;

	private View loading;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode_capture_layout);
		loading = findViewById(R.id.loading);
		resultView = (TextView) findViewById(R.id.scan_result);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			// Shown when no installed app handles ACTION_GET_CONTENT for images.
			Toast.makeText(this, "没有可以选择图片的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result without a Uri starts no task, so the
		// loading view stays hidden.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			new DecodeTask().execute(data.getData());
		}
	}

	/**
	 * 读出图片并识别二维码，识别不出时结果为 null
	 */
	private class DecodeTask extends AsyncTask<Uri, Void, String> {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			resultView.setText("");
		}

		@Override
		protected String doInBackground(Uri... uris) {
			Bitmap bitmap = loadBitmap(uris[0]);
			// A Bitmap that cannot be read gives null, which handleResult reports the same way as
			// an image with no QR code.
			return bitmap == null ? null : decode(bitmap);
		}

		@Override
		protected void onPostExecute(String text) {
			loading.setVisibility(View.GONE);
			handleResult(text);
		}
	}

	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only outWidth and outHeight, not pixels, so the size is known
			// before any pixel memory is allocated.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The sample doubles until both sides fit: a 3000x2000 image goes 1, 2, 4 and decodes
			// at 750x500. If the bounds pass failed, the sizes are -1 and sample stays 1.
			int sample = 1;
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options leaves inJustDecodeBounds false, and the stream is opened again
			// because the first one was consumed and closed.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 已读完
				}
			}
		}
	}

	/**
	 * 用 ZXing 识别图片里的二维码；先用 HybridBinarizer，找不到再用 GlobalHistogramBinarizer
	 */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds one ARGB int per pixel, row by row, as RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits the reader to QR codes and asks for its more thorough search; CHARACTER_SET makes
		// byte content read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		try {
			// decodeWithState keeps the hints set above, whereas MultiFormatReader.decode would
			// clear them.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			try {
				return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
			} catch (NotFoundException e2) {
				return null;
			}
		} finally {
			reader.reset();
		}
	}

	/**
	 * 按识别出的内容打开对应的页面
	 */
	private void handleResult(String text) {
		if (text == null) {
			resultView.setText("");
			Toast.makeText(this, "没有识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The user-card check comes first, so text that converts to an id never reaches the URL or
		// plain-text cases.
		String userId = toUserId(text);
		if (userId != null) {
			// 扫到自己的名片时不显示加好友
			boolean other = !userId.equals(toUserId(PageState.getInstance().getUserInfo().getUserId()));
			// If the logged-in user's id gives null through toUserId, equals is false, so the card
			// counts as another user's and both extras are true.
			Intent intent = new Intent(this, OtherHomepageActivity.class);
			intent.putExtra("OtherUserID", userId);
			intent.putExtra("fromaddFriends", other);
			intent.putExtra("showaddf", other);
			startActivity(intent);
			nextPage();
			finish();
			return;
		}
		// Trimming applies only to the scheme test and the URL passed on; the plain-text case
		// below shows the text untrimmed.
		String url = text.trim();
		if (url.startsWith("http://") || url.startsWith("https://")) {
			WebViewActivity.startWebView(this, url);
			finish();
			return;
		}
		resultView.setText(text);
		Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 名片二维码里是加密的用户 id（UserAppUtils 的形式），解出数字 id；不是名片时为 null
	 */
	private static String toUserId(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Any exception from decryption, or a result containing anything but digits, returns
			// null.
			String id = UserAppUtils.decryptUserID(text.trim());
			return id.matches("\\d+") ? id : null;
		} catch (Exception e) {
			return null;
		}
	}
}
