/*
 * Shows a pager of friends' analysis pages for one question, with a shared like icon, a message
 * button and an analysis button around it. The question id, question index and isscroll flag come
 * from the starting intent, and getData must run before initView because every request and intent
 * built there reads them. A GetFriendAnalysisAsynctask loads the first item, and its success
 * callback builds the FriendAnalysisAdapter. The like icon follows the item under the current
 * page, found at data key page + 1, and is updated on page change, on adapter refresh and after
 * each ZanAsyncTask.
 */
package com.quaritra.vote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.FriendAnalysisAdapter;
import com.quaritra.vote.asyncTasks.GetFriendAnalysisAsynctask;
import com.quaritra.vote.asyncTasks.ZanAsyncTask;
import com.quaritra.vote.entity.FriendDataItem;
import com.quaritra.vote.entity.PageState;

public class FriendAnalysisActivity extends BaseActivity
{

	private static final String TAG = "FriendAnalysisActivity";
	private View back;

	private ViewPager viewPager;

	/**
	 * Kept as the raw string extra and parsed with Integer.valueOf wherever an int is needed, so a
	 * missing or non-numeric extra throws at that point.
	 */
	private String questionId;

	private String questionIndex;

	/**
	 * Read from the intent and passed to the adapter unchanged.
	 */
	private boolean isscroll;

	/**
	 * Stays null until the first load succeeds, so the page-change and like handlers check for
	 * null first.
	 */
	private FriendAnalysisAdapter analysisAdapter;

	private View loading;

	private RelativeLayout zan_layout;

	private RelativeLayout anaylsis_layout;

	private RelativeLayout msg_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_analysis);

		getData();

		initView();

	}

	private void initView()
	{

		back = findViewById(R.id.back_layout);

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		zan_layout = (RelativeLayout) findViewById(R.id.zan_layout);
		msg_layout = (RelativeLayout) findViewById(R.id.msg_layout);
		anaylsis_layout = (RelativeLayout) findViewById(R.id.anaylsis_layout);

		anaylsis_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FriendAnalysisActivity.this, DetailAnalysisActivity.class);
				intent.putExtra("questionId", Integer.valueOf(questionId));
				startActivity(intent);
				// Closes this screen after the detail screen starts, so Back from there does not
				// return here.
				finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{

				Log.i(TAG, "onPageSelected:" + arg0);
				if (analysisAdapter != null)
				{
					// Pages are 0-based but data keys are item indexes, which start at 1, so page
					// 0 reads key 1. A null result skips the icon update.
					if (analysisAdapter.getmDataItems().get(arg0 + 1) != null)
					{
						FriendDataItem friendDataItem = analysisAdapter.getmDataItems().get(arg0 + 1);
						ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);
						if (friendDataItem.getZanStatus() == 1)
						{
							zanimg.setImageResource(R.drawable.zan_2);
						}
						else
						{
							zanimg.setImageResource(R.drawable.zan_1);

						}
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		loading = findViewById(R.id.loading);

		GetFriendAnalysisAsynctask.GetFriendAnalysisCallback callBack = new GetFriendAnalysisAsynctask.GetFriendAnalysisCallback()
		{

			@Override
			public void getDataSuccess(FriendDataItem dataItem)
			{

				View.OnClickListener perOnclick = new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// Page 0 gives -1 here, so a toast is shown instead of moving.
						int toPage = viewPager.getCurrentItem() - 1;
						if (toPage < 0)
						{
							Toast.makeText(FriendAnalysisActivity.this, "已经最前面了", Toast.LENGTH_SHORT).show();
						}
						else
						{
							viewPager.setCurrentItem(toPage);
						}

					}
				};

				View.OnClickListener nextOnclick = new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						int toPage = viewPager.getCurrentItem() + 1;
						// With 5 pages, a click on page 4 gives 5, which equals getCount, so the
						// toast is shown.
						if (toPage >= analysisAdapter.getCount())
						{
							Toast.makeText(FriendAnalysisActivity.this, "已经到最后", Toast.LENGTH_SHORT).show();
						}
						else
						{
							viewPager.setCurrentItem(toPage);
						}

					}
				};

				FriendAnalysisAdapter.DataFreshListencer dataFreshListencer = new FriendAnalysisAdapter.DataFreshListencer()
				{

					@Override
					public void DataFresh(FriendDataItem dataItem)
					{
						// Returns early when the pager is null, so no icon is set.
						if (viewPager == null)
						{

							return;

						}

						// Updates the icon only when the refreshed item is on screen; item_index 3
						// matches page 2.
						if (viewPager.getCurrentItem() == dataItem.getItem_index() - 1)
						{
							if (dataItem.getZanStatus() == 1)
							{

								ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

								zanimg.setImageResource(R.drawable.zan_2);

							}
							else
							{

								ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

								zanimg.setImageResource(R.drawable.zan_1);

							}
						}
					}
				};

				// Shows the first loaded item's like state before the adapter exists.
				if (dataItem.getZanStatus() == 1)
				{

					ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

					zanimg.setImageResource(R.drawable.zan_2);

				}
				else
				{

					ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

					zanimg.setImageResource(R.drawable.zan_1);

				}

				analysisAdapter = new FriendAnalysisAdapter(dataItem, FriendAnalysisActivity.this, questionId,
						isscroll, Integer.valueOf(questionIndex), perOnclick, nextOnclick, dataFreshListencer);

				viewPager.setAdapter(analysisAdapter);

				// Opens on the page that holds the loaded item, using the same offset of one.
				viewPager.setCurrentItem(dataItem.getItem_index() - 1);

				loading.setVisibility(View.GONE);

			}

			@Override
			public void getDataFailed(String msg)
			{

				// Retries with a new task that reuses this callback, and keeps doing so on each
				// failure until the activity is finishing.
				if (!isFinishing())
				{
					GetFriendAnalysisAsynctask analysisAsynctask = new GetFriendAnalysisAsynctask(this,
							FriendAnalysisActivity.this, questionId, questionIndex);
					analysisAsynctask.execute();
				}

			}

			@Override
			public void getDataPreExecute()
			{
				loading.setVisibility(View.VISIBLE);
			}
		};

		// The first load starts here, and every later load comes from the callback above.
		GetFriendAnalysisAsynctask analysisAsynctask = new GetFriendAnalysisAsynctask(callBack, this, questionId,
				questionIndex);
		analysisAsynctask.execute();

		zan_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (analysisAdapter != null)
				{
					final int position = viewPager.getCurrentItem();

					Log.i(TAG, "position" + position);

					// Same page-to-key offset of one as in onPageSelected; nothing happens when
					// the current page has no loaded item yet.
					final FriendDataItem friendDataItem = analysisAdapter.getmDataItems().get(position + 1);


					if (friendDataItem == null)
					{
						return;
					}
					else
					{

						ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

						// A static flag on ZanAsyncTask, so a second like request is refused while
						// any request is running.
						if (ZanAsyncTask.running)
						{
							Toast.makeText(FriendAnalysisActivity.this, "正在提交修改,请稍候", Toast.LENGTH_SHORT).show();
						}
						else
						{

							// The item's current status, 0 here, is sent as the fifth argument,
							// and the local status flips to 1 only in the success callback.
							if (friendDataItem.getZanStatus() == 0)
							{
								ZanAsyncTask.ChangedPraiseStatusCallback callback = new ZanAsyncTask.ChangedPraiseStatusCallback()
								{
									@Override
									public void changedPraiseStatusSuccess(int count)
									{
										friendDataItem.setZanStatus(1);

										// Reads the item again from the current page, because the
										// user may have swiped while the request ran, so the icon
										// shows the visible item rather than the one just changed.
										FriendDataItem friendDataItem1 = analysisAdapter.getmDataItems().get(
												viewPager.getCurrentItem() + 1);

										if (friendDataItem1 == null) {
											return;
										}

										ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

										if (friendDataItem1.getZanStatus() == 1)
										{
											zanimg.setImageResource(R.drawable.zan_2);
										}
										else
										{
											zanimg.setImageResource(R.drawable.zan_1);
										}
									}

									@Override
									public void changedPraiseStatusFailed(String msg)
									{
										Toast.makeText(FriendAnalysisActivity.this, "点赞失败:" + msg,
												Toast.LENGTH_SHORT).show();
									}
								};

								// Integer.valueOf(questionId) and the user id from PageState are
								// read when the click happens.
								new ZanAsyncTask(FriendAnalysisActivity.this, Integer.valueOf(questionId), PageState
										.getInstance().getUserInfo().getUserId(), friendDataItem.getItem_index(), 0,
										callback).execute();

							}
							else
							{

								// Mirror of the branch above: status 1 is sent, and success sets
								// it to 0.
								ZanAsyncTask.ChangedPraiseStatusCallback callback = new ZanAsyncTask.ChangedPraiseStatusCallback()
								{
									@Override
									public void changedPraiseStatusSuccess(int count)
									{
										friendDataItem.setZanStatus(0);

										FriendDataItem friendDataItem1 = analysisAdapter.getmDataItems().get(
												viewPager.getCurrentItem() + 1);

										if (friendDataItem1 == null) {
											return;
										}

										ImageView zanimg = (ImageView) zan_layout.findViewById(R.id.zanimg);

										if (friendDataItem1.getZanStatus() == 1)
										{
											zanimg.setImageResource(R.drawable.zan_2);
										}
										else
										{
											zanimg.setImageResource(R.drawable.zan_1);
										}
									}

									@Override
									public void changedPraiseStatusFailed(String msg)
									{
										Toast.makeText(FriendAnalysisActivity.this, "取消赞失败:" + msg,
												Toast.LENGTH_SHORT).show();
									}
								};

								new ZanAsyncTask(FriendAnalysisActivity.this, Integer.valueOf(questionId), PageState
										.getInstance().getUserInfo().getUserId(), friendDataItem.getItem_index(), 1,
										callback).execute();
							}

							// The status has not changed yet at this point, so this only shows the
							// state before the click until the callback updates the icon.
							if (friendDataItem.getZanStatus() == 1)
							{
								zanimg.setImageResource(R.drawable.zan_2);
							}
							else
							{
								zanimg.setImageResource(R.drawable.zan_1);

							}
						}

					}

				}
			}
		});

		msg_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Opens the detail screen with the message flag set and passes this page's item
				// index as an int, page + 1, unlike the string extras this screen receives.
				final int position = viewPager.getCurrentItem();

				Log.i(TAG, "position" + position + "1");

				Intent intent = new Intent(FriendAnalysisActivity.this, ViewDetailActivity.class);
				intent.putExtra("questionId", Integer.valueOf(questionId));
				intent.putExtra("msg", true);
				intent.putExtra("questionIndex", position + 1);
				startActivity(intent);

			}
		});

	}

	/**
	 * Reads questionId and questionIndex as string extras and isscroll as a boolean that defaults
	 * to false.
	 */
	private void getData()
	{
		Intent intent = getIntent();
		questionId = intent.getStringExtra("questionId");
		questionIndex = intent.getStringExtra("questionIndex");
		isscroll = intent.getBooleanExtra("isscroll", false);
	}

	/**
	 * Every close path, including Back, the back button and the jump to detail analysis, runs this
	 * slide animation.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
