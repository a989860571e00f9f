/*
 * Loads the details for every option of one question with ViewDetailAsyncTask and shows them as
 * pages of a ViewDetailPager, opening on the requested option. A missing questionId closes the
 * page, and an empty result only shows a message. When msg is set, setmsgOut is called for the
 * opened page after the pager has been laid out.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.ViewDetailPager;
import com.quaritra.vote.asyncTasks.ViewDetailAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.ViewDetailItem;

import java.util.ArrayList;

/**
 * 一个投票各选项的详情，一页一个选项：得票、站队的好友、赞和评论（从好友分析进来）。
 * 附加值：questionId（int），questionIndex（从 1 起的选项序号，打开时显示这一页），
 * msg（true 时打开后直接把焦点放到评论框）
 */
public class ViewDetailActivity extends BaseActivity {
	private ViewPager viewPager;
	private View loading;
	private ViewDetailPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_detail);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		loading = findViewById(R.id.loading);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});

		// -1 marks a missing id. The option index defaults to the first option.
		int questionId = getIntent().getIntExtra("questionId", -1);
		final int questionIndex = getIntent().getIntExtra("questionIndex", 1);
		final boolean msg = getIntent().getBooleanExtra("msg", false);
		if (questionId == -1) {
			Toast.makeText(this, "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// The request uses the signed-in user's id. loading is handed to the task and later to the
		// pager.
		ViewDetailAsyncTask task = new ViewDetailAsyncTask(PageState.getInstance().getUserInfo().getUserId(),
				questionId, loading, this, new ViewDetailAsyncTask.ViewDetailCallback() {
					@Override
					public void getDataSuccess(ArrayList<ViewDetailItem> viewDetailitems) {
						// An empty result leaves the pager without an adapter.
						if (viewDetailitems.size() == 0) {
							Toast.makeText(ViewDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						showItems(viewDetailitems, questionIndex, msg);
					}

					@Override
					public void getDataFailed(String message) {
						Toast.makeText(ViewDetailActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
		task.execute();
	}

	private void showItems(ArrayList<ViewDetailItem> items, int questionIndex, boolean msg) {
		pager = new ViewDetailPager(items, this, loading);
		viewPager.setAdapter(pager);
		// questionIndex counts from 1 and is clamped into range. With 4 items, index 0 gives page
		// 0, index 3 gives page 2 and index 9 gives page 3.
		final int page = Math.min(Math.max(questionIndex - 1, 0), items.size() - 1);
		// false jumps straight to the page without the scroll animation.
		viewPager.setCurrentItem(page, false);
		if (msg) {
			// 页面生成之后才有评论框
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					pager.setmsgOut(page);
				}
			});
		}
	}
}
