/*
 * Shows the details of one viewpoint, chosen by the "pointID" intent extra, on a two-page
 * pull-to-next layout with a bar of contribution, comment and share actions. onCreate reads the
 * extras and binds the views. If the intent also carried a question id, it builds the pages and
 * click listeners at once. It then starts GetViewBarAsyncTask, whose callback fills the bar,
 * stores the question id the server returns, and builds the pages and listeners if they were not
 * built yet. The static title field lets the static setTitle animate the header from the
 * page-select listener.
 */
package com.quaritra.vote.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.pulltonextlayout.OnItemSelectListener;
import com.mingle.pulltonextlayout.PullToNextLayout;
import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.GDModel.FirstModel;
import com.quaritra.vote.activity.GDModel.SecondModel;
import com.quaritra.vote.asyncTasks.DownLoadImage;
import com.quaritra.vote.asyncTasks.DownLoadImage.DownLoadImageCallBack;
import com.quaritra.vote.asyncTasks.GetViewBarAsyncTask;
import com.quaritra.vote.asyncTasks.SendMes2ServeTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.ViewAbout;
import com.quaritra.vote.util.GetShareLinkUtil;
import com.quaritra.vote.util.ShowShareDialogUtil;
import com.quaritra.vote.util.ShowShareDialogUtil.OnClicKShowDialogLisener;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BitmapZipUtil;
import com.quaritra.vote.util.usu.NetUtils;
import com.quaritra.vote.wxapi.WeiXinShare;

import java.util.ArrayList;

public class VoteViewDetailsActivity extends BaseActivity{
	private PullToNextModelAdapter adapter;
	private PullToNextLayout pullToNextLayout;
	
	/**
	 * Static so that setTitle can reach it; set in setupView and cleared in onDestroy.
	 */
	public static TextView title;
	private View back_layout;
	private RelativeLayout content;
	private View layout_gongxian;
	private TextView gongxian_tv;
	private View layout_pinglun;
	private TextView pinglun_tv;
	private View layout_share;
	private String pointID;//观点id
	private String questionId;//观点对应的调查id
	/**
	 * These two flags make initModel and initListencer run once, whether they are first called
	 * from onCreate or from the success callback.
	 */
	private boolean modelInited;
	private boolean listencerInited;

	private final String POINTID="pointID";
	private final String ID="QESTION_ID";
	private final String USERID="USER_ID";
	private final String IS_FROM_PIONTVIEW="fromViewPoiont";
	//让网络获得观点详情后在再加载列表数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vote_view_detail_activity);
		
		getData();
		// getData calls finish() when the extra is missing, but finish() does not stop onCreate,
		// so this return keeps the view setup and network request from running.
		if (pointID == null) {
			return;
		}
		setupView();
		// Must come before the task is built, since the callback field is passed to it and would
		// otherwise still be null.
		initCallback();
		// Without a question id from the intent, building the pages waits for the server reply,
		// which supplies the id.
		if (!StringUtil.isEmpty(questionId)) {
			initModel();
			initListencer();
		}
		GetViewBarAsyncTask task = new GetViewBarAsyncTask(callback, PageState.getInstance().getUserInfo().getUserId(), pointID);
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		// Another instance may have reassigned the shared static field since, so it is cleared
		// only while it still holds this activity's own header view.
		if (title != null && title == findViewById(R.id.title)) {
			title = null;
		}
		super.onDestroy();
	}

	private void initListencer() {
		listencerInited=true;
		// The listeners read pointID and questionId when clicked, not when registered, so they see
		// the id the server callback stores later.
		back_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		layout_pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VoteViewDetailsActivity.this,ViewCommentActivity.class);
				intent.putExtra(POINTID,pointID);
				startActivity(intent);
				nextPage();
			}
		});
		layout_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The five callbacks are taken in order. The first opens ShareToWYactivity with
				// the question id, the second opens ShareFriendActivity, the third and fourth only
				// show a toast, and the last just closes the dialog.
				ShowShareDialogUtil.BuildeDialog(false, VoteViewDetailsActivity.this, 
						new OnClicKShowDialogLisener() {
							
							@Override
							public void adoutViewDoSomething(Dialog Mdialog) {
								Intent intent=new Intent(getApplicationContext(),ShareToWYactivity.class);
								intent.putExtra(ID, questionId);
								startActivity(intent);
								Mdialog.dismiss();
							}
						},  

						new OnClicKShowDialogLisener() {//微信好友

							@Override 
							public void adoutViewDoSomething(Dialog Mdialog) {

								// When offline, the dialog stays open and only the toast is shown.
								if(NetUtils.isConnected(getApplicationContext())){
									Intent intent= new Intent(getApplicationContext(),ShareFriendActivity.class);
									intent.putExtra(ID, questionId);
									intent.putExtra(POINTID, pointID);
									intent.putExtra(IS_FROM_PIONTVIEW, true);
									startActivity(intent);
									Mdialog.dismiss();
								}else{
									Toast.makeText(getApplicationContext(), "网络不可用", 1000).show();
								}
							} 
						},
						new OnClicKShowDialogLisener() {//朋友圈

							@Override
							public void adoutViewDoSomething(Dialog Mdialog) {
								Toast.makeText(getApplicationContext(), "暂不支持", 1000).show();
							}
						}, 
						
						new OnClicKShowDialogLisener() {
							
							@Override
							public void adoutViewDoSomething(Dialog Mdialog) {
								Toast.makeText(getApplicationContext(), "暂不支持", 1000).show();
							}
						}, new OnClicKShowDialogLisener() {
							
							@Override
							public void adoutViewDoSomething(Dialog Mdialog) {
								Mdialog.dismiss();
								
							}
						}).show();
			}
		});
		
	}
	//分享微信。
		private void woChatShare(final Context context,final int modle,
				final String shareTitle, final String description, final String URL,final String questionid,final String imageurl,final String modelType) {
			// Both outcomes of the image download end in the same share. A failed download falls
			// back to the bundled logo, and either way the share is reported to the server with
			// modle as the method type, e.g. 1 becomes "1".
			DownLoadImage downLoadImage=new DownLoadImage();
			DownLoadImageCallBack callBack=new DownLoadImageCallBack() {
				
				@Override
				public void success(Bitmap imagebitmap) {
					LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View  view= inflate.inflate(R.layout.share_imageview_layout, null);
					ImageView imageView=(ImageView) view.findViewById(R.id.imageView_wy_logo);
					imageView.setImageBitmap(BitmapZipUtil.compressImage(imagebitmap));
					WeiXinShare mWeixinShare = new WeiXinShare(context);
					mWeixinShare.SetWeiXinShareInfo(shareTitle, description, ""+GetShareLinkUtil.GetShareLink(questionid, PageState.getInstance().getUserInfo().getUnioID(),modelType), imageView);
					mWeixinShare.doWeixinShare(modle);
					//发到服务器。
					sendMess2Server(questionid,PageState.getInstance().getUserInfo().getUnioID(), String.valueOf(modle));
				}
				@Override
	            public void fail(String errorInfo) {
					Log.i("infomsg", ""+errorInfo);
					LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View  view= inflate.inflate(R.layout.share_imageview_layout, null);
					ImageView imageView=(ImageView) view.findViewById(R.id.imageView_wy_logo);
					imageView.setImageResource(R.drawable.wayanlogo64);
					WeiXinShare mWeixinShare = new WeiXinShare(context);
					mWeixinShare.SetWeiXinShareInfo(shareTitle, description, ""+GetShareLinkUtil.GetShareLink(questionid, PageState.getInstance().getUserInfo().getUnioID(),modelType), imageView);
					mWeixinShare.doWeixinShare(modle);
					//发到服务器。
					sendMess2Server(questionid,PageState.getInstance().getUserInfo().getUnioID(), String.valueOf(modle));
				}
			};
			
			
			// The callback is registered before execute so that a finished download always has
			// somewhere to go.
			downLoadImage.setImageCallBack(callBack);
			//给任务传递参数
			downLoadImage.execute(new String[]{imageurl});
		}
		//调用asynctask去发消息到服务。
		private void sendMess2Server(String questionId,String unionId, String methodType) {
			// Starts the request and does not wait for its result.
			SendMes2ServeTask task=new SendMes2ServeTask(questionId, unionId, methodType);					
			task.execute("");
		}
	private void getData() {
		Intent intent = getIntent();
		pointID=intent.getStringExtra(POINTID);
		// The question id is read under the literal key "questionId", not the ID constant; a null
		// here just delays building the pages until the server reply.
		questionId=intent.getStringExtra("questionId");
		if (pointID==null) {
			Toast.makeText(getApplicationContext(), "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private GetViewBarAsyncTask.Callback callback;
	private void initCallback() {
		callback = new GetViewBarAsyncTask.Callback() {
			// Allows two retries after the first failure. The count goes 2 to 1 on the first
			// failure and 1 to 0 on the second; the third failure shows the error toast and stops,
			// so at most three requests are made.
			private int repiteCount = 2;

			@Override
			public void success(final ViewAbout viewInfo) {
				// Overwrites any id from the intent, so later clicks and initModel use the
				// server's id.
				questionId= String.valueOf(viewInfo.getQuestionId());
				hideLoadding();
				gongxian_tv.setText(viewInfo.getAnswerCount()+"人贡献");
				// A count of 0 shows the bare label; a count of 5 shows "5评论".
				pinglun_tv.setText(viewInfo.getCommentNum()==0?"评论":viewInfo.getCommentNum()+"评论");
				layout_gongxian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VoteViewDetailsActivity.this,DetailsActivity.class);
						intent.putExtra("questionId",String.valueOf(viewInfo.getQuestionId()));
						startActivity(intent);
						nextPage();
					}
				});
				
				if (!modelInited) {
					initModel();
				}
				if (!listencerInited) {
					initListencer();
				}
			}

			@Override
			public void perExecute() {
				showLoadding();
			}

			@Override
			public void failed(String errorMsg) {
				hideLoadding();
				if (repiteCount<=0) {
					Toast.makeText(VoteViewDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}else {
					repiteCount--;
					// Passing this reuses the same callback object, so repiteCount carries over
					// from one retry to the next.
					GetViewBarAsyncTask task = new GetViewBarAsyncTask(this, PageState.getInstance().getUserInfo().getUserId(), pointID);
					task.execute();
				}
			}
		};
	}
	
	/**
	 * Over 1000 ms the header moves from 400 px below its place up to 0 and its alpha goes from
	 * 0.5 to 1. The repeated final value makes both reach their end at the halfway point and hold
	 * there. Requires title to be set, so setupView must have run first.
	 */
	public static void setTitle(String string) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator translationY = ObjectAnimator.ofFloat(title, "translationY", 400,0,0);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(title, "alpha", 0.5f,1f,1f);
		translationY.setDuration(1000);
		alpha.setDuration(1000);
		set.playTogether(translationY,alpha);
		set.start();
		title.setText(string);
	}

	private void initModel() {
		ArrayList<PullToNextModel> mockData = new ArrayList<PullToNextModel>();
		// Adapter positions follow the order the models are added: 0 is the first model and 1 the
		// viewAbout model.
		mockData.add(new FirstModel(pointID));
		//关于观点
		SecondModel viewAbout = new SecondModel(this, pointID,questionId);
		mockData.add(viewAbout);
		adapter = new PullToNextModelAdapter(this, mockData);
		pullToNextLayout.setAdapter(adapter);
		pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {

			@Override
			public void onSelectItem(int position, View view) {
				// Positions without a case leave the header text unchanged.
				switch (position) {
				case 0:
					setTitle("投票观点");
					break;
				case 1:
					setTitle("全体数据");
					break;
				case 2:
					setTitle("微信朋友圈平均数据");
					break;
				case 3:
					setTitle("我的微信朋友圈数据");
					break;
				}
			}
		});
		modelInited = true;
	}



	private void setupView() {
		
		// Assigning the static field here is what later lets onDestroy tell whether the field
		// still holds this activity's header view.
		title = (TextView) findViewById(R.id.title);
		back_layout = findViewById(R.id.back_layout);
		content = (RelativeLayout) findViewById(R.id.content);
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		
		layout_share = findViewById(R.id.layout_share);
		layout_gongxian = findViewById(R.id.layout_gongxian);
		layout_pinglun = findViewById(R.id.layout_pinglun);
		gongxian_tv = (TextView) findViewById(R.id.gongxian_tv);
		pinglun_tv = (TextView) findViewById(R.id.pinglun_tv);
	}
}
