/*
 * Shows one voting item as a pull-to-next page: its image, title, editor and date line, a
 * percentage bar, an optional option image and a description. onCreate stores the context and
 * builds one shared callback. onBindView looks up the views and starts GetViewBaseInfoAsyncTask
 * for the current user and pointID. The callback fills the views on success and re-requests on
 * failure. onResumeView scrolls the page back to the top each time it is shown again.
 */
package com.quaritra.vote.activity.GDModel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.ImagePagerActivity;
import com.quaritra.vote.activity.view.GrouPercentBar;
import com.quaritra.vote.asyncTasks.GetViewBaseInfoAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.ViewFirstInfo;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FirstModel extends PullToNextModel {

	public static final String TAG = "ScrollViewModel";
	private ScrollView scrollView;
	private TextView title, editInfo_tv, todo;
	private ImageView image, item_image;
	private GrouPercentBar percent;

	/**
	 * pointID is reused by every getInfo call, retries included, so each request asks for the same
	 * item.
	 */
	public FirstModel(String pointID) {
		this.pointID = pointID;
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		this.context = context;
		// The callback has to exist before onBindView calls getInfo, because getInfo hands it to
		// the task; it is created once here and reused by every request.
		initCallback();
	}

	private void setupView(View root) {
		image = (ImageView) root.findViewById(R.id.image);
		title = (TextView) root.findViewById(R.id.title);
		editInfo_tv = (TextView) root.findViewById(R.id.editInfo_tv);
		percent = (GrouPercentBar) root.findViewById(R.id.percent);
		todo = (TextView) root.findViewById(R.id.todo);
		item_image = (ImageView) root.findViewById(R.id.item_image);
	}

	/**
	 * The user id is read from PageState each time a request starts, so a retry uses whatever user
	 * is current then.
	 */
	private void getInfo() {
		GetViewBaseInfoAsyncTask asyncTask = new GetViewBaseInfoAsyncTask(
				callback, PageState.getInstance().getUserInfo().getUserId(),
				pointID);
		asyncTask.execute();
	}

	private void initCallback() {
		callback = new GetViewBaseInfoAsyncTask.Callback() {
			// This counter lives in the single callback built in onCreate and is never reset, so
			// over the model's whole life only two failures re-request; the third shows the error
			// in a Toast.
			int reCount = 2;

			@Override
			public void success(ViewFirstInfo firstInfo) {
				reSetView(firstInfo);
			}

			@Override
			public void perExecute() {
			}

			@Override
			public void failed(String errorMsg) {
				if (reCount > 0) {
					reCount--;
					getInfo();
				} else {
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	/**
	 * Needs the views from setupView, so it only works after onBindView has run.
	 */
	protected void reSetView(final ViewFirstInfo firstInfo) {
		ImageLoader.getInstance().displayImage(
				StringUtil.getImageUrl(firstInfo.getPointInfo()
						.getSmallImage()), image,
				ImageloaderUtil.getImageloaderOptions());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> imageUrls = new ArrayList<String>();
				ArrayList<String> imageDescriptions = new ArrayList<String>();
				// The pager receives one-element lists: a single URL and the item title as its
				// caption.
				Intent intent = new Intent(context, ImagePagerActivity.class);
				String imgUrl = StringUtil.getImageUrl(firstInfo
						.getPointInfo().getSmallImage());
				imageUrls.add(StringUtil.getImageUrl(imgUrl));
				imageDescriptions.add(firstInfo.getPointInfo().getTitle());
				intent.putStringArrayListExtra("imageUrls", imageUrls);
				intent.putStringArrayListExtra("imageDescriptions",
						imageDescriptions);
				// NEW_TASK lets startActivity succeed even when the stored context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		title.setText(firstInfo.getPointInfo().getTitle());
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd",
				Locale.getDefault());
		// The publish value is passed to Date as milliseconds since the epoch and shown as
		// year.month.day in the device locale.
		Date date = new Date(firstInfo.getPointInfo().getPublishDate());
		String timeStr = f.format(date);
		String editorStr = "编辑：" + firstInfo.getPointInfo().getAuthor()
				+ "\t" + timeStr;
		editInfo_tv.setText(editorStr);
		// Adding 0.5 before the int cast rounds to the nearest percent: 1 of 3 votes gives 33.33 +
		// 0.5, which becomes 33, and 2 of 3 gives 66.67 + 0.5, which becomes 67. With zero answers
		// the double division yields infinity or NaN, and the cast turns that into
		// Integer.MAX_VALUE or 0.
		int percentValue = (int) ((double) (firstInfo.getPointInfo()
				.getItemIndexSelectedNum() * 100)
				/ firstInfo.getPointInfo().getAnswerCount() + 0.5);
		percent.setProgress(percentValue);
		percent.scroll();

		// With no option image URL the view is set to GONE, so it takes no space in the layout.
		if (!StringUtil.isEmpty(firstInfo.getVoteItemInfo().getItemImageUrl())) {
			item_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(firstInfo.getVoteItemInfo()
							.getItemImageUrl()), item_image);
		} else {
			item_image.setVisibility(View.GONE);
		}
		String todoStr = firstInfo.getPointInfo().getItemDesc();
		todo.setText(todoStr);

	}

	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_frist;
	}

	@Override
	public void onBindView(int position, View v, PullToNextView pullToNextView) {
		// The scroll view is kept so onResumeView can reset the page to the top later.
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		setupView(v);
		getInfo();

	}

	@Override
	public void onResumeView(int position, View view,
			PullToNextView pullToNextView) {
		super.onResumeView(position, view, pullToNextView);
		// The null check covers a resume that comes before any bind, when the scroll view has not
		// been looked up yet.
		if (scrollView != null) {
			scrollView.pageScroll(ScrollView.FOCUS_UP);
		}
	}

	@Override
	public void onUnBindView(int position, View view,
			PullToNextView pullToNextView) {
		super.onUnBindView(position, view, pullToNextView);
	}

	@Override
	public void onPauseView(int position, View view,
			PullToNextView pullToNextView) {
		super.onPauseView(position, view, pullToNextView);
	}

	@Override
	public void setUserVisibleHint(boolean userVisibleHint) {
		super.setUserVisibleHint(userVisibleHint);
	}

	private String pointID;
	private Context context;
	private GetViewBaseInfoAsyncTask.Callback callback;
}
