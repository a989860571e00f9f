/*
 * Shows a list of joined votes under a profile header, loaded page by page. The header takes its
 * name, avatar, description and a sex/decade/province line from the MineInfo held by PageState.
 * Its background comes either from the stored background image or from a blurred copy of the
 * avatar. onCreate fetches page 1 with MyJoinedAsyncTask, and each message posted to the Handler
 * given to MyJoinedAdapter starts the next fetch. The shared callback appends each page to the
 * adapter and advances pageNow only after a full page.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.MyJoinedAdapter;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.ParallaxScollListView;
import com.quaritra.vote.asyncTasks.MyJoinedAsyncTask;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.MineInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.bitmaputil.BlurUtils;

import java.util.ArrayList;

public class MyJoinedActivity extends BaseActivity {

	private MyJoinedAdapter adapter;
	/**
	 * The next page to request; it starts at 1 and only the success callback moves it forward.
	 */
	private int pageNow = 1;
	private Handler handler;
	private MyJoinedAsyncTask.GetMyJoinedCallback callback;
	private ParallaxScollListView mListView;
	private ImageView mImageView;
	private MineInfo mineInfo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_homepage);
		more = findViewById(R.id.more);
		more.setVisibility(View.GONE);
		// The adapter is built with the handler, so initHandler runs before initAdapter. setupView
		// must precede setTitle, which reads the mineInfo it assigns.
		initCallback();
		initHandler();
		initAdapter();
		View header = setupView();
		setTitle(header);
		mListView.setAdapter(adapter);
		MyJoinedAsyncTask asyncTask = new MyJoinedAsyncTask(this, pageNow,
				callback);
		asyncTask.execute();

	}

	@Override
	public void onKeyBack() {
		super.onKeyBack();
		prePage();
	}

	private View back;
	private View more;
	HeadSImageView head;
	ImageView backgroud;

	private View setupView() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("我的回答");
		back = findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyJoinedActivity.this.finish();
				// Finishes first, then calls prePage, matching what onKeyBack does after its super
				// call.
				MyJoinedActivity.this.prePage();
			}
		});

		mineInfo = PageState.getInstance().getMineInfo();
		View header = LayoutInflater.from(this).inflate(
				R.layout.listview_header, null);
		backgroud = (ImageView) header
				.findViewById(R.id.layout_header_image);
		head = (HeadSImageView) header.findViewById(R.id.head);

		backgroud.setImageResource(R.drawable.img_header);
		final MineInfo info = PageState.getInstance().getMineInfo();
		// Blurs the avatar only when there is a head image but no background image; with a
		// background image set, the ImageLoader call below fills the view instead.
		head.addChangeBitmapObserve(new HeadSImageView.ImageChangedObserve() {

			@Override
			public void changedObserve(Bitmap newBitmap) {
				// Without a custom background, use a blurred copy of the avatar
				if (info != null && !StringUtil.isEmpty(info.getHeadimage())) {
					if (StringUtil.isEmpty(info.getBackgroundimage())) {
						// The avatar is scaled to 400 by 300 before blurring, which fixes the size
						// of the bitmap placed in the background.
						Bitmap b = Bitmap.createScaledBitmap(newBitmap,
								400, 300, true);

						if (b != null) {
							Bitmap blurImage = BlurUtils.applyByAlgorithm(
									MyJoinedActivity.this, b, 60);
							backgroud.setImageBitmap(blurImage);
						}
					}
				}
			}
		});

		if (info != null && !StringUtil.isEmpty(info.getBackgroundimage())) {
			ImageLoader.getInstance()
					.displayImage(
							StringUtil.getImageUrl(info.getBackgroundimage()),
							backgroud,
							ImageloaderUtil.getBackgroudOptions());
		}

		mListView = (ParallaxScollListView) findViewById(R.id.listview);

		// Same view as backgroud, so the parallax effect moves the profile background.
		mImageView = (ImageView) header
				.findViewById(R.id.layout_header_image);

		mListView.setParallaxImageView(mImageView);

		// ListView on older platforms accepts headers only before setAdapter, which onCreate calls
		// after setupView returns.
		mListView.addHeaderView(header);
		return header;

	}

	private void initAdapter() {
		adapter = new MyJoinedAdapter(null, this, handler);
		adapter.setOtherPage(false);

	}

	private void initCallback() {
		callback = new MyJoinedAsyncTask.GetMyJoinedCallback() {

			@Override
			public void success(ArrayList<JoinedVote> jv) {
				// A null list counts as a failed load: the adapter returns to its loaded state and
				// pageNow stays, so the same page is requested next time.
				if (jv == null) {
					adapter.setLoadAleady();
				} else {
					// Fewer than 10 items marks the last page. For example, 7 items are appended
					// and setNoMoreData is called with pageNow unchanged, while 10 items are
					// appended and pageNow goes from 1 to 2.
					if (jv.size() < 10) {

						adapter.addJoinedVotes(jv);
						adapter.setNoMoreData();
					} else {
						adapter.addJoinedVotes(jv);
						pageNow++;
						adapter.setLoadAleady();
					}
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

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each message starts a fresh task for the current pageNow; the message content
				// itself is ignored.
				MyJoinedAsyncTask asyncTask = new MyJoinedAsyncTask(
						MyJoinedActivity.this, pageNow, callback);
				asyncTask.execute();
			}
		};
	}

	private void setTitle(View header) {
		// Without MineInfo the header keeps its layout defaults, and the blur observer does
		// nothing either.
		if (mineInfo == null) {
			return;
		}

		ImageView head = (ImageView) header.findViewById(R.id.head);
		TextView description = (TextView) header
				.findViewById(R.id.description);
		View bianji_layout = header.findViewById(R.id.bianji_layout);

		TextView tv1 = (TextView) header.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) header.findViewById(R.id.tv_2);

		ImageLoader.getInstance().displayImage(
				StringUtil.getImageUrl(mineInfo.getHeadimage()), head,
				ImageloaderUtil.getCircleHeadrOptions2());

		if (StringUtil.isEmpty(mineInfo.getUser_description())) {
			description.setText("");
			bianji_layout.setVisibility(View.GONE);
		} else {
			description.setText(mineInfo.getUser_description());
			bianji_layout.setVisibility(View.VISIBLE);
		}

		tv1.setText(mineInfo.getNikename());

		// Decade label from the third digit of the birth year, e.g. 1990 -> "90后"
		String agehou;
		if (mineInfo.getBirthday() == null) {
			agehou = "";
		} else {
			if (mineInfo.getBirthday().equals("")) {
				agehou = "";
			} else {
				agehou = "," + mineInfo.getBirthday().charAt(2) + "0后";
			}
		}
		String addr;
		if (mineInfo.getProvincename() != null) {
			if (mineInfo.getProvincename().equals("")) {
				addr = "";
			} else {
				addr = "," + mineInfo.getProvincename();
			}
		} else {
			addr = "";
		}

		// Sex "1" gives 女 and any other non-empty value gives 男. For example, sex "" with birthday
		// "1995" and province "X" gives ",90后,X", and the leading comma is then stripped to
		// "90后,X".
		String decrp = (mineInfo.getSex() == null ? ""
				: (mineInfo.getSex().equals("") ? "" : (mineInfo.getSex()
						.equals("1") ? "女" : "男"))) + agehou + addr;
		if (decrp.length() > 0 && decrp.charAt(0) == ',') {
			decrp = decrp.substring(1);
		}
		tv2.setText(decrp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Repeated on every focus gain, such as on returning from another screen; passes 2.0
			// to the parallax list.
			mListView.setViewsBounds(2.0);
		}

	}

}
