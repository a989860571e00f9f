/*
 * Shows another user's profile as a parallax list: the header holds that user's avatar,
 * background, description, follow counts and follow button, and the rows below are the votes they
 * started or joined, loaded a page at a time. onCreate reads the user ID from the intent, builds
 * the views, the Handler and the adapter, then starts one async task for the profile and one for
 * the first page of votes. The Handler, which the adapter also receives, shows the add-friend
 * result as a toast and treats any other message as a request for the next page. The shared
 * pageNow counter and callback field tie those page requests together.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.MyJoinedAdapter;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.ParallaxScollListView;
import com.quaritra.vote.asyncTasks.ChangedAttendStatusAsyncTask;
import com.quaritra.vote.asyncTasks.GetOtherInfoAsyncTask;
import com.quaritra.vote.asyncTasks.GetOtherListAsyncTask;
import com.quaritra.vote.entity.AddFriendResult;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.OtherUserInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.bitmaputil.BlurUtils;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;

/**
 * 他人首页
 */
public class OtherHomepageActivity extends BaseActivity{
	private ParallaxScollListView mListView;
	private TextView title_tv;
	private ImageView back;
	private View backLayout;
	private ImageView header_backgrond_image;
	private ImageView more;
	private RelativeLayout title_bar_layout;
	private View listheader;// 列表头布局
	private MyJoinedAdapter adapter;
	/**
	 * Next vote page to request; it starts at 1 and only advances after a full page arrives.
	 */
	private int pageNow =1;
	private String OtherUserID;//他人用户id
	private int pageType;//页面类型
	private String nickName;//昵称
	private View bottomlayout;
	private View addfhintandbtnlayout;//添加好友提示和按钮布局
	private ImageView addfbtn;
	private TextView btnhint;
	private Boolean fromaddFriends=false;
	private Boolean hasclick=false;
	/**
	 * Message code that marks an add-friend result, so the Handler can tell it apart from
	 * next-page requests.
	 */
	private int ADD_FRIENDS_SUCEESS=100;
	private String urladdoragree=Consts.HOST+"androidapp/user-friend/addFriend?";
	private Handler handler;
	/**
	 * Assigned in getOtherVoteList and reused by the Handler, so every page request reports to the
	 * same adapter logic.
	 */
	private GetOtherListAsyncTask.GetOtherListCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_homepage);
		// The order matters: the views must exist before the header is filled, and the Handler
		// must exist before the adapter that is handed it.
		setupView();
		getIntentData();
		initHandler();
		initListView();
		adapter=new MyJoinedAdapter(null, this,handler);
		adapter.setOtherPage(true);
		adapter.setLoadding();
		mListView.setAdapter(adapter);
		// Both loads are skipped when the intent carried no ID; the empty list still shows its
		// loading state.
		if(OtherUserID!=null){
			getOtherInfo();
			getOtherVoteList();
		}
	}

	/**
	 * 添加好友结果提示；其他消息加载下一页投票
	 */
	private void initHandler() {
		// The Handler is created in onCreate, so it is bound to the main thread's looper and its
		// toasts and page requests start from the UI thread.
		handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==ADD_FRIENDS_SUCEESS){
				String result=(String)msg.obj;
				// "1" means the request was sent and "2" means it failed; any other result value
				// shows nothing.
				if("1".equals(result)){
					Toast.makeText(getApplicationContext(),"已发送，等待好友确认",1000).show();
				}
				if("2".equals(result)){
					Toast.makeText(getApplicationContext(),"添加好友失败",1000).show();
				}
			}
			else{
				// A new task is built for each page because an AsyncTask instance can only be
				// executed once.
				GetOtherListAsyncTask asyncTask = new GetOtherListAsyncTask(OtherHomepageActivity.this, OtherUserID, pageNow, callback);
				asyncTask.execute();
			}

		}
	};

	}

	/**
	 * 得到other用户发起或者参与过的投票
	 */
	private void getOtherVoteList() {
		callback=new GetOtherListAsyncTask.GetOtherListCallback() {

			@Override
			public void success(ArrayList<JoinedVote> result) {
				// A null result leaves pageNow unchanged, so the next request asks for the same
				// page again.
				if(result==null){
					adapter.setLoadAleady();
				}
				else if(result.size()<10){
					adapter.addJoinedVotes(result);
					adapter.setNoMoreData();
				}
				else{
					adapter.addJoinedVotes(result);
					// A full page of 10 or more moves the counter on, e.g. from 1 to 2, so the
					// next request fetches the following page.
					pageNow++;
					adapter.setLoadAleady();
				}
			}

			@Override
			public void preLoadding() {
				adapter.setLoadding();
			}

			@Override
			public void failed(String msg) {
				// On failure the message is shown and the footer returns to its idle state, so
				// loading can be retried.
				T.showShort(OtherHomepageActivity.this, msg);
				adapter.setLoadAleady();
			}

		};
		GetOtherListAsyncTask asyncTask = new GetOtherListAsyncTask(OtherHomepageActivity.this, OtherUserID, pageNow, callback);
		asyncTask.execute();
	}

	/**
	 * 得到other用户详细信息
	 */
	private void getOtherInfo() {
		GetOtherInfoAsyncTask.GetOtherUserInfoCallback callback = new GetOtherInfoAsyncTask.GetOtherUserInfoCallback() {

			@Override
			public void success(final OtherUserInfo result) {
				// The bottom add-friend bar depends on the friend status in this same result, so
				// it is set up first.
				getAddFriendsShowdata(result);
				HeadSImageView head = (HeadSImageView) listheader
						.findViewById(R.id.head);
				// When the avatar bitmap changes and the user has a head image, a user without a
				// background image gets a blurred background made from the avatar. Otherwise the
				// background is loaded from its URL.
				head.addChangeBitmapObserve(new HeadSImageView.ImageChangedObserve() {

					@Override
					public void changedObserve(Bitmap newBitmap) {
						if(!StringUtil.isEmpty(result.getHeadimage())){
							if(StringUtil.isEmpty(result.getBackgroundimage()) && header_backgrond_image!=null){
								// The avatar is scaled to 400x300 before blurring, so the blur
								// always runs on a bitmap of the same size.
								Bitmap b = Bitmap.createScaledBitmap(newBitmap, 400, 300, true);
								if(b!=null){
									Bitmap blurImage=	 BlurUtils.applyByAlgorithm(OtherHomepageActivity.this, b, 60);
									header_backgrond_image.setImageBitmap(blurImage);
								}
							}
							else{
								ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(result.getBackgroundimage()), header_backgrond_image, ImageloaderUtil.getBackgroudOptions());
							}
						}

					}
				});
				// Tapping the avatar opens the image pager with a one-item URL list and an empty
				// description list; nothing opens when the URL is empty.
				head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String imgUrl=StringUtil.getImageUrl(result.getHeadimage());
						if(!StringUtil.isEmpty(imgUrl)){
							ArrayList<String> imageUrls = new ArrayList<String>(); // 图片链接集合
							ArrayList<String> imageDescriptions = new ArrayList<String>(); // 图片描述集合
							Intent intent = new Intent(OtherHomepageActivity.this,
									ImagePagerActivity.class);
							imageUrls.add(StringUtil.getImageUrl(imgUrl));// 图片链接
							intent.putStringArrayListExtra(
									"imageUrls", imageUrls);
							intent.putStringArrayListExtra(
									"imageDescriptions",
									imageDescriptions);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				});
				TextView description = (TextView) listheader
						.findViewById(R.id.description);
				TextView tv_1 = (TextView) listheader
						.findViewById(R.id.tv_1);
				TextView tv_2 = (TextView) listheader
						.findViewById(R.id.tv_2);
				TextView attend_count = (TextView) listheader
						.findViewById(R.id.attend_count);
				TextView funs_count = (TextView) listheader
						.findViewById(R.id.funs_count);
				final ImageView attentState=(ImageView) listheader.findViewById(R.id.attend_state_img);
				final View attend_loading=  listheader.findViewById(R.id.attend_loading);
				ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(result.getHeadimage()), head, ImageloaderUtil.getCircleHeadrOptions2());
				if (!StringUtil.isEmpty(result.getBackgroundimage()) &&header_backgrond_image!=null ) {
					ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(result.getBackgroundimage()), header_backgrond_image, ImageloaderUtil.getBackgroudOptions());
				}
				TextView each_other_attendtv= (TextView) listheader.findViewById(R.id.each_other_attend_count);
				TextView each_other_attendtv2tv= (TextView) listheader.findViewById(R.id.each_other_attendtv2);
				// The mutual-follow count is shown, and the follow button hidden, only when the
				// signed-in user's ID equals the encrypted form of the viewed ID. An exception is
				// only logged and leaves the layout's default visibility.
				try {
					if (PageState.getInstance().getUserInfo()
							.getUserId()
							.equals(UserAppUtils.encryptUserID(String.valueOf(OtherUserID)))) {
						each_other_attendtv.setVisibility(View.VISIBLE);
						each_other_attendtv.setText(result.getAttend_eachother_count());
						each_other_attendtv2tv.setVisibility(View.VISIBLE);
						attentState.setVisibility(View.GONE);
					} else {
						each_other_attendtv.setVisibility(View.GONE);
						each_other_attendtv2tv.setVisibility(View.GONE);
						attentState.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty description falls back to a placeholder prompt instead of a blank line.
				if(StringUtil.isEmpty(result.getUser_description())){
					description.setText("说点儿什么呢...");
				}
				else{
					description.setText(result.getUser_description().trim());
				}
				tv_1.setText(result.getNikename());
				String agehou="";
				String addr="";
				if(result.getBirthday()==null){
					agehou="";
				}
				else if (result.getBirthday().equals("")) {
					 agehou="";
				}
				else{
					// The third character of the birthday gives the decade, e.g. "1995-03-01"
					// gives ",90后".
					agehou=","+result.getBirthday().charAt(2)+"0后";
				}
				if(result.getProvincename()!=null){
					if (result.getProvincename().equals("")) {
						 addr="";
					}
					else{
						addr=","+result.getProvincename();
					}
				}
				else{
					 addr="";
				}
				String sexStr="";
				// Sex "1" and "2" map to the two gender labels; any other value adds no text.
				if(result.getSex().equals("1")){
					sexStr="女";
				}
				else if(result.getSex().equals("2")){
					sexStr="男";
				}
				
				String decrp=sexStr+agehou + addr;
				// The leading comma is dropped when the sex part is empty, e.g. ",80后,X" becomes
				// "80后,X".
				if(decrp.length()>0&&decrp.charAt(0)==','){
					decrp=decrp.substring(1);
				}
				tv_2.setText(decrp);
				title_tv
						.setText(result.getNikename());
				attend_count.setText(result.getAttention_count()+"");
				funs_count.setText(result.getAttentioned_count()+"");
				// Status 1 shows the jgz image; every other status shows ygz.
				if(result.getStatus()==1){
					attentState.setImageResource(R.drawable.jgz);
				}else{
					attentState.setImageResource(R.drawable.ygz);
				}
				attentState.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click reads the status stored on result, which each success handler
						// updates, so the next tap acts on the new state without reloading the
						// profile.
						switch (result.getStatus()) {
							case 1:
								ChangedAttendStatusAsyncTask.AttendCallback attendCallback=new ChangedAttendStatusAsyncTask.AttendCallback() {
										
										@Override
										public void success(int changedStatus) {
											attentState.setVisibility(View.VISIBLE);
											attend_loading.setVisibility(View.GONE);
											attentState.setImageResource(R.drawable.ygz);
											// Status 1 sends action 1; on success the icon becomes
											// ygz and the status becomes 2.
											result.setStatus(2);
										}
										
										@Override
										public void perloading() {
											attentState.setVisibility(View.GONE);
											attend_loading.setVisibility(View.VISIBLE);
										}
										
										@Override
										public void failed(String msg) {
											T.showShort(OtherHomepageActivity.this, msg);
											attentState.setVisibility(View.VISIBLE);
											attend_loading.setVisibility(View.GONE);
										}
									};
									try {
										ChangedAttendStatusAsyncTask asyncTask = new ChangedAttendStatusAsyncTask(OtherHomepageActivity.this, 
												String.valueOf(result.getOtherUserID()), 1, attendCallback);
										asyncTask.execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								
								break;
							case 2:
								ChangedAttendStatusAsyncTask.AttendCallback attendCallback1=new ChangedAttendStatusAsyncTask.AttendCallback() {
										
										@Override
										public void success(int changedStatus) {
											attend_loading.setVisibility(View.GONE);
											attentState.setVisibility(View.VISIBLE);
											attentState.setImageResource(R.drawable.jgz);
											result.setStatus(1);
										}
										
										@Override
										public void perloading() {
											attend_loading.setVisibility(View.VISIBLE);
											attentState.setVisibility(View.INVISIBLE);
										}
										
										@Override
										public void failed(String msg) {
											T.showShort(OtherHomepageActivity.this, msg);
											attend_loading.setVisibility(View.GONE);
											attentState.setVisibility(View.VISIBLE);
										}
									};
									ChangedAttendStatusAsyncTask asyncTask = null;
									try {
										asyncTask = new ChangedAttendStatusAsyncTask(OtherHomepageActivity.this, 
												String.valueOf(result.getOtherUserID()), result.getStatus()!=1 ? 0 : 1, attendCallback1);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncTask.execute();
								
								break;
							case 3:
								// Status 3 sends action 0; on success it shows jgz and becomes
								// status 1, like the status-2 branch.
								ChangedAttendStatusAsyncTask.AttendCallback attendCallback2=new ChangedAttendStatusAsyncTask.AttendCallback() {
										
										@Override
										public void success(int changedStatus) {
											attentState.setVisibility(View.VISIBLE);
											attend_loading.setVisibility(View.GONE);
											attentState.setImageResource(R.drawable.jgz);
											result.setStatus(1);
										}
										
										@Override
										public void perloading() {
											attentState.setVisibility(View.GONE);
											attend_loading.setVisibility(View.VISIBLE);
										}
										
										@Override
										public void failed(String msg) {
											T.showShort(OtherHomepageActivity.this, msg);
											attentState.setVisibility(View.VISIBLE);
											attend_loading.setVisibility(View.GONE);
										}
									};
									ChangedAttendStatusAsyncTask asyncTask2 = null;
									try {
										asyncTask2 = new ChangedAttendStatusAsyncTask(OtherHomepageActivity.this, 
												String.valueOf(result.getOtherUserID()), 0, attendCallback2);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncTask2.execute();
								
								break;
							default:
								break;
							}
						}
					});
			}
		
			@Override
			public void preLoadding() {

			}

			@Override
			public void failed(String msg) {

			}
		};
	// The profile request runs alongside the vote-list request started in onCreate; the two finish
	// in no fixed order.
	GetOtherInfoAsyncTask asyncTask = new GetOtherInfoAsyncTask(this, OtherUserID, callback);
	asyncTask.execute();
	}

	/**
	 * 初始化本页面的view控件
	 *
	 */
	private void setupView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		back = (ImageView) findViewById(R.id.back);
		backLayout = findViewById(R.id.back_layout);
		// The back area closes the page through finish, so the custom exit animation plays.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherHomepageActivity.this.finish();
			}
		});
		more = (ImageView) findViewById(R.id.more);
		more.setVisibility(View.GONE);
		bottomlayout=findViewById(R.id.bottom_layout);
		addfhintandbtnlayout=findViewById(R.id.add_btn_and_hint_all);
		btnhint=(TextView) addfhintandbtnlayout.findViewById(R.id.listtbttom_addfriends_hint);
		addfbtn=(ImageView) addfhintandbtnlayout.findViewById(R.id.listtbttom_addfriends_btn);
	}

	/**
	 * @param result
	 * 控制添加提示语和按钮
	 */
	private void getAddFriendsShowdata(OtherUserInfo result) {
		Intent intent=getIntent();
		// Three intent flags decide what the bottom bar shows. Only fromaddFriends also makes it a
		// working add-friend button.
		fromaddFriends= intent.getBooleanExtra("fromaddFriends", false);
		Boolean showaddf= intent.getBooleanExtra("showaddf", false);
		Boolean showsure= intent.getBooleanExtra("showsure", false);
		// Friend status 1 shows the bar as it is, 2 greys it out as pending, and 3 hides it.
		if( showaddf!=false){
			int friendship=result.getIsFirendStatus();
			Log.i("friendship",""+friendship);
		switch (friendship){
			case 1:
				bottomlayout.setVisibility(View.VISIBLE);

				break;
			case 2:
				//更改为等待验证，不能点击
				bottomlayout.setVisibility(View.VISIBLE);
				bottomlayout.setBackgroundColor(0xffb8b8b8);
				addfbtn.setImageResource(R.drawable.tianjia2);
				btnhint.setText("等待对方验证");
				bottomlayout.setClickable(false);

				break;
			case 3:
				bottomlayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		if(fromaddFriends!=false){
			int friendship=result.getIsFirendStatus();
			switch (friendship){
				case 1:
					bottomlayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					//更改为等待验证，不能点击
					bottomlayout.setVisibility(View.VISIBLE);
					bottomlayout.setBackgroundColor(0xffb8b8b8);
					addfbtn.setImageResource(R.drawable.tianjia2);
					btnhint.setText("等待对方验证");
					bottomlayout.setClickable(false);
					break;
				case 3:
					bottomlayout.setVisibility(View.GONE);
					break;
				default:
					break;
			}

			// Tapping the bar sends an add request and switches the bar to its pending look at
			// once, without waiting for the result.
			bottomlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//已查看、未添加好友未申请----->申请状态设置addoragree=1,status=2
					AddFriendOrAgree addFriendOrAgree=new AddFriendOrAgree();
					addFriendOrAgree.setAddFriendOrAgreeResultLisenner(new AddFriendOrAgreeResultLisenner() {
						@Override
						public void result(String str) {
							Gson g=new Gson();
							// The reply JSON is parsed into AddFriendResult, and only its
							// isSuccess string is passed on to the Handler.
							AddFriendResult addFriendResult=g.fromJson(str,AddFriendResult.class);
							String issuccess=addFriendResult.getIsSuccess();
							Message msg=Message.obtain();
							msg.what=ADD_FRIENDS_SUCEESS;
							msg.obj=issuccess;
							// The result goes through the Handler, so the toast is shown on the
							// main thread whatever thread the listener runs on.
							handler.sendMessage(msg);
						}
					});
					// The request is sent with action 1, the signed-in user's ID, status "2" and
					// the viewed user's ID.
					addFriendOrAgree.addOrAgree(urladdoragree,1, PageState.getInstance().getUserInfo().getUserId(),"2",""+OtherUserID);
					Log.i("OtherUserID",""+OtherUserID);
					//在回调之前进行状态改变。
					bottomlayout.setVisibility(View.VISIBLE);
					bottomlayout.setBackgroundColor(0xffb8b8b8);
					addfbtn.setImageResource(R.drawable.tianjia2);
					btnhint.setText("等待对方验证");
					bottomlayout.setClickable(false);
				}
			});
			// setOnClickListener makes a view clickable again, so a pending status has to disable
			// clicks once more after the listener is attached.
			if(friendship==2){
				bottomlayout.setClickable(false);
			}

		}
	}

	/**
	 * 从intent中获取传过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		OtherUserID = intent.getStringExtra("OtherUserID");
		pageType = intent.getIntExtra("pageType", -1);
		nickName = intent.getStringExtra("nickName");//未使用
		// An empty ID only shows an error toast; the page still opens.
		if (StringUtil.isEmpty(OtherUserID)) {
			T.showShort(OtherHomepageActivity.this, "参数错误");
		}
	}

	private void initListView() {
		// The header is inflated without a parent, so its views are reached through listheader
		// rather than findViewById on the activity.
		listheader = LayoutInflater.from(this).inflate(
				R.layout.other_listview_header, null);
		mListView = (ParallaxScollListView) findViewById(R.id.listview);
		header_backgrond_image = (ImageView) listheader
				.findViewById(R.id.layout_header_image);
		header_backgrond_image.setImageResource(R.drawable.img_header);
		mListView.setParallaxImageView(header_backgrond_image);
		// The header is added in initListView, which onCreate calls before setAdapter, so it is
		// registered before the adapter.
		mListView.addHeaderView(listheader);
	}

	// 设置背景图宽---通过比例算出来-----防止拉伸变形
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs each time the window gains focus, by which point the views have been measured.
		if (hasFocus) {
			mListView.setViewsBounds(2.0);
		}
	}

    @Override
    public void finish() {
        super.finish();
		// Calling this after super.finish applies the slide animation to this page's exit on every
		// close path.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);//返回时动画
    }

}
