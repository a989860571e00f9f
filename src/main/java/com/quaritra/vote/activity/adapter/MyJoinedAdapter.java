/*
 * Feeds a ListView with one row per JoinedVote plus a trailing load-more footer. The footer
 * follows loadMoreState, which the owner sets through setLoadding, setLoadAleady and
 * setNoMoreData; binding the footer while idle calls getMore, which marks loading and shortly
 * after messages the owner's Handler. Data rows get a date label and an optional year header, both
 * worked out against calendar1 and the previous row. Depending on otherPage and the vote's
 * getIshavesamepoint value, a row also nests a JoinedItemAdapter of the vote's answers and a head
 * image.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MyJoinedAdapter extends BaseAdapter {
	/**
	 * Footer states; LOADAALEADY doubles as the what value of the message getMore sends.
	 */
	public static final int LOADAALEADY = 0;
	public static final int LOADDING = 1;
	public static final int NOTMORE = 2;
	private static final String TAG = "MyJoinedAdapter";
	/**
	 * Drives the footer text and gates getMore; changed by the three state setters and by getMore
	 * itself.
	 */
	private int loadMoreState = LOADAALEADY;
	private ArrayList<JoinedVote> myJoinedVotes = new ArrayList<JoinedVote>();
	private LayoutInflater inflater;
	private Activity activity;
	private Handler handler;
	/**
	 * Reference point for the 今天/昨天 labels and for year headers; taken once at construction, so
	 * labels stay relative to that moment even if the list outlives the day.
	 */
	private Calendar calendar1 = Calendar.getInstance();
	/**
	 * False means the user's own page; true switches getView to the per-vote getIshavesamepoint
	 * branches.
	 */
	private boolean otherPage = false;

	public MyJoinedAdapter(ArrayList<JoinedVote> myJoinedVotes,	Activity activity, Handler handler) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.handler = handler;
		setMyJoinedVotes(myJoinedVotes);
	}

	public boolean isOtherPage() {
		return otherPage;
	}

	public void setOtherPage(boolean otherPage) {
		this.otherPage = otherPage;
	}

	/**
	 * Each state setter calls notifyDataSetChanged so the footer is rebound with the matching text
	 * and spinner.
	 */
	public void setLoadding() {
		loadMoreState = LOADDING;

		notifyDataSetChanged();
	}

	public void setLoadAleady() {
		loadMoreState = LOADAALEADY;
		notifyDataSetChanged();
	}

	public void setNoMoreData() {
		loadMoreState = NOTMORE;
		notifyDataSetChanged();
	}

	public void setMyJoinedVotes(ArrayList<JoinedVote> myJoinedVotes) {
		if (myJoinedVotes == null) {
			this.myJoinedVotes = new ArrayList<JoinedVote>();
		} else {
			this.myJoinedVotes = myJoinedVotes;
		}
	}

	/**
	 * Appends into the list currently held, which is the caller's own list if one was passed in,
	 * so that list grows too; a null argument makes addAll throw. Nothing is notified here, so the
	 * new rows appear only after notifyDataSetChanged or a state setter.
	 */
	public void addJoinedVotes(ArrayList<JoinedVote> myJoinedVotes) {
		if (this.myJoinedVotes == null) {
			setMyJoinedVotes(myJoinedVotes);
		} else {
			this.myJoinedVotes.addAll(myJoinedVotes);
		}
	}

	@Override
	public int getCount() {
		// One extra slot for the footer, so an empty list still shows it and the footer's position
		// equals the list size.
		return (myJoinedVotes.size() + 1);
	}

	@Override
	public JoinedVote getItem(int position) {
		// Valid only below the list size; the footer position has no JoinedVote and would throw
		// IndexOutOfBoundsException.
		return myJoinedVotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == getCount() - 1) {
			// The footer is inflated fresh on every bind and tagged null, so if it comes back as
			// convertView for a data row, the null-tag check below forces a new inflate instead of
			// reading a missing Holder.
			view = inflater.inflate(R.layout.item_myquestion_more, null);
			view.setTag(null);

			TextView loadtv = (TextView) view.findViewById(R.id.loadmore);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.loading);
			switch (loadMoreState) {
			case LOADAALEADY:
				loadtv.setText("加载更多");

				bar.setVisibility(View.INVISIBLE);

				// Binding the footer in the idle state starts the next load, so scrolling it into
				// view pages automatically. getMore flips the state to LOADDING without notifying,
				// so the label stays 加载更多 until the next rebind.
				getMore();

				break;
			case LOADDING:
				loadtv.setText("加载中...");
				bar.setVisibility(View.VISIBLE);
				break;
			case NOTMORE:
				loadtv.setText("没有更多内容了");
				bar.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}

			view.setOnClickListener(null);
		} else {

			Holder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new Holder();
				view = inflater.inflate(R.layout.item_myjoined, null);
				holder.holderContent = view.findViewById(R.id.content_view_layout);
				holder.timetv = (TextView) view.findViewById(R.id.timetv);
				holder.questiontitle = (TextView) view.findViewById(R.id.question_title);
				holder.questionAction = (TextView) view.findViewById(R.id.questiontitle);
				holder.year_layout = (LinearLayout) view.findViewById(R.id.year_layout);
				holder.yeartv = (TextView) view.findViewById(R.id.year_tv);
				holder.listView = (ListView) view.findViewById(R.id.listview);
				holder.myHeadImg = (ImageView) view.findViewById(R.id.myHeadImg);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (Holder) convertView.getTag();
			}
			
			View space = view.findViewById(R.id.space);
			// Only the first row shows the top spacer.
			if(position == 0){
				space.setVisibility(View.VISIBLE);
			}else{
				space.setVisibility(View.GONE);
			}
			
			final JoinedVote joinedVote = getItem(position);
			
			if (holder.holderContent != null) {
				// The listener is rebuilt on every bind; it reads getItem(position) at click time
				// and passes the question id to DetailsActivity as a string extra named
				// questionId.
				holder.holderContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, DetailsActivity.class);
						intent.putExtra("questionId", String.valueOf(getItem(position).getQuestionId()));
						activity.startActivity(intent);
						BaseActivity.mNextPage(activity);
					}
				});
			}
			
			SpannableString dataStr = getDataStr(joinedVote);
			String yearStr = getYearStr(joinedVote);
			Log.i(TAG, "yearStr:"+yearStr);
			
			// Rows are grouped: the date label is blanked when this row's public date equals the
			// previous row's, though the label text comes from the last partake date. A year
			// header appears only where the year string changes, such as from "" for the current
			// year to an earlier year followed by 年; the first row never shows one.
			if (position > 0) {
 				if (joinedVote.getPublic_date().equals(getItem(position - 1).getPublic_date())) {
					holder.timetv.setText("");
				} else {
					holder.timetv.setText(dataStr);
				}
				
 				if(getYearStr(joinedVote).equals(getYearStr(getItem(position - 1)))){
 					holder.year_layout.setVisibility(View.GONE);
				}else{
					holder.year_layout.setVisibility(View.VISIBLE);
					holder.yeartv.setText(yearStr);
				}
			}else{
				holder.timetv.setText(dataStr);
				holder.year_layout.setVisibility(View.GONE);
			}
			// Any exception here falls to the catch, which blanks the row so a recycled view keeps
			// no stale title, list or head image.
			try {
				SpannableString title = new SpannableString("@"+" "+joinedVote.getNickname()+" "+joinedVote.getQuestionTietle());
				// The span covers "@ " plus the nickname, hence length + 2: nickname "Ann" colours
				// and shrinks 0..5. A null nickname throws here; the catch below logs it and
				// clears the row.
				title.setSpan(new RelativeSizeSpan(0.9f),0,joinedVote.getNickname().length()+2 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setSpan(new ForegroundColorSpan(0xff35aae0), 0, joinedVote.getNickname().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.questiontitle.setText(title);
				
				// Own page and getIshavesamepoint values 1, 3 and any unlisted value show the
				// nested answer list; only 1 also shows the head image; 2 and 4 hide both, and 4
				// changes the action text to 提出了一个问题. Each shown list gets a new JoinedItemAdapter
				// built from this vote's items, template id, answer count and description image.
				if (!otherPage) {//我的个人页面
					holder.myHeadImg.setVisibility(View.GONE);
					Log.i(TAG, "myPage");
					holder.questionAction.setText("回答了一个问题");
					JoinedItemAdapter itemAdapter = new JoinedItemAdapter(joinedVote.getJoinItem(),activity,joinedVote.getPictureTemplateId(),
							joinedVote.getQuestionAnswerCount(), joinedVote.getQuestionDescriptionImg());
					holder.listView.setAdapter(itemAdapter);
					holder.listView.setVisibility(View.VISIBLE);
					// The head image URL comes from PageState's user info, the same for every row,
					// not from the vote.
					ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), holder.myHeadImg, ImageloaderUtil.getCircleHeadrOptions());
					
				}else if(joinedVote.getIshavesamepoint() == 1){//他人页面，有相同点
					Log.i(TAG, "有头像, 显示list");
					holder.myHeadImg.setVisibility(View.VISIBLE);
					holder.questionAction.setText("回答了一个问题");
					
					JoinedItemAdapter itemAdapter = new JoinedItemAdapter(joinedVote.getJoinItem(),activity,joinedVote.getPictureTemplateId(),
							joinedVote.getQuestionAnswerCount(), joinedVote.getQuestionDescriptionImg());
					holder.listView.setAdapter(itemAdapter);
					holder.listView.setVisibility(View.VISIBLE);
					
					ImageLoader.getInstance().displayImage(PageState.getInstance().getUserInfo().getUserImageUrlString(), holder.myHeadImg, ImageloaderUtil.getCircleHeadrOptions());
				}else if(joinedVote.getIshavesamepoint() == 2){//他人页面，无相同点
					Log.i(TAG, "无头像, 不显示list");
					holder.questionAction.setText("回答了一个问题");
					holder.myHeadImg.setVisibility(View.GONE);
					holder.listView.setVisibility(View.GONE);
				}else if (joinedVote.getIshavesamepoint() == 3) {//他人页面，回答过，无相同点
					Log.i(TAG, "无头像, 显示list");
					holder.myHeadImg.setVisibility(View.GONE);
					holder.questionAction.setText("回答了一个问题");
					JoinedItemAdapter itemAdapter = new JoinedItemAdapter(joinedVote.getJoinItem(),activity,joinedVote.getPictureTemplateId(),
							joinedVote.getQuestionAnswerCount(), joinedVote.getQuestionDescriptionImg());
					holder.listView.setAdapter(itemAdapter);
					holder.listView.setVisibility(View.VISIBLE);
				}else if (joinedVote.getIshavesamepoint() == 4) {  //他人页面，作者发起的
					holder.myHeadImg.setVisibility(View.GONE);
					holder.questionAction.setText("提出了一个问题");
					holder.listView.setVisibility(View.GONE);
				}else{
					holder.myHeadImg.setVisibility(View.GONE);
					holder.questionAction.setText("回答了一个问题");
					JoinedItemAdapter itemAdapter = new JoinedItemAdapter(joinedVote.getJoinItem(),activity,joinedVote.getPictureTemplateId(),
							joinedVote.getQuestionAnswerCount(), joinedVote.getQuestionDescriptionImg());
					holder.listView.setAdapter(itemAdapter);
					holder.listView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.questiontitle.setText("");
				holder.questionAction.setText("");
				holder.listView.setVisibility(View.GONE);
				holder.myHeadImg.setVisibility(View.GONE);
				if (joinedVote.getNickname() == null) {
					Log.i(TAG, "joinedVote.getNikename:null");
				}
			}

		}

		return view;
	}

	/**
	 * Acts only in the idle state, so repeated footer binds while loading schedule nothing more.
	 * After 10 ms a Timer thread sends the LOADAALEADY message to the handler, which delivers it
	 * on the handler's own looper thread; each call creates a new Timer.
	 */
	private void getMore() {
		if (loadMoreState == LOADAALEADY) {
			loadMoreState = LOADDING;
			Timer timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(LOADAALEADY);
				}
			}, 10);
		}
	}

	/**
	 * Labels are relative to calendar1, captured when the adapter was created. The same calendar
	 * day gives "今天", the calendar day before gives "昨天", and anything else gives zero-padded
	 * month and day: March 5 → "03月05日", with 月 and 日 at 0.6 size.
	 */
	private SpannableString getDataStr(JoinedVote joinedVote) {

		if (calendar1 == null) {
			calendar1 = Calendar.getInstance();
		}
		// The vote's last partake date is read through Long.valueOf as epoch milliseconds.
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(Long.valueOf(joinedVote.getLastPartakeDate()));
		SpannableString dataStr;
		// Yesterday is a cloned calendar moved back one day, so Calendar handles month and year
		// boundaries: with calendar1 on March 1, yesterday is the last day of February.
		Calendar yesterday = (Calendar) calendar1.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)
				&& calendar2.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)
				&& calendar2.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)) {
			dataStr = new SpannableString("今天");
		}else if(calendar2.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& calendar2.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
				&& calendar2.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH)){
			dataStr = new SpannableString("昨天");
		}
		 else {
			int m = calendar2.get(Calendar.MONTH) + 1;
			int d = calendar2.get(Calendar.DAY_OF_MONTH);
			String mStr;
			String dStr;
			if (m < 10) {
				mStr = "0" + m;
			} else {
				mStr = String.valueOf(m);
			}
			if (d < 10) {
				dStr = "0" + d;
			} else {
				dStr = String.valueOf(d);
			}
			String dataS = mStr + "月" + dStr + "日";
			dataStr = new SpannableString(dataS);
			// Month and day are always two digits, so 月 sits at index 2 and 日 at 5: "03月05日"
			// shrinks ranges 2..3 and 5..6.
			dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("月"), dataS.indexOf("月") +1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("日"), dataS.indexOf("日") +1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return dataStr;
	}
	
	/**
	 * Returns "" for the same year as calendar1, otherwise the year plus 年; getView uses it both
	 * as header text and to compare neighbouring rows.
	 */
	private String getYearStr(JoinedVote joinedVote){
		if (calendar1 == null) {
			calendar1 = Calendar.getInstance();
		}
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(Long.valueOf(joinedVote.getLastPartakeDate()));
		String dataStr = "";
		if (calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)) {
			dataStr = "";
		}else{
			dataStr = calendar2.get(Calendar.YEAR)+"年";
		}
		
		return dataStr;
	}

	/**
	 * View cache stored as a data row's tag; the footer's null tag marks a view that must not be
	 * reused as a data row.
	 */
	class Holder{
		View holderContent;
		TextView timetv;
		TextView questiontitle;
		TextView yeartv;
		LinearLayout year_layout;
		ListView listView;
		TextView questionAction;
		ImageView myHeadImg;
	}
}
