/*
 * Shows the splash screen, animates the logo images and decides which screen comes next. onCreate
 * stores any credentials passed in the intent and starts the animations. Unless the "justShow"
 * extra is true, it also runs a version check whose callback either offers an update dialog or
 * calls launch. launch prepares directories, the database and WX registration. It then sends
 * first-time users to the welcome pager, users with saved credentials through auto-login, users
 * with a saved WX login to home, and everyone else to login. Each navigation waits until
 * SPLASH_DISPLAY_LENGHT milliseconds have passed since startTime, which onCreate records.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.asyncTasks.login.CheckVersionAsyncTask;
import com.quaritra.vote.asyncTasks.login.InstallInfoAsyncTask;
import com.quaritra.vote.asyncTasks.login.LoginAsyncTask;
import com.quaritra.vote.entity.Account;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.interfaces.LoginResultCallBack;
import com.quaritra.vote.util.CheckWeiXinLogin;
import com.quaritra.vote.util.DeviceUtil;
import com.quaritra.vote.util.Initcontacts;
import com.quaritra.vote.util.usu.AppUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

public class LogoActivity extends BaseActivity
{

	private final static String TAG = "LogoActivity";

	/**
	 * Minimum time in milliseconds the splash stays on screen, counted from startTime; the goto
	 * methods delay navigation by whatever part of it remains.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2300;

	/**
	 * Both preference fields are assigned only in launch, so they stay null until launch runs; the
	 * routing runnable posted there reads both.
	 */
	private SharedPreferences preferences;
	private SharedPreferences friststartPre;

	/**
	 * Wall-clock milliseconds taken in onCreate, the base for every splash delay.
	 */
	private long startTime;
	private ImageView logoImage;
	private ImageView tvImage;
	private ImageView tvImage2;

	/**
	 * Created with the activity on the UI thread, so the animation steps posted to it run on the
	 * main looper.
	 */
	private Handler handler = new Handler();
	private CheckVersionAsyncTask.CheckVersionCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs first so that credentials from the intent are already in login_pre when the version
		// check finishes and launch reads them.
		autoLoginCheck();
		setContentView(R.layout.activity_logo);

		MobclickAgent.updateOnlineConfig(this);
		// Analytics encryption is on only when Consts.DebugModel is false.
		AnalyticsConfig.enableEncrypt(!Consts.DebugModel);
		if (Consts.DebugModel)
		{
			Log.e("LogoActivity", getDeviceInfo(this));
		}
		// For example, if the routing decision comes 900 ms after this point, the goto methods
		// wait another 1400 ms before switching screens.
		startTime = System.currentTimeMillis();

		logoImage = (ImageView) findViewById(R.id.logo);
		tvImage = (ImageView) findViewById(R.id.tvimg);
		tvImage2 = (ImageView) findViewById(R.id.tvimg2);

		// Posted with a 100 ms delay instead of started inline, so the animations begin after
		// onCreate has returned.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				startLogoAnimation();
			}
		}, 100);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DeviceUtil.getScreenInfo(this);

		// With "justShow" true, neither the version check nor launch runs, so this activity shows
		// the splash and does not navigate away by itself.
		if (getIntent().getBooleanExtra("justShow", false) == false)
		{
			checkVersion();
		}

	}

	/**
	 * Copies the "username" and "password" extras into login_pre only when both are present,
	 * login_pre holds no userName, and login_WX_pre does not report haslogin; commit writes the
	 * values synchronously.
	 */
	private void autoLoginCheck()
	{
		Intent intentC = getIntent();
		if (intentC != null)
		{
			// 传入的账号只在没有已登录账号时保存，不替换用户已登录的账号
			if (intentC.hasExtra("username") && intentC.hasExtra("password")
					&& getSharedPreferences("login_pre", Context.MODE_PRIVATE).getString("userName", null) == null
					&& !getSharedPreferences("login_WX_pre", Context.MODE_PRIVATE).getBoolean("haslogin", false))
			{
				String username = intentC.getStringExtra("username");
				String password = intentC.getStringExtra("password");
				// launch() 从 login_pre 读取保存的账号
				SharedPreferences.Editor editor = getSharedPreferences("login_pre", Context.MODE_PRIVATE).edit();
				editor.putString("userName", username);
				editor.putString("password", password);
				editor.commit();
			}
		}
	}

	/**
	 * Slides logoImage up from 200 px below over 1000 ms and tvImage from 400 px below over 1300
	 * ms, both decelerating and held at their end position by setFillAfter; after 1000 ms,
	 * tvImage2 becomes visible and fades in over 500 ms.
	 */
	private void startLogoAnimation()
	{
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(1000);
		translateAnimation.setInterpolator(new DecelerateInterpolator(2));
		logoImage.startAnimation(translateAnimation);

		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 400, 0);
		translateAnimation2.setFillAfter(true);
		translateAnimation2.setDuration(1300);
		translateAnimation2.setInterpolator(new DecelerateInterpolator(2));
		tvImage.startAnimation(translateAnimation2);

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

				// Visibility changes in the same run as the fade, which starts at alpha 0, so the
				// image does not flash at full opacity first.
				tvImage2.setVisibility(View.VISIBLE);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setDuration(500);

				tvImage2.startAnimation(alphaAnimation);
			}
		}, 1000);

	}

	/**
	 * A failed request and a "no update" answer both go straight to launch, so start-up continues
	 * even when the check fails.
	 */
	private void checkVersion()
	{
		callback = new CheckVersionAsyncTask.CheckVersionCallback()
		{

			@Override
			public void requestFailed(int serviceCode, String errorMsg)
			{
				launch();
			}

			@Override
			public void noNeedToUpdate()
			{
				launch();
			}

			// btn1 installs or downloads the new package; btn2 and any other cancel reach the
			// cancel listener, which finishes the activity when isMandatory is true and otherwise
			// continues with launch.
			@Override
			public void appNeedUpdate(String description, final int versionCode, final String versionName, final String downloadLink,
					final boolean isMandatory)
			{
				final IOSDialog dialog = new IOSDialog(R.layout.ios_dialog_check_version, R.style.dialog, LogoActivity.this);
				final View rootView = dialog.getRootView();
				TextView title = (TextView) rootView.findViewById(R.id.title);
				TextView content = (TextView) rootView.findViewById(R.id.content);
				TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
				TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);

				title.setText("检测到有版本，是否立即更新？");
				content.setText(description);
				btn1.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// For example, versionName "2.1" and versionCode 21 give
						// "qutoupiao2.1_21.apk"; a file with that name already in
						// Consts.APP_DOWNLOAD_DIR is installed without downloading.
						final String newAppName = "qutoupiao" + versionName + "_" + versionCode + ".apk";
						File apkFile = new File(Consts.APP_DOWNLOAD_DIR, newAppName);
						if (!apkFile.exists())
						{
							dialog.dismiss();
							// A determinate progress dialog with a maximum of 100; the download
							// starts in its show listener, so progress values arrive only after
							// the dialog is on screen.
							MaterialDialog materialDialog = new MaterialDialog.Builder(LogoActivity.this).title("版本更新").content("正在下载")
									.contentGravity(GravityEnum.START).progress(false, 100, true).cancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											DLManager.getInstance(LogoActivity.this).dlStart("http://downloads.example/androidapp/download");
										}
									}).showListener(new DialogInterface.OnShowListener()
									{
										@Override
										public void onShow(DialogInterface dialogInterface)
										{
											final MaterialDialog dialog = (MaterialDialog) dialogInterface;
											DLManager.getInstance(LogoActivity.this).dlStart(newAppName, "http://downloads.example/androidapp/download", Consts.APP_DOWNLOAD_DIR, new SimpleDListener()
											{
												@Override
												public void onProgress(int progress)
												{
													dialog.setProgress(progress);
												}

												@Override
												public void onFinish(File file)
												{
													// openAPK deletes a package whose signer does not
													// match, so the file check after it detects a
													// rejected download; then the dialog closes and the
													// activity either finishes or continues with launch,
													// depending on isMandatory.
													openAPK(file);
													if (!file.exists()) {
														dialog.dismiss();
														if (isMandatory) {
															finish();
														} else {
															launch();
														}
													}
												}

												@Override
												public void onError(int status, String error)
												{
													// 下载失败时改用浏览器打开下载链接
													Uri uri = Uri.parse(downloadLink);
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													startActivity(intent);
												}
											});
										}
									}).build();
							// While the download runs, neither the back key nor an outside touch
							// can dismiss the progress dialog.
							materialDialog.setCancelable(false);
							materialDialog.setCanceledOnTouchOutside(false);
							materialDialog.show();
						}
						else
						{
							// Already downloaded, so it goes straight to the signature check and
							// the installer.
							openAPK(apkFile);
						}
					}
				});

				btn2.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Records in PageState that the update was declined; cancel then fires the
						// cancel listener below, which makes the finish-or-launch decision.
						PageState.getInstance().setHasCheckVersion(true);
						dialog.cancel();
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{

					@Override
					public void onCancel(DialogInterface d)
					{
						d.dismiss();
						// A mandatory update that is declined closes the splash activity without
						// launching.
						if (isMandatory)
						{
							finish();
						}
						else
						{
							launch();
						}
					}
				});

				// 对话框过高时压缩滚动区域，使其不超过屏幕高度的 80%
				rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
				{

					@Override
					public boolean onPreDraw()
					{
						int rootHeight = rootView.getHeight();
						if (rootHeight >= VoteApplication.mScreenHeight * 0.8)
						{
							int scrollViewHeight = rootView.findViewById(R.id.scrollView).getHeight();
							// Shrinks the scroll view by the overflow: with a screen height of
							// 1000 the limit is 800, so a root of 950 and a scroll view of 600
							// give 600 - 150 = 450.
							rootView.findViewById(R.id.scrollView).getLayoutParams().height = scrollViewHeight - (rootHeight - (int) (VoteApplication.mScreenHeight * 0.8));
							int height = rootView.findViewById(R.id.scrollView).getLayoutParams().height;
							// Removed once the height is set so later frames are not shrunk again;
							// returning false skips this frame, and requestLayout redraws it at
							// the new size.
							rootView.getViewTreeObserver().removeOnPreDrawListener(this);
							rootView.findViewById(R.id.scrollView).requestLayout();
							return false;

						}
						else
						{
							// Returning true lets the frame draw; the listener stays and checks
							// again before the next draw.
							return true;
						}

					}
				});

				dialog.show();
			}
		};
		// Runs asynchronously; the callback methods above carry start-up on from here.
		CheckVersionAsyncTask asyncTask = new CheckVersionAsyncTask(callback, this);
		asyncTask.execute();

	}

	/**
	 * Does nothing when "justShow" is true. Otherwise it prepares storage and WX, starts
	 * Initcontacts on its own thread, and posts the routing decision with a delay of 0 to a
	 * handler on the calling thread's looper.
	 */
	private void launch()
	{
		if (getIntent().getBooleanExtra("justShow", false) == false)
		{
			init();
			preferences = getSharedPreferences("login_pre", MODE_PRIVATE);
			friststartPre = getSharedPreferences("start", Context.MODE_PRIVATE);

			final CheckWeiXinLogin checkWeiXinLogin = new CheckWeiXinLogin();

			Thread th = new Thread(new Initcontacts(this));
			th.start();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// "firststart1" defaults to true, so a fresh install takes this branch once;
					// the flag is committed as false before navigating, so later starts skip it.
					if (friststartPre.getBoolean("firststart1", true))
					{
						new InstallInfoAsyncTask(LogoActivity.this).execute();

						// 创建快捷方式
						AppUtils.createShortCut(LogoActivity.this, R.drawable.wy_logo_ic, R.string.app_name);

						SharedPreferences.Editor et = friststartPre.edit();
						et.putBoolean("firststart1", false);
						et.commit();

						gotoWelcomeViewPagerActivity();
					}
					else
					{

						// Saved credentials take priority over a saved WX login. Every failure
						// callback opens LoginActivity; success records the user name in
						// login_user, clears the stored WX login info and opens home.
						if (preferences.getString("userName", null) != null)// 判断用户是否曾经登录过
						{
							// 使用保存的账号自动登录
							String userName = preferences.getString("userName", null);
							String password = preferences.getString("password", null);

							LoginResultCallBack loginResultCallBack = new LoginResultCallBack()
							{

								@Override
								public void connectionUuavailabl(Context context)
								{
									gotoLoginActivity();

								}

								@Override
								public void connectionTimeOut(Context context)
								{
									gotoLoginActivity();

								}

								@Override
								public void connectionError(Context context)
								{
									gotoLoginActivity();
								}

								@Override
								public void systemError(Context context)
								{
									gotoLoginActivity();
								}

								@Override
								public void loginInfoError(Context context)
								{
									gotoLoginActivity();
								}

								@Override
								public void loginSuccess(Account account)
								{
									// 保存用户数据
									SharedPreferences preferences = getSharedPreferences("login_user", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("login_user", account.getUserName());
									editor.commit();

									checkWeiXinLogin.cleanWeiXinLogInfo(getApplicationContext());
									gotoHomeActivity();

								}
							};
							LoginAsyncTask asyncTask = new LoginAsyncTask(null, loginResultCallBack, LogoActivity.this, userName, password);
							asyncTask.execute();

						}
						else
						{
							// Reached only when login_pre holds no userName.
							if (checkWeiXinLogin.ckeckHasLogin(getApplicationContext())) // 判断是否曾经微信登录过
							{
								gotoHomeActivity();
							}
							else
							{
								// 没有任方式登录
								gotoLoginActivity();
							}
						}

					}

				}
			}, 0);
		}

	}

	/**
	 * mkdirs also creates missing parent directories; Connector.getDatabase opens or creates the
	 * LitePal database before anything else uses it.
	 */
	private void init()
	{
		File tempDraft = new File(Consts.IMG_DRAFT_DIR_);
		if (!tempDraft.exists())
		{
			tempDraft.mkdirs();
		}

		Connector.getDatabase();

		// 微信注册
		regToWx(this.getApplicationContext());

		Log.i(TAG, "mScreenWidth : " + VoteApplication.mScreenWidth);
		Log.i(TAG, "mScreenHeight : " + VoteApplication.mScreenHeight);
		Log.i(TAG, "mScreenDensity : " + VoteApplication.mScreenDensity);
		Log.i(TAG, "mScreenDensityDpi : " + VoteApplication.mScreenDensityDpi);
	}

	/**
	 * Static so any Context can call it; each call replaces VoteApplication.api with a new
	 * instance and registers VoteApplication.APP_ID with it.
	 */
	public static void regToWx(Context context)
	{
		// 微信注册
		VoteApplication.api = WXAPIFactory.createWXAPI(context, VoteApplication.APP_ID, true);
		VoteApplication.api.registerApp(VoteApplication.APP_ID);
	}

	/**
	 * Left empty, so pressing back triggers no action from this screen through this hook.
	 */
	@Override
	public void onKeyBack()
	{

	}

	/**
	 * If the splash has already lasted longer than SPLASH_DISPLAY_LENGHT, opens LoginActivity at
	 * once; otherwise it posts the same steps for the remaining time, so a call 1800 ms after
	 * startTime waits 500 ms. overridePendingTransition comes right after finish so the slide
	 * animations apply.
	 */
	private void gotoLoginActivity()
	{
		if (System.currentTimeMillis() - startTime > SPLASH_DISPLAY_LENGHT)
		{
			Intent intent = new Intent();
			intent.setClass(LogoActivity.this, LoginActivity.class);
			LogoActivity.this.startActivity(intent);
			LogoActivity.this.finish();

			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent();
					intent.setClass(LogoActivity.this, LoginActivity.class);
					LogoActivity.this.startActivity(intent);
					LogoActivity.this.finish();

					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}, SPLASH_DISPLAY_LENGHT - (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Same timing rule as gotoLoginActivity, but it opens Host_HomeActivity.
	 */
	private void gotoHomeActivity()
	{

		if (System.currentTimeMillis() - startTime > SPLASH_DISPLAY_LENGHT)
		{

			Intent intent = new Intent(LogoActivity.this, Host_HomeActivity.class);
			LogoActivity.this.startActivity(intent);
			LogoActivity.this.finish();

			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(LogoActivity.this, Host_HomeActivity.class);
					LogoActivity.this.startActivity(intent);
					LogoActivity.this.finish();

					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}, SPLASH_DISPLAY_LENGHT - (System.currentTimeMillis() - startTime));

		}

	}

	/**
	 * Same timing rule again; no custom transition is set here, so the welcome pager opens with
	 * the default animation.
	 */
	private void gotoWelcomeViewPagerActivity()
	{

		if (System.currentTimeMillis() - startTime > SPLASH_DISPLAY_LENGHT)
		{
			Intent intent = new Intent();
			intent.setClass(LogoActivity.this, WelcomeViewPagerActivity.class);
			LogoActivity.this.startActivity(intent);
			LogoActivity.this.finish();
		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent();
					intent.setClass(LogoActivity.this, WelcomeViewPagerActivity.class);
					LogoActivity.this.startActivity(intent);
					LogoActivity.this.finish();
				}
			}, SPLASH_DISPLAY_LENGHT - (System.currentTimeMillis() - startTime));
		}

	}

	/**
	 * 获取手机 ID 信息
	 */
	public static String getDeviceInfo(Context context)
	{
		// Builds JSON with "mac" and "device_id"; an empty device ID falls back to the MAC address
		// and then to ANDROID_ID. Any exception, such as a SecurityException when the phone-state
		// permission is missing, is printed and the method returns null.
		try
		{
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id))
			{
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id))
			{
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Installs only a package whose name and signatures match this app's; any other file is logged
	 * and deleted, and the method returns. The installer intent uses FLAG_ACTIVITY_NEW_TASK and
	 * the package-archive MIME type.
	 */
	private void openAPK(File file)
	{
		Log.e("OpenFile", file.getName());
		if (!hasSameSigner(file))
		{
			Log.e("OpenFile", "package signature mismatch: " + file.getName());
			file.delete();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * Returns false when the archive cannot be parsed or carries no signatures, when its package
	 * name differs from this app's, or when the signature arrays differ in length, order or
	 * content; any exception also gives false.
	 */
	private boolean hasSameSigner(File file)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			{
				return false;
			}
			return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, self.signatures);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

}
