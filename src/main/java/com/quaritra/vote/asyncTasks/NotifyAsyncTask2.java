/*
 * Shows an in-app banner at the top of Host_HomeActivity for incoming NotifyData, using
 * NiftyNotificationView. doInBackground downloads the sender's avatar the same way NotifyAsyncTask
 * does. onPostExecute crops that avatar into a circle, or falls back to the bundled head image. It
 * then puts a fresh RelativeLayout, tagged with a fixed id, into the activity's content
 * FrameLayout as the banner's host, replacing any earlier one, and shows the title and content
 * there. Tapping the banner moves the activity to its message tab, and nothing is shown if the
 * activity instance is null or finishing.
 */
package com.quaritra.vote.asyncTasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.entity.NotifyData;
import com.quaritra.vote.util.CircleBitmapUtil;
import com.quaritra.vote.util.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description  使用 NiftyNotification 的顶部弹窗通知
 */
public class NotifyAsyncTask2 extends AsyncTask<String, String, Drawable> {
	private static final String TAG="NotifyAsyncTask";	
	/**
	 * A fixed id marks the banner's host view, so a later task can find and remove the host an
	 * earlier task added.
	 */
	private static final int NOTIFYVIEWID=125142305;
	// 缓存下载过的图片和对应的url
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public static ArrayList<String> sendUserIDs=new ArrayList<String>();
	
	private NotifyData notifyData;
	
	private View notifyView;	
	
	private Context context;
	
	public String title;
	
	public NotifyAsyncTask2(Context context, NotifyData notifyData,String title)
			throws Exception {
		this.context = context;
		this.notifyData = notifyData;
		this.title=title;		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 后台运行的子线程
	@Override
	protected Drawable doInBackground(String... params) {
		// Same outcome codes as the other task: 3 no network, 1 undecodable image, 4 I/O error, 0
		// success; they are only logged.
		if (!ConnectionUtil.isNetworkConnected(context)) {

			exceptionNO = 3;
			return null;
		}
		Drawable iconDrawable = null;
		try {
			iconDrawable = loadImageFromUrl(notifyData.getHeadimage());
			// 缓存下载过的图片
			imageCache.put(notifyData.getHeadimage(),
					new SoftReference<Drawable>(iconDrawable));
			if (iconDrawable == null) {
				exceptionNO = 1;
			}
		} catch (IOException errorMsg) {
			errorMsg.printStackTrace();
			exceptionNO = 4;
		}

		// 返回结果集
		return iconDrawable;
	}

	// 加载网络图片（返回Drawable类型）
	public Drawable loadImageFromUrl(String url) throws IOException {
		URL m = new URL(url);
		InputStream i = (InputStream) m.getContent();
		try {
			return Drawable.createFromStream(i, "src");
		} finally {
			i.close();
		}
	}

	private int exceptionNO;

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Drawable iconDrawable) {
		switch (exceptionNO) {
		case 1:
			Log.i(TAG, "图片下载失败");
			break;
		case 3:
			Log.i(TAG, "网络不可用");
			break;
		case 4:
			Log.i(TAG, "连接超时请重试");
			break;
		}
		// Two text lines fit the title and the content, which are joined by a newline when the
		// banner is built.
		Configuration cfg = new Configuration.Builder()
		.setAnimDuration(700)		
		.setDispalyDuration(1500)		
		.setBackgroundColor("#77000000")			
		.setTextColor("#FFcccccc")			
		.setIconBackgroundColor("#77000000")		
		.setTextPadding(5)		
		.setTextLines(2)			
		.setTextGravity(Gravity.CENTER_VERTICAL)	
		.build();
		Drawable myDrawable;
		if(iconDrawable!=null){
			Bitmap bitmap  = ((BitmapDrawable)iconDrawable).getBitmap();
        	// Only the downloaded avatar is cropped to a circle; the fallback head resource is
        	// used as is.
        	Bitmap circleImageView = CircleBitmapUtil.getCircleSBitmap(bitmap);
             myDrawable=new BitmapDrawable(circleImageView);
		}else{
			myDrawable=context.getResources().getDrawable(R.drawable.head);			
		}
		
		// The check comes after the download, because the activity may have finished while the
		// image loaded.
		if(Host_HomeActivity.getInstance()==null || Host_HomeActivity.getInstance().isFinishing()){
			return;
		}
		FrameLayout root=(FrameLayout)Host_HomeActivity.getInstance().findViewById(android.R.id.content);
		// Removing the old host first keeps a single view with NOTIFYVIEWID under content; with
		// several, findViewById would return only the first of them.
		View oldView=root.findViewById(NOTIFYVIEWID);
		if(oldView!=null){
			root.removeView(oldView);
			notifyView=null;			
		}
		notifyView=new RelativeLayout(Host_HomeActivity.getInstance());
		notifyView.setId(NOTIFYVIEWID);
		root.addView(notifyView);
		// The host is passed to NiftyNotificationView by id, so it must already be attached to the
		// content view at this point.
		if(Host_HomeActivity.getInstance()!=null && Host_HomeActivity.getInstance().findViewById(NOTIFYVIEWID)!=null){
			NiftyNotificationView.build(Host_HomeActivity.getInstance(), title+"\n"+notifyData.getContent(), Effects.slideOnTop, NOTIFYVIEWID,cfg)
			.setIcon(myDrawable)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChangePage();
				}
			})
			.show();
		}
	}
	/**
	 * Switches the tab host to "message", sets mSelectPosition to 4 and checks radio_message so
	 * the bottom bar matches. It needs the activity instance to still exist when the banner is
	 * tapped.
	 */
	private void ChangePage() {
		Host_HomeActivity.getInstance().mTabHost.setCurrentTabByTag("message");
		RadioGroup radiogroup=(RadioGroup)Host_HomeActivity.getInstance().findViewById(R.id.radiogroup);
		RadioButton radio_message=(RadioButton)radiogroup.findViewById(R.id.radio_message);
		Host_HomeActivity.getInstance().mSelectPosition = 4;
		radio_message.setChecked(true);
	}

}
