/*
 * Builds one ViewPager page per ViewDetailItem. Each page is a ListView of comments whose header
 * shows the question title, praise and comment counts, a wave progress view, the item image or
 * text, and avatars of friends. Praise toggles and comment submissions run through ZanAsyncTask
 * and CommentSubmitAsyncTask, and their callbacks update both the shared viewDetailItems list and
 * the header views of that page. edtsMap keeps each page's comment box so setmsgOut can focus it
 * from outside. notifyDataSetChanged and getItemPosition together make the pager rebuild its pages
 * after a data change.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.WaveView;
import com.quaritra.vote.asyncTasks.CommentSubmitAsyncTask;
import com.quaritra.vote.asyncTasks.ZanAsyncTask;
import com.quaritra.vote.entity.Comment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.ViewDetailItem;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.KeyBoardUtils;
import com.quaritra.vote.util.usu.T;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewDetailPager extends PagerAdapter {
	private static final String TAG = "ViewDetailPager";
	/**
	 * Shared with the async task callbacks, which write praise and comment counts back into these
	 * items by page position.
	 */
	private ArrayList<ViewDetailItem> viewDetailItems = null;
	private Context context = null;
	/**
	 * Handed unchanged to every CommentSubmitAsyncTask this adapter creates.
	 */
	private View loading;
	private LayoutInflater inflater;
	/**
	 * Maps a page position to the EditText of the most recently instantiated page at that
	 * position.
	 */
	private HashMap<Integer, EditText> edtsMap;

	public ArrayList<ViewDetailItem> getViewDetailItems() {
		return viewDetailItems;
	}

	public void setViewDetailItems(ArrayList<ViewDetailItem> viewDetailItems) {
		this.viewDetailItems = viewDetailItems;
	}

	public ViewDetailPager(ArrayList<ViewDetailItem> viewDetailItems,
			Context context, View loading) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.viewDetailItems = viewDetailItems;
		this.loading = loading;
		edtsMap = new HashMap<Integer, EditText>();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the pager shows no pages.
		return viewDetailItems == null ? 0 : viewDetailItems.size();
	}

	@Override
	public Object instantiateItem(View contentView, int position) {
		Log.i(TAG, "position:" + position);
		// Final copy of the page position, used inside the send and comment-count callbacks.
		final int position2 = position;
		final View v = inflater.inflate(R.layout.view_detail_item, null);
		final TextView send = (TextView) v.findViewById(R.id.send);
		final EditText editText = (EditText) v.findViewById(R.id.editText);
		// Overwrites any earlier entry, so a page that is re-instantiated replaces the stale
		// EditText from its previous view.
		if (edtsMap.containsKey(position2)) {
			edtsMap.remove(position2);
			edtsMap.put(position2, editText);
		} else {
			edtsMap.put(position2, editText);
		}

		// / 处理评论列表
		final ListView listView = (ListView) v.findViewById(R.id.listview);
		ArrayList<Comment> comments = null;
		// If the lookup throws, comments stays null and CommentAdapter is built with null.
		try {
			comments = viewDetailItems.get(position).getComments();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final CommentAdapter commentAdapter = new CommentAdapter(context,
				comments);
		listView.setAdapter(commentAdapter);
		// Clears any reply target, so a new page starts by posting a top-level comment rather than
		// a reply.
		send.setTag(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header added below, so list row N maps to comment N-1; tapping a
				// comment stores it on send as the reply target and shows its nickname in the
				// hint.
				if (position != 0) {
					send.setTag(commentAdapter.getComments().get(position - 1));
					editText.setHint("回复: "
							+ commentAdapter.getComments().get(position - 1)
									.getNikename());
					KeyBoardUtils.openKeybord(editText, context);
				}
			}
		});

		// // 处理题目阵列
		final ViewDetailListAdapter adapter = new ViewDetailListAdapter(context,
				null);

		final View header = inflater
				.inflate(R.layout.view_detail_list_title, null);
		final View priseLayout = header.findViewById(R.id.prise_layout);
		final View msgLayout = header.findViewById(R.id.msg_layout);
		final ImageView priseImg = (ImageView) header
				.findViewById(R.id.prise_img);
		final TextView priseCount = (TextView) header
				.findViewById(R.id.prise_count);
		final ImageView msgImg = (ImageView) header.findViewById(R.id.msg_img);
		final TextView msgCount = (TextView) header
				.findViewById(R.id.msg_count);
		final TextView title = (TextView) header
				.findViewById(R.id.question_title);
		final TextView tv1 = (TextView) header.findViewById(R.id.tv1);
		final TextView tv2 = (TextView) header.findViewById(R.id.tv2);
		
		final TextView TextView02 = (TextView) header.findViewById(R.id.TextView02);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = editText.getText().toString().trim();
				if (StringUtil.isEmpty(msg)) {
					T.showShort(context, "评论不能为空!");
				} else {
					// The tag set by a comment tap becomes the reply target; null means a new
					// top-level comment.
					Comment comment = send.getTag() == null ? null : (Comment) v
							.getTag();
					CommentSubmitAsyncTask.ChangeCountCallback callback = new CommentSubmitAsyncTask.ChangeCountCallback() {

						@Override
						public void SubSuccess() {
							// Reads the stored count, stores count plus one and shows the same
							// value, so the item and the header stay in step.
							int nowCount = viewDetailItems.get(position2)
									.getCommentcount();
							viewDetailItems.get(position2).setCommentcount(
									nowCount + 1);
							msgCount.setText((nowCount + 1) + "");
						}

						@Override
						public void SubFailed() {

						}
					};
					// The task gets the reply target, the trimmed text, the question id as a
					// string, the item index and this adapter.
					CommentSubmitAsyncTask asyncTask = new CommentSubmitAsyncTask(
							callback, context, loading, comment, msg,
							commentAdapter, viewDetailItems
									.get(position2).getQuestion_id()+"", editText,
							send, viewDetailItems.get(position2).getItem_index(),ViewDetailPager.this);
					asyncTask.execute();
				}
			}
		});

		// ///队伍信息
		final View friend_layout = header.findViewById(R.id.friend_layout);
		final TextView queuCount = (TextView) header
				.findViewById(R.id.queu_count);
		final ImageView itemimg = (ImageView) header.findViewById(R.id.itemimg);
		final FlowLayout flowLayout = (FlowLayout) header
				.findViewById(R.id.flowLayout);

		// /水平投票图
		WaveView waveView = (WaveView) header.findViewById(R.id.wave_view);

		// A praise status of 0 means not yet praised and shows zan1; any other value shows zan2.
		if (viewDetailItems.get(position).getPraise_status() == 0) {
			priseImg.setImageResource(R.drawable.zan1);
		} else {
			priseImg.setImageResource(R.drawable.zan2);
		}
		priseCount
				.setText(String.valueOf(viewDetailItems.get(position)
						.getPraise_count()));
		msgCount.setText(String.valueOf(viewDetailItems.get(position)
				.getCommentcount()));
		priseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 更改界面显示, 向服务器提交点赞或取消点赞请求
				if (viewDetailItems.get(position).getPraise_status() == 0) {
					// 点赞
					ZanAsyncTask.ChangedPraiseStatusCallback callback = new ZanAsyncTask.ChangedPraiseStatusCallback() {

						@Override
						public void changedPraiseStatusSuccess(int count) {
							priseImg.setImageResource(R.drawable.zan2);
							viewDetailItems.get(position).setPraise_status(1);
							viewDetailItems.get(position).setPraise_count(count);
							// A count of -2 is still stored on the item but is not shown, so the
							// visible count keeps its previous value.
							if (count != -2) {
								priseCount.setText(String.valueOf(count));
							} else {
								Log.i(TAG, "数据出错, 已经点过赞了, 重复点击, 进行修正");
							}
						}

						@Override
						public void changedPraiseStatusFailed(String msg) {
							Toast.makeText(context, "点赞失败:" + msg,
									Toast.LENGTH_SHORT).show();
						}
					};
					ZanAsyncTask asyncTask = new ZanAsyncTask((Activity) context,
							viewDetailItems.get(position).getQuestion_id(),
							PageState.getInstance().getUserInfo().getUserId(),
							viewDetailItems.get(position).getItem_index(), 0,
							callback);
					asyncTask.execute();
				} else {
					// 取消赞
					ZanAsyncTask.ChangedPraiseStatusCallback callback = new ZanAsyncTask.ChangedPraiseStatusCallback() {

						@Override
						public void changedPraiseStatusSuccess(int count) {
							priseImg.setImageResource(R.drawable.zan1);
							viewDetailItems.get(position).setPraise_status(0);
							viewDetailItems.get(position).setPraise_count(count);
							// Same handling as praising: a -2 count is stored but the visible
							// number is left unchanged.
							if (count != -2) {
								priseCount.setText(String.valueOf(count));
							} else {
								Log.i(TAG, "数据出错, 已经取消过赞了, 重复点击, 进行修正");
							}
						}

						@Override
						public void changedPraiseStatusFailed(String msg) {
							Toast.makeText(context, "取消赞失败:" + msg,
									Toast.LENGTH_SHORT).show();
						}
					};
					ZanAsyncTask asyncTask = new ZanAsyncTask((Activity) context,
							viewDetailItems.get(position).getQuestion_id(),
							PageState.getInstance().getUserInfo().getUserId(),
							viewDetailItems.get(position).getItem_index(), 1,
							callback);
					asyncTask.execute();
				}
			}
		});

		title.setText(viewDetailItems.get(position).getQuestion_title());

		int progress = 0;
		// Integer percentage of votes for this item, e.g. 3 selections out of 8 votes gives 300 /
		// 8 = 37. A vote count of 0 leaves progress at 0 and avoids division by zero.
		if (viewDetailItems.get(position).getVotecount() != 0) {
			progress = viewDetailItems.get(position).getSelectcount() * 100
					/ viewDetailItems.get(position).getVotecount();
		}
		waveView.setProgress(progress);
		// The colour index is the page position plus one, so page 0 uses Colors[1].
		waveView.setAboveWaveColor(Consts.Colors[Integer.valueOf(position + 1)]);
		// Shows item index over item count, e.g. "2/5".
		TextView02.setText(viewDetailItems.get(position).getItem_index() + "/"+viewDetailItems.get(position).getItemcount() );
		
		
		
		String titleStr = "";
		// An image description, when present, takes priority over the item title.
		if (StringUtil.isEmpty(viewDetailItems.get(position)
				.getItem_image_description())) {
			titleStr = viewDetailItems.get(position).getItem_title();
		} else {
			titleStr = viewDetailItems.get(position)
					.getItem_image_description();
		}
		String imageUrl = viewDetailItems.get(position).getItem_image_url();
		final int type = viewDetailItems.get(position).getType();
		// These four type codes are laid out as image items: the image is shown, tv1 gets the 图
		// label with the item index, and tv2 gets the text.
		if (type == 1003001 || type == 1003002 || type == 1003003
				|| type == 1003004) {
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					StringUtil.getImageUrl(imageUrl), itemimg,
					ImageloaderUtil.getImageloaderOptions());
			tv1.setText("图" + viewDetailItems.get(position).getItem_index());
			tv2.setText(titleStr);
		} else {
			if (StringUtil.isEmpty(imageUrl)) {
				itemimg.setVisibility(View.GONE);
			} else {
				itemimg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						imageUrl.startsWith("http://") ? imageUrl
								: "http://www.vote-images.example/"
								+ imageUrl, itemimg,
						ImageloaderUtil.getImageloaderOptions());
			}
			tv2.setVisibility(View.GONE);
			tv1.setText(titleStr);
		}

		// The adapter is cleared before the header is added because, before API 19, ListView
		// rejects addHeaderView once an adapter is set. The comment adapter set earlier is then
		// replaced by ViewDetailListAdapter.
		listView.setAdapter(null);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		// //同步数据
		if (viewDetailItems != null) {
			ViewDetailItem detail = viewDetailItems.get(position);
			// ///投票已有支持者
			int supporter = detail.getFridends().size();
			if (supporter > 0) {
				friend_layout.setVisibility(View.VISIBLE);
			} else {
				friend_layout.setVisibility(View.GONE);
			}
			queuCount.setText("有" + supporter + "位小伙伴在此站队");
			for (int i = 0; i < supporter; i++) {
				HeadSImageView iv = new HeadSImageView(context);
				final String headImage = StringUtil.getImageUrl(detail.getFridends().get(i).getUserImageUrlString());
				final String nickName = detail.getFridends().get(i).getUserName();
				ImageLoader.getInstance().displayImage(headImage, iv,
						ImageloaderUtil.getCircleHeadrOptions());
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an avatar replaces the whole comment text with "@nickname:"
						// instead of appending to it.
						editText.setText("@" + nickName + ":");
					}
				});
				// Square avatars a tenth of the screen width, e.g. 1080 px wide gives 108 x 108.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						VoteApplication.mScreenWidth / 10,
						VoteApplication.mScreenWidth / 10);
				iv.setLayoutParams(params);
				flowLayout.addView(iv);
			}

			// The list adapter receives the same comment list that the item-click handler indexes
			// into.
			adapter.setComments(detail.getComments());
			adapter.notifyDataSetChanged();
		}

		((ViewPager) contentView).addView(v, 0);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its root view, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input, so pages are always rebuilt from
		// viewDetailItems.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void notifyDataSetChanged() {
		// Records how many pages getItemPosition should report as changed during the refresh that
		// follows.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * Countdown of pages still to report as POSITION_NONE after the last notifyDataSetChanged.
	 */
	private int mChildCount = 0;

	@Override
	public int getItemPosition(Object object) {
		// With 5 items, the first 5 queries return POSITION_NONE so the pager destroys and
		// re-instantiates those pages. Later queries fall back to the default result.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}

		return super.getItemPosition(object);
	}

	/**
	 * 外部评论修改焦点
	 */
	public void setmsgOut(int i) {
		// Positions with no recorded EditText are ignored; otherwise that page's box gets focus
		// and the keyboard opens.
		if (edtsMap.containsKey(i)) {
			edtsMap.get(i).requestFocus();
			KeyBoardUtils.openKeybord(edtsMap.get(i), context);
		}
	}
}
