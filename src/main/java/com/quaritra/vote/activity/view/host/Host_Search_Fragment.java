/*
 * Shows a swipeable card stack of discovery votes, with buttons for the sliding menu, search,
 * QR-code scanning and reloading. onCreateView sets up the views first, then the listeners, then
 * starts the first load, because the listeners read views that setUpView assigns. getDiscoverData
 * runs a DiscoveryDataAsyncTask. Its callbacks hide the loading view, stop the reload animation
 * and, on success, refill the shared FeedListAdapter, and sliding to the last card starts another
 * load. onPause cancels the running task, and a guide overlay stays on each start until its first
 * touch is saved in SharedPreferences.
 */
package com.quaritra.vote.activity.view.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.Host_HomeActivity;
import com.quaritra.vote.activity.SearchActivity;
import com.quaritra.vote.activity.discoveryabout.DiscoverDataList;
import com.quaritra.vote.activity.discoveryabout.FeedListAdapter;
import com.quaritra.vote.activity.discoveryabout.test.CardStackView;
import com.quaritra.vote.asyncTasks.DiscoveryDataAsyncTask;
import com.quaritra.vote.qrcode2.CaptureActivity;

public class Host_Search_Fragment extends Fragment {

	private CardStackView mCardStack;
	private ImageView imageMore, search, qrcode, reloadBnt;
	private TextView qrcode_msg;
	private View loadingView = null;
	private SharedPreferences sp;
	private FeedListAdapter feedListAdapter;
	private AnimationDrawable animationDrawable;
	private DiscoveryDataAsyncTask dataAsyncTask;
	private final int DISCOVERY_ZISE = 10;
	private View guidingView;
	private final String NAME = "TOUCH_MODE";
	private final String Value_Name = "touchvalue";
	float postionsatrtX = 0.0f;
	float postionstartY = 0.0f;
	float postionNowX = 0.0f;
	float positionNowY = 0.0f;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discovery_layout, null);

		setUpView(view);

		// Must follow setUpView, because it reads loadingView, reloadBnt and guidingView, which
		// setUpView assigns.
		setOnclilkLisner();

		getDiscoverData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideQRCodeMsg();
		// A load that onPause cancelled starts again, or its loading view would stay.
		if (dataAsyncTask != null && dataAsyncTask.isCancelled() && loadingView.getVisibility() == View.VISIBLE) {
			getDiscoverData();
		}
		MobclickAgent.onPageStart("Host_Search_Fragment"); // 统计页面
	}

	/**
	 * Records that the guide overlay was dismissed. It does nothing while sp is null, and
	 * getHasTouched sets sp during setUpView.
	 */
	private void saveHasTouched() {
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(Value_Name, true);
			editor.commit();
		}
	}

	/**
	 * Also stores the preferences handle in sp as a side effect, which saveHasTouched depends on.
	 */
	private boolean getHasTouched() {
		sp = getActivity().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(Value_Name, false);
	}

	private void setOnclilkLisner() {

		// Shared with getDiscoverData's callbacks, which stop it and put back the static icon
		// after a load succeeds or fails.
		animationDrawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.animation_reload);

		// The reload listener is attached only if the loading view is GONE at this moment, and
		// this runs before the first getDiscoverData makes it visible.
		if (loadingView.getVisibility() == View.VISIBLE) {
			Toast.makeText(getActivity(), "加载中，请稍后", Toast.LENGTH_LONG).show();
		} else if (loadingView.getVisibility() == View.GONE) {
			reloadBnt.setOnClickListener(new View.OnClickListener() {

				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {

					reloadBnt.setImageDrawable(animationDrawable);
					animationDrawable.start();
					// 判断adapter情况再进行操作
					if (feedListAdapter != null) {
						feedListAdapter.clear();
						getDiscoverData();
					}
				}

			});
		}

		// Any touch on the guide, not only a tap, hides it and saves the flag. Returning true
		// consumes the event, so it does not reach the cards beneath.
		guidingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				saveHasTouched();
				guidingView.setVisibility(View.GONE);

				return true;
			}
		});

	}

	private void setUpView(View view) {

		imageMore = (ImageView) view.findViewById(R.id.image_more);
		imageMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 打开sliding menu
				Host_HomeActivity activity = (Host_HomeActivity) getActivity();
				activity.toggle();
			}
		});

		search = (ImageView) view.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});

		qrcode = (ImageView) view.findViewById(R.id.qrcode);
		qrcode_msg = (TextView) view.findViewById(R.id.qrcode_msg);

		qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showQRCodeMsg();
				Intent intent=new Intent(getActivity(),
						CaptureActivity.class);
					getActivity().startActivity(intent);		
					getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out );

			}
		});

		mCardStack = (CardStackView) view.findViewById(R.id.mCardStack);
		reloadBnt = (ImageView) view.findViewById(R.id.ImageView_reloading);
		guidingView = view.findViewById(R.id.guiding_picview);
		loadingView = view.findViewById(R.id.setup_layout);
		feedListAdapter = new FeedListAdapter(getActivity());
		// The stored flag decides visibility, so the guide shows on every start until a touch has
		// been saved.
		boolean touched = getHasTouched();
		if (touched) {
			guidingView.setVisibility(View.GONE);
		} else {
			guidingView.setVisibility(View.VISIBLE);
		}

	}

	public void showQRCodeMsg() {
		this.qrcode_msg.setVisibility(View.VISIBLE);
	}

	public void hideQRCodeMsg() {
		this.qrcode_msg.setVisibility(View.GONE);
	}

	/**
	 * Each call replaces dataAsyncTask, so onPause and onResume only see the latest load. The
	 * success callback clears the adapter before filling it, so a new batch replaces the cards
	 * rather than adding to them.
	 */
	public void getDiscoverData() {
		loadingView.setVisibility(View.VISIBLE);
		dataAsyncTask = new DiscoveryDataAsyncTask(getActivity());
		dataAsyncTask
				.setDataCallBack(new DiscoveryDataAsyncTask.DiscoveryDataCallBack() {

					@Override
					public void success(DiscoverDataList voteList) {

						loadingView.setVisibility(View.GONE);
						feedListAdapter.clear();
						setUpCardList(voteList);
						animationDrawable.stop();
						reloadBnt.setImageResource(R.drawable.icon_15);

					}

					@Override
					public void fail(String msg) {
						loadingView.setVisibility(View.GONE);
						animationDrawable.stop();
						reloadBnt.setImageResource(R.drawable.icon_15);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
								.show();

					}
				});
		dataAsyncTask.execute("");
	}

	public void setUpCardList(DiscoverDataList results) {

		// A null or empty list leaves the adapter and cards as they were. The toast is skipped if
		// the activity is gone or finishing.
		if (results.getVoteList() == null || results.getVoteList().size() == 0) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(), "结果为空", Toast.LENGTH_LONG).show();
			}

		} else {
			feedListAdapter.setmItems(results.getVoteList());
			mCardStack.setAdapter(feedListAdapter);

			mCardStack.setCardStackListener(new CardStackView.CardStackListener() {

				@Override
				public void onItemSlide(int postion) {
					// 滑到最后一张时重新获取数据
					if (postion == feedListAdapter.getCount() - 1) {
						getDiscoverData();
					}
				}
			});
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// 2: 关闭sliding menu的触摸滑动
		Host_HomeActivity.sm.setTouchModeAbove(2);
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) may interrupt the running worker, and the two logs show the cancelled flag
		// before and after the call.
		if (dataAsyncTask != null) {
			Log.i("AsycTaskisCancleed", dataAsyncTask.isCancelled() + "");
			dataAsyncTask.cancel(true);
			Log.i("AsycTaskisCancleed", dataAsyncTask.isCancelled() + "");

		}

		// 0: 恢复边缘触摸滑动
		Host_HomeActivity.sm.setTouchModeAbove(0);
	}

}
