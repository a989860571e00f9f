/*
 * Process-wide setup and shared values. onCreate stores the instance, applies the app theme,
 * initialises LitePal and configures the global ImageLoader. The static getters hand out the
 * context and the package's version code and name. api and the screen fields are public statics
 * that nothing in this class assigns.
 */
package com.quaritra.vote.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quaritra.vote.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.litepal.LitePal;

public class VoteApplication extends Application {
	/** 微信开放平台的应用 ID 和密钥 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	public static IWXAPI api;

	public static int mScreenWidth;
	public static int mScreenHeight;
	public static float mScreenDensity;
	public static int mScreenDensityDpi;

	/**
	 * Set first in onCreate. The static getters read it, so they need onCreate to have run.
	 */
	private static VoteApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 用 getApplicationContext() 填充的列表条目也用应用的浅色主题（否则是系统深色主题的白字）
		setTheme(R.style.AppTheme);
		LitePal.initialize(this);
		// 相册等处直接给出本地文件路径（以 "/" 开头），按文件读取
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
				// A path such as "/storage/x.jpg" has no scheme, so the base downloader passes it
				// here and it is opened as a file. Any other unrecognised URI goes back to the
				// base class.
				if (imageUri.startsWith("/")) {
					return new FileInputStream(imageUri);
				}
				return super.getStreamFromOtherSource(imageUri, extra);
			}
		}).build());
	}

	public static Context getInstence() {
		return instance;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A running app can always find its own package, so this case is rethrown as an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		return getPackageInfo().versionName;
	}
}
