/*
 * Shows the current user's own questions in a parallax list under a profile header. onCreate
 * builds the callback, then the handler and then the adapter, and inflates the header. It fills
 * the header from the cached MineInfo, or fetches that first, and then requests page 1. The
 * adapter holds the handler, and each message it sends starts the load of page pageNow. Results
 * come back through the GetMyQuestionCallback, which appends rows, advances pageNow and sets the
 * adapter's loading state.
 */
package com.quaritra.vote.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.MyQuestionAdapter;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.ParallaxScollListView;
import com.quaritra.vote.asyncTasks.MineInfoAsyncTask;
import com.quaritra.vote.asyncTasks.MyQuestionAsyncTask;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.MyQuestion;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BlurUtils;

import java.util.ArrayList;

public class MyQuestionActivity extends BaseActivity {

	private static final String TAG = "MyQuestionActivity";
	private ParallaxScollListView mListView;
	private MyQuestionAdapter adapter;
	/**
	 * This handler is given to the adapter when the adapter is built. Any message it receives
	 * starts a fetch of the page held in pageNow.
	 */
	private Handler handler;
	private MyQuestionAsyncTask.GetMyQuestionCallback callback;
	/**
	 * This is the 1-based page to request next. It advances only after a full page arrives.
	 */
	private int pageNow = 1;
	private ImageView mImageView;
	private MineInfo mineInfo;
	HeadSImageView head;
	ImageView backgroud;
	private MineInfoAsyncTask.MineInfoCallBack callBack;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_homepage);
		findViewById(R.id.more).setVisibility(View.GONE);
		// The order matters. The adapter receives the handler when it is built, and both the
		// handler and onCreate's first task use the callback, so these must exist before
		// initAdapter runs.
		initCallback();
		initHandler();
		initAdapter();
		final View header = setupView();
		// Without a cached MineInfo, the header is filled only after the fetch succeeds and stores
		// one. If the fetch fails, a toast is shown and the header keeps what setupView set.
		if(PageState.getInstance().getMineInfo()==null)
		{
			callBack = new MineInfoAsyncTask.MineInfoCallBack() {

				@Override
				public void sysErr() {
					Toast.makeText(MyQuestionActivity.this, "系统忙,请稍后再试...", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void success(MineInfo minfo) {
					PageState.getInstance().setMineInfo(minfo);
					setTitle(header);
				}

				@Override
				public void connectUnavailable() {
					Toast.makeText(MyQuestionActivity.this, "无可用网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void connectTimeOut() {
					Toast.makeText(MyQuestionActivity.this, "连接超时请重试", Toast.LENGTH_SHORT).show();
				}
			};
			MineInfoAsyncTask asyncTask2 = new MineInfoAsyncTask(callBack, MyQuestionActivity.this);
			asyncTask2.execute();
		}else{
			setTitle(header);
		}
		mListView.setAdapter(adapter);
		MyQuestionAsyncTask asyncTask = new MyQuestionAsyncTask(MyQuestionActivity.this, pageNow, callback);
		asyncTask.execute();
	}
	
	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}

	private View setupView() {
		((TextView)findViewById(R.id.title_tv)).setText("我的问题");
		View back = findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});
		View header = LayoutInflater.from(this)
				.inflate(R.layout.listview_header, null);
		backgroud = (ImageView) header
				.findViewById(R.id.layout_header_image);
		head = (HeadSImageView) header.findViewById(R.id.head);
		final MineInfo info = PageState.getInstance().getMineInfo();
		// With no profile, or with neither an avatar nor a background image, the header uses the
		// default background drawable.
		if(info==null||(StringUtil.isEmpty(info.getHeadimage())
				&&StringUtil.isEmpty(info.getBackgroundimage()))){
			backgroud.setImageResource(R.drawable.img_header);
		}
		// When there is an avatar but no background image, a blurred copy of the avatar becomes
		// the background. Each new head bitmap is scaled to 400x300 and blurred with a value of
		// 60.
		if(info!=null&&StringUtil.isEmpty(info.getBackgroundimage())
				&&!StringUtil.isEmpty(info.getHeadimage())){
			head.addChangeBitmapObserve(new HeadSImageView.ImageChangedObserve() {
				@Override
				public void changedObserve(Bitmap newBitmap) {
					// The profile fields are read again when the bitmap changes. If a background
					// image exists by then, it is loaded in place of the blur.
					if(!StringUtil.isEmpty(info.getHeadimage())){
						if(StringUtil.isEmpty(info.getBackgroundimage())){
							Bitmap b = Bitmap.createScaledBitmap(newBitmap, 400, 300, true);
							if(b!=null){
								Bitmap blurImage = BlurUtils.applyByAlgorithm(MyQuestionActivity.this, b,60);
								backgroud.setImageBitmap(blurImage);
							}
						}else{
							ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(info.getBackgroundimage()), backgroud,ImageloaderUtil.getBackgroudOptions());
						}
					}
				}
			});
		}
		mListView = (ParallaxScollListView) findViewById(R.id.listview);
		mListView.setParallaxImageView(backgroud);
		mListView.addHeaderView(header);
		return header;
	}

	
	private void initAdapter() {
		adapter = new MyQuestionAdapter(null, this, handler);
	}

	private void initCallback() {
		callback = new MyQuestionAsyncTask.GetMyQuestionCallback() {

			@Override
			public void success(
					ArrayList<MyQuestion> myQuestions) {
				// A null result only ends the loading state. A page with fewer than 10 rows is
				// appended and marks the end of the data. A page with 10 or more rows is appended
				// and moves pageNow on, for example from 1 to 2.
				if (myQuestions == null) {
					adapter.setLoadAleady();
				} else if (myQuestions.size() < 10) {
					adapter.addMyQuestions(myQuestions);
					adapter.setNoMoreData();
				} else {
					adapter.addMyQuestions(myQuestions);
					pageNow++;
					adapter.setLoadAleady();
				}
			}

			@Override
			public void failed(String msg) {
				adapter.setLoadAleady();
			}

			@Override
			public void preLoadding() {
				adapter.setLoadding();
			}
		};
	}

	/**
	 * Loads the current page of questions whenever a message arrives.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				MyQuestionAsyncTask asyncTask = new MyQuestionAsyncTask(MyQuestionActivity.this, pageNow, callback);
				asyncTask.execute();
			}
		};
	}

	private void setTitle(View header){
		ImageView head = (ImageView) header.findViewById(R.id.head);
		// This method reads MineInfo without a null check. onCreate calls it only after checking
		// that one is cached, or from the fetch's success path.
		mineInfo = PageState.getInstance().getMineInfo();
		ImageView backgroud = (ImageView) header.findViewById(R.id.layout_header_image);
		String backurl = StringUtil.getImageUrl(mineInfo.getBackgroundimage());
		if(!StringUtil.isEmpty(backurl)){
			ImageLoader.getInstance().displayImage(backurl, backgroud,ImageloaderUtil.getBackgroudOptions());
		}
		TextView description = (TextView) header.findViewById(R.id.description);
		View bianji_layout = header.findViewById(R.id.bianji_layout);
		TextView tv1 = (TextView) header.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) header.findViewById(R.id.tv_2);
		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(mineInfo.getHeadimage()), head,ImageloaderUtil.getCircleHeadrOptions2());
		if (StringUtil.isEmpty(mineInfo.getUser_description())) {
			description.setText("");
			bianji_layout.setVisibility(View.GONE);
		} else {
			description.setText(mineInfo.getUser_description());
			bianji_layout.setVisibility(View.VISIBLE);
		}
		tv1.setText(mineInfo.getNikename());
		String agehou = null;
		if(mineInfo.getBirthday()==null){
			agehou = "";
		}else if(mineInfo.getBirthday().equals("")){
			agehou = "";
		}else{
			agehou = mineInfo.getBirthday();
			agehou = ","+agehou.charAt(2)+"0后";
		}
		String addr = null;
		if(mineInfo.getProvincename()!=null){
			if(mineInfo.getProvincename().equals("")){
				addr = "";
			}else{
				addr = ","+mineInfo.getProvincename();
			}
		}else{
			addr = "";
		}
		// The line is built as sex, then age, then province. Sex "1" gives 女, any other non-empty
		// value gives 男, and an empty or null sex adds nothing. For example, sex "1", birthday
		// "1988-…" and province "X" give "女,80后,X".
		String decrp = 
				(mineInfo.getSex()==null?"":mineInfo.getSex().equals("")?
				"":(mineInfo.getSex().equals("1")?"女":"男"))+
				agehou+
				addr;
		// When sex is empty, the text starts with the age or province comma, so that comma is
		// removed. For example, ",80后,X" becomes "80后,X".
		if (decrp.length()>0&&decrp.charAt(0)==',') {
			decrp = decrp.substring(1);
		}
		tv2.setText(decrp);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// setViewsBounds(2) runs each time the window regains focus, not only the first time.
		if (hasFocus) {
			mListView.setViewsBounds(2);
		}
	}
}
