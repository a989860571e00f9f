/*
 * Shows the comments on one point. It checks the pointID extra, adds a non-selectable text header,
 * and hands the list, the bottom input area and a total callback to PointCommentAdapter. Each
 * total the adapter reports updates both the title and the header text.
 */
package com.quaritra.vote.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.adapter.PointCommentAdapter;
import com.quaritra.vote.util.StringUtil;

/**
 * 一个观点的评论列表（从观点详情进来，附加值 "pointID"）。
 * 列表、分页、发表和回复评论都由 PointCommentAdapter 完成，本页显示评论总数
 */
public class ViewCommentActivity extends BaseActivity {
	private static final String POINTID = "pointID";

	private TextView title;
	private TextView header;

	/**
	 * 评论总数变化时通知页面
	 */
	public interface GetCommentTotalListencer {
		public void getTotal(int total);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_comment);
		String pointID = getIntent().getStringExtra(POINTID);
		// A missing or empty pointID closes the page before any view is wired.
		if (StringUtil.isEmpty(pointID)) {
			Toast.makeText(this, "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				prePage();
			}
		});

		ListView listView = (ListView) findViewById(R.id.listview);
		// 适配器把第 0 行当作表头，评论从第 1 行开始
		header = new TextView(this);
		// 10dp converted to pixels for this screen. For example, at density 2 it is 20px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		header.setPadding(padding, padding, padding, padding);
		header.setTextColor(0xff999999);
		header.setText("评论加载中...");
		// Added before setAdapter, which older platforms require for header views. isSelectable
		// false keeps taps on it from acting as a row.
		listView.addHeaderView(header, null, false);

		PointCommentAdapter adapter = new PointCommentAdapter(this, pointID, listView, findViewById(R.id.bottom_layout),
				new GetCommentTotalListencer() {
					@Override
					public void getTotal(int total) {
						title.setText("评论(" + total + ")");
						// A total of 0 shows an invitation instead of a count. For example, a
						// total of 3 gives the title "评论(3)".
						header.setText(total > 0 ? "共" + total + "条评论" : "还没有评论，来说点啥吧");
					}
				});
		listView.setAdapter(adapter);
	}
}
