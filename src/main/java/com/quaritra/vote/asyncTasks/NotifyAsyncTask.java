/*
 * Posts a status-bar notification for one incoming NotifyData. On a worker thread, doInBackground
 * checks the network and downloads the sender's head image, recording any failure in exceptionNO.
 * On the UI thread, onPostExecute logs that code, fills the custom notifycontent layout and posts
 * the notification. Static per-category counters and sender-ID lists persist across every task
 * instance, so each new message of a showType merges into that category's notification. clear
 * resets this shared state and cancels the category notifications.
 */
package com.quaritra.vote.asyncTasks;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.entity.NotifyData;
import com.quaritra.vote.util.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NotifyAsyncTask extends AsyncTask<String, String, Drawable> {
	private static final String TAG="NotifyAsyncTask";
	public static int notifyNO = 0;	
	private NotifyData notifyData;
	private Context context;
	private NotificationManager notificationManager;
	// 缓存下载过的图片和对应的url
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * The NotificationManager is fetched up front so onPostExecute can post without another
	 * lookup; title and message are never shown in the notification itself, they only travel as
	 * Intent extras.
	 */
	public NotifyAsyncTask(Context context, NotifyData notifyData,String title, String message)
			throws Exception {
		this.context = context;
		this.notifyData = notifyData;
		this.title=title;
		this.message=message;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 后台运行的子线程
	@Override
	protected Drawable doInBackground(String... params) {
		// With no network the download is skipped, and onPostExecute later falls back to the
		// bundled wy_logo for the avatar.
		if (!ConnectionUtil.isNetworkConnected(context)) {

			exceptionNO = 3;
			return null;
		}
		Drawable iconDrawable = null;
		try {
			// Any IOException, including a malformed URL, becomes code 4; a stream that downloads
			// but cannot be decoded gives a null drawable and code 1.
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
		// The cast relies on getContent yielding a stream for this URL, and the finally closes it
		// whether or not decoding succeeds; createFromStream returns null rather than throwing on
		// undecodable bytes.
		URL m = new URL(url);
		InputStream i = (InputStream) m.getContent();
		try {
			return Drawable.createFromStream(i, "src");
		} finally {
			i.close();
		}
	}

	/**
	 * Outcome code handed from doInBackground to onPostExecute: 0 (field default) success, 1
	 * undecodable image, 3 no network, 4 I/O error; it is only logged, and the notification is
	 * posted regardless.
	 */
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
		
		// All visible content goes through the custom RemoteViews layout: the icon, title and msg
		// views are filled per showType below, and right_icon is filled after the switch.
		Notification.Builder builder = new Notification.Builder(context);		
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),R.layout.notifycontent);
		
		// An unrecognised showType still posts a notification, with that value as its id and the
		// layout's views left at their defaults.
		int showType=notifyData.getShowType();
		switch (showType) {
        case 1:// 提问
        	// The count rises on every notification, while the sender list grows only on a new
        	// sender ID. E.g. three questions from A give count 3 and list [A], so A's nickname
        	// shows with "[3条询问]" before the content; one more from B makes the list size 2, which
        	// switches to the merged "你收到了4条[询问]消息" with the generic logo.
        	count_fq++;
        	if(!sendUserIDs_fq.contains(notifyData.getSendUserID())){
        		sendUserIDs_fq.add(notifyData.getSendUserID());
        	}  
        	// Once two distinct senders are recorded, the merged summary stays until clear runs,
        	// even if the next message comes from an earlier sender.
        	if(sendUserIDs_fq.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_fq+"条[询问]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		// The cast expects the BitmapDrawable that createFromStream produces for
	        		// ordinary bitmap image data.
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				// The count prefix is dropped while the count is 1, so the first message reads
				// "[询问]content" and the second "[2条询问]content".
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_fq<=1?"":count_fq+"条")+"询问]"+notifyData.getContent());			
			}
			break;
        case 2:// 回答
        	// Cases 2 to 6 repeat the question logic with their own counter, sender list and
        	// label, so a change to one branch must be made in all of them.
        	count_cy++;
        	if(!sendUserIDs_cy.contains(notifyData.getSendUserID())){
        		sendUserIDs_cy.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_cy.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_cy+"条[回答]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_cy<=1?"":count_cy+"条")+"回答]"+notifyData.getContent());			
			}
			break;
        case 3:// 评论
        	count_pl++;
        	if(!sendUserIDs_pl.contains(notifyData.getSendUserID())){
        		sendUserIDs_pl.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_pl.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_pl+"条[评论]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_pl<=1?"":count_pl+"条")+"评论]"+notifyData.getContent());			
			}
			break;
        case 4:// 喜欢
        	count_xh++;
        	if(!sendUserIDs_xh.contains(notifyData.getSendUserID())){
        		sendUserIDs_xh.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_xh.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_xh+"条[喜欢]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_xh<=1?"":count_xh+"条")+"喜欢]"+notifyData.getContent());			
			}
			break;
        case 5:// 留言
        	count_ly++;
        	if(!sendUserIDs_ly.contains(notifyData.getSendUserID())){
        		sendUserIDs_ly.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_ly.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_ly+"条[留言]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_ly<=1?"":count_ly+"条")+"留言]"+notifyData.getContent());			
			}
			break;
        case 6:// 求公开
        	count_qgk++;
        	if(!sendUserIDs_qgk.contains(notifyData.getSendUserID())){
        		sendUserIDs_qgk.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_qgk.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_qgk+"条[求公开]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "["+(count_qgk<=1?"":count_qgk+"条")+"求公开]"+notifyData.getContent());			
			}
			
			break;
        case 7:// 加好友
        	// Add-friend differs only in the single-sender text: a fixed request sentence replaces
        	// the count and content, so count_jhy appears only in the merged summary.
        	count_jhy++;
        	if(!sendUserIDs_jhy.contains(notifyData.getSendUserID())){
        		sendUserIDs_jhy.add(notifyData.getSendUserID());
        	}  
        	if(sendUserIDs_jhy.size()>=2){
    			mRemoteViews.setImageViewResource(R.id.icon, R.drawable.logo150);  
    			 String str="你收到了"+count_jhy+"条[加好友]消息";
    			mRemoteViews.setTextViewText(R.id.title, str);
    			mRemoteViews.setTextViewText(R.id.msg, "");			
    		} 
        	
        	else{
        		Bitmap bit;
	        	if(iconDrawable!=null){
	        		bit = ((BitmapDrawable)iconDrawable).getBitmap();					
				}else{
					bit = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.wy_logo)).getBitmap();
				}   
				mRemoteViews.setImageViewBitmap(R.id.icon, bit);	
				mRemoteViews.setTextViewText(R.id.title, notifyData.getNikename());
				mRemoteViews.setTextViewText(R.id.msg, "请求加你为好友");			
			}
			break;
		}
        
        // NEW_TASK is needed because the context may not be an Activity; SINGLE_TOP reuses a top
        // instance of Host_HomeActivity, which then gets these extras through onNewIntent rather
        // than onCreate.
        Intent intent = new Intent(context, Host_HomeActivity.class);		
        
        // These key strings must match the ones the receiving activity looks up.
        intent.putExtra("NOTIFICATION_TAG", notifyData.getType());
        
        intent.putExtra("NOTIFICATION_TITLE",title);
        intent.putExtra("NOTIFICATION_MESSAGE",message);		
        
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		mRemoteViews.setImageViewResource(R.id.right_icon, R.drawable.login_logo);
		
		
		builder.setContent(mRemoteViews)
        .setSmallIcon(R.drawable.iccc)
		// 通知首次出现在通知栏，带上升动画效果的
        .setTicker("您有一条新的消息")	   
        .setWhen(System.currentTimeMillis())   
        .setContentIntent(PendingIntent.getActivity(context, 0, intent,
		Intent.FLAG_ACTIVITY_NEW_TASK))
        .setAutoCancel(true);
        
        Notification notification = builder.build();
		// Assigning flags replaces whatever the builder set, leaving only auto-cancel, which
		// setAutoCancel already requested.
		notification.flags = Notification.FLAG_AUTO_CANCEL;	
		
		// 通知效果设置：指示灯+响铃+震动
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The id is the showType, so a later notification of the same category replaces the
		// earlier one in place. That is why its counts are cumulative, and why clear cancels ids 1
		// to 7.
		notificationManager.notify(notifyData.getShowType(), notification);// 发起通知
		// The latest type is written to a static field on the activity after posting, so with
		// several tasks the last one to finish wins.
		Host_HomeActivity.isSwitchType=notifyData.getType();
	}
	/**
	 * These counts are static, so they accumulate across every task instance in the process until
	 * clear resets them.
	 */
	private static int count_fq;
	private static int count_cy;
	private static int count_pl;
	private static int count_xh;
	private static int count_ly;
	private static int count_qgk;
	private static int count_jhy;
	/**
	 * The sender lists are public, so code outside this class can read or clear them as well.
	 */
	public static ArrayList<String> sendUserIDs_fq=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_cy=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_pl=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_xh=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_ly=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_qgk=new ArrayList<String>();
	public static ArrayList<String> sendUserIDs_jhy=new ArrayList<String>();
	
	/**
	 * After this reset, the next notification of any type starts again in the single-sender form
	 * with no count prefix. The context is used only to reach the NotificationManager.
	 */
	public static void clear(Context context) {
		sendUserIDs_cy.clear();
		sendUserIDs_fq.clear();
		sendUserIDs_jhy.clear();
		sendUserIDs_ly.clear();
		sendUserIDs_pl.clear();
		sendUserIDs_qgk.clear();
		sendUserIDs_xh.clear();
		
		count_fq=count_cy=count_pl=count_xh=count_ly=count_qgk=count_jhy=0;
		notifyNO=0;
		
		NotificationManager	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(2);// 回答
		notificationManager.cancel(1);// 问
		notificationManager.cancel(7);// 加好友
		notificationManager.cancel(5);// 留言
		notificationManager.cancel(3);// 评论	
		notificationManager.cancel(6);// 求公开	
		notificationManager.cancel(4);// xihuan
	}
	
	/**
	 * Read only when building the Intent extras in onPostExecute.
	 */
	public  String title;// 标题	
	private String message;//信息内容

}
