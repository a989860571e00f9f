/*
 * Renders one list row per answer to a vote: avatar, nickname, time, like and comment counts, a
 * nested grid of the options that answer chose, and a public/anonymous toggle. The host sets the
 * question-level fields through the setters before the list draws; getView compares or parses
 * type_id, question_islocaldisplay and several answer fields without null checks. ShowBtnStratergy
 * turns the question and answer flags into a showDetail value, which decides the avatar click
 * target and the toggle's mode. A toggle change runs DoAnonAsyncTask or DoPublicAsyncTask, whose
 * callbacks switch between the progress bar and the toggle and post a what-code to the host's
 * Handler. Unless showtype is 4, tapping a row opens PublicAnswerDetailActivity for that answerer.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.activity.detailpage.vote_model.Pic_SortVote;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.MyNoScrollGridView;
import com.quaritra.vote.activity.view.SelefCheckBox;
import com.quaritra.vote.asyncTasks.DoAnonAsyncTask;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PublicAnswer;
import com.quaritra.vote.entity.SelectedItem;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.listencer.QGKClickListencer;
import com.quaritra.vote.showstratergy.ShowBtnStratergy;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.usu.DensityUtils;
import com.quaritra.vote.util.usu.XMLDrawableUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 公开或匿名回答投票adapter
 */
public class PublicAnswerAdapter2 extends ArrayAdapter<PublicAnswer> {
	private String TAG = PublicAnswerAdapter2.class.getSimpleName();
	/**
	 * View-type codes. getItemViewType returns one of them, getView switches on it, and
	 * GrideViewAdapter uses it to choose its item layout.
	 */
	private final int PICTURE_VOTE = 2, TEXT_VOTE = 1;
	private Context context;
	private Activity act;
	/**
	 * Rows are read from this reference by getCount and getView. The constructor stores the same
	 * list it hands to ArrayAdapter.
	 */
	private ArrayList<PublicAnswer> answers = new ArrayList<PublicAnswer>();
	private Handler handle;
	/**
	 * A value of 4 turns off avatar clicks and the row click that opens the detail screen.
	 */
	private int showtype;
	private String question_islocaldisplay;
	private String vote_is_open_answer;
	/**
	 * Fallback image for picture options whose own image URL is empty.
	 */
	private String question_image_url;
	/**
	 * Must be set before the list draws, because getItemViewType and GrideViewAdapter call equals
	 * on it.
	 */
	private String type_id;
	private String questionid;
	private String friendid;
	private String voteTitle;
	/**
	 * Rebuilt on every getView call, so it only refers to the grid adapter of the row bound most
	 * recently.
	 */
	private GrideViewAdapter grideViewAdapter;
	private final int DATA_ERROR = 3;
	private final String VOTE_AND_SELCTION = "VOTEANDSELECTION";
	/**
	 * Extra keys read by PublicAnswerDetailActivity; the receiving side must use the same strings.
	 */
	private final String VOTE_TITLE = "VOTE_TITLE";
	private final String QUESTION_ID = "QUESTION_ID";
	private final String ANSWER_USER_ID = "ANDSWER_USERID";
	@SuppressWarnings("unused")
	private static final int NO_DESCRRIPTION = 0, FROM_WENXIN = 2;

	public ArrayList<PublicAnswer> getAnswers() {
		return answers;
	}

	/**
	 * Replaces only this adapter's reference and does not notify the list; the caller has to
	 * refresh the list after calling it.
	 */
	public void setAnswers(ArrayList<PublicAnswer> answers) {
		this.answers = answers;
	}

	public String getQuestion_islocaldisplay() {
		return question_islocaldisplay;
	}

	public void setQuestion_islocaldisplay(String question_islocaldisplay) {
		this.question_islocaldisplay = question_islocaldisplay;
	}

	public String getVote_is_open_answer() {
		return vote_is_open_answer;
	}

	public void setVote_is_open_answer(String vote_is_open_answer) {
		this.vote_is_open_answer = vote_is_open_answer;
	}

	public String getQuestion_image_url() {
		return question_image_url;
	}

	public void setQuestion_image_url(String question_image_url) {
		this.question_image_url = question_image_url;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public PublicAnswerAdapter2(Context context, int resource,
			ArrayList<PublicAnswer> objects, Activity act, Handler handle,
			int showType) {
		// The resource id only reaches ArrayAdapter; getView inflates public_answer_item_layout
		// itself.
		super(context, resource, objects);
		this.context = context;
		this.act = act;
		this.answers = objects;
		this.handle = handle;
		this.showtype = showType;
	}

	@Override
	public int getCount() {
		// Returns 0 instead of throwing when no list has been set.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The result depends only on type_id and not on position, so every row of one adapter gets
		// the same type. The listed ids pick the three-column picture grid; any other id gets the
		// one-column text list.
		return type_id.equals("1002001") || type_id.equals("1003002")
				|| type_id.equals("1003003") || type_id.equals("1003001")
				|| type_id.equals("1003004") || type_id.equals("1002001")
				|| type_id.equals("1001001") || type_id.equals("1001003") ? PICTURE_VOTE
				: TEXT_VOTE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// On first use the row layout is inflated and its views are looked up once into a
		// ViewHolder kept in the view's tag. Recycled rows take the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.public_answer_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.nImageView = (HeadSImageView) convertView
					.findViewById(R.id.headNImageView1);
			viewHolder.showInfomsg = convertView
					.findViewById(R.id.show_info_msg);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.scrollGridView = (MyNoScrollGridView) convertView
					.findViewById(R.id.noScrollGridView1);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.anontextView = (SelefCheckBox) convertView
					.findViewById(R.id.textView3);
			// The toggle's tag starts as Boolean false; later code reads it back with a Boolean
			// cast.
			viewHolder.anontextView.setTag(false);
			viewHolder.serviceView = convertView
					.findViewById(R.id.sevice_layout);
			viewHolder.serviceView.setVisibility(View.VISIBLE);
			viewHolder.anontextView
					.setBackgroundResource(R.drawable.btn_anon_selector);
			viewHolder.peopleview = (RelativeLayout) convertView
					.findViewById(R.id.people_layout);
			viewHolder.peopleImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.peopleTextView = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.moreview = (RelativeLayout) convertView
					.findViewById(R.id.more_layout);
			viewHolder.moreImageView = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.moreTextView = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.fromtype = (ImageView) convertView
					.findViewById(R.id.imageView3);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		 

		// A non-empty source is parsed as an int, so it must be numeric. Only FROM_WENXIN sets an
		// icon, but any non-empty source makes the icon view visible.
		String from_source = String.valueOf(answers.get(position)
				.getFrom_source());
		if (!StringUtil.isEmpty(from_source)) {
			int from = Integer.parseInt(from_source);
			viewHolder.fromtype.setVisibility(View.VISIBLE);
			if (from == FROM_WENXIN) {
				viewHolder.fromtype
						.setImageResource(R.drawable.fq_share1_110);
			}
		} else {
			viewHolder.fromtype.setVisibility(View.GONE);
		}
		
		
		// Text answers use a single column with no vertical spacing; picture answers use three
		// columns. isme is parsed as an int and passed to the grid adapter.
		switch (getItemViewType(position)) {
		case TEXT_VOTE:
			grideViewAdapter = new GrideViewAdapter(context, TEXT_VOTE,
					answers.get(position).getItems(), Integer
							.parseInt(answers.get(position).getIsme()));
			viewHolder.scrollGridView.setNumColumns(1);
			viewHolder.scrollGridView.setVerticalSpacing(0);
			break;
		case PICTURE_VOTE:
			grideViewAdapter = new GrideViewAdapter(context, PICTURE_VOTE,
					answers.get(position).getItems(), Integer
							.parseInt(answers.get(position).getIsme()));
			viewHolder.scrollGridView.setNumColumns(3);
			break;
		}

		viewHolder.scrollGridView.setAdapter(grideViewAdapter);
		String name = answers.get(position).getNickname();
		if (!StringUtil.isEmpty(name)) {
			viewHolder.nickname.setText(name);
		} else {
			viewHolder.nickname.setText("");
		}
		String headimage = answers.get(position).getHeadimage();
		// A null URL is still passed to the loader, so a recycled avatar view is handled for this
		// row instead of keeping the previous row's image untouched.
		if (!StringUtil.isEmpty(headimage)) {
			ImageLoader.getInstance().displayImage(headimage,
					viewHolder.nImageView, ImageloaderUtil.getCircleHeadrOptions());
		} else {
			ImageLoader.getInstance().displayImage(null,
					viewHolder.nImageView, ImageloaderUtil.getCircleHeadrOptions());
		}

		final String userid = answers.get(position).getFriendID();
		
		viewHolder.nImageView.setClickable(true);
		Log.i("votetypeadpater", ""+showtype);
		ShowBtnStratergy stratergy = new ShowBtnStratergy();
		// All four inputs are int-parsed strings, so a non-numeric value throws here. Later code
		// uses the result 1, 2 or 3 to configure the toggle; 3 also chooses the anonymous avatar
		// click.
		final int showDetail = stratergy.showDetail(Integer.parseInt(question_islocaldisplay), Integer.parseInt(answers.get(position).getAnswer_permission()), Integer.parseInt(answers.get(position).getIsme()), Integer.parseInt(answers.get(position).getIs_open_answer()));
		// When showtype is 4 the avatar is not clickable. Any listener set on a recycled view in
		// an earlier bind stays attached.
		if(showtype == 4){
			viewHolder.nImageView.setClickable(false);
			viewHolder.showInfomsg.setVisibility(View.GONE);
		}else{// 设置点击事件
			
			viewHolder.nImageView.setClickable(true);
			viewHolder.showInfomsg.setVisibility(View.GONE);
			// An answer with no friend id, or whose nickname equals the fixed anonymous string,
			// gets the QGKClickListencer only when showDetail is 3. Otherwise the listener is
			// cleared, so a recycled row does not keep the previous row's listener.
			if(StringUtil.isEmpty(userid) || "匿名好友".equals(name)){
				
				if(showDetail==3){
					Log.i(TAG, "QGKClickListencer");
					viewHolder.nImageView.setOnClickListener(new QGKClickListencer(answers.get(position).getFriendID(), questionid, getContext()));
				}else{
					viewHolder.nImageView.setOnClickListener(null);
					Log.i(TAG, "null");
				}
			}else{
				Log.i(TAG, "headOnClickLisener");
				HeadOnClickLisener headOnClickLisener = null;
				// If building the listener throws NumberFormatException, the null listener below
				// clears the avatar's click handler.
				try {
					headOnClickLisener = new HeadOnClickLisener(act, userid);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				viewHolder.nImageView.setOnClickListener(headOnClickLisener);
			}
			
		}
	
		
		
		
		long recordetime = answers.get(position).getAddtime();
		// An addtime of 0 counts as no time; the text view is left as it was.
		if (recordetime != 0) {
			viewHolder.timeTextView.setText(DateUtils
					.getTimeString(new Date(recordetime)));
		}

		// Both counts arrive as strings and are parsed as ints, so each must be numeric.
		int zanCount = Integer.parseInt(answers.get(position).getFriend_count());
		int msgCount = Integer.parseInt(answers.get(position).getComment_count());
		viewHolder.peopleTextView.setText("" + zanCount);
		viewHolder.moreTextView.setText("" + msgCount);

		// Any exception while reading or decrypting the signed-in user's id is printed and
		// swallowed, so the row still draws.
		try {
			String userID = UserAppUtils.decryptUserID(PageState.getInstance()
					.getUserInfo().getUserId());
			String currenid = answers.get(position).getFriendID();
			viewHolder.serviceView.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(userID) && !StringUtil.isEmpty(currenid)) {
				if (userID.equals(currenid)) {
					viewHolder.serviceView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	   ((Boolean) viewHolder.anontextView.getTag()).booleanValue();
	   // Final copies that the toggle listener and the async callbacks capture.
	   final ProgressBar bar = viewHolder.progressBar;
	   bar.setVisibility(View.GONE);
	   final TextView view = viewHolder.anontextView;
	   final View service = viewHolder.serviceView;
	   // From here on the service view's visibility depends only on showDetail: 1, 2 and 3 show
	   // it, and any other value leaves it hidden.
	   service.setVisibility(View.GONE);
	   // The current open flag is inverted before it is sent: 1 becomes "0" and any other value
	   // becomes "1".
	   final int answerisopen = Integer.parseInt(answers.get(position).getIs_open_answer());
	   // showDetail 1 puts the toggle in mode 2 and checked, 2 puts it in mode 2 and unchecked,
	   // and 3 puts it in mode 1 without setting a check state.
	   if(showDetail == 1){
			viewHolder.anontextView.setVisibility(View.VISIBLE);
			service.setVisibility(View.VISIBLE);
			viewHolder.anontextView.setCheckModle(2);
			viewHolder.anontextView.setCheckStatus(true);
			Log.i("ShowBtnStratergy", "SHOW_PUBLIC_BTN");
		}
		
		if(showDetail == 2){
			viewHolder.anontextView.setVisibility(View.VISIBLE);
			service.setVisibility(View.VISIBLE);
			viewHolder.anontextView.setCheckModle(2);
			viewHolder.anontextView.setCheckStatus(false);
			Log.i("ShowBtnStratergy", "SHOW_ANOMOUS_BTN");
		}
		
		if(showDetail == 3){
			viewHolder.anontextView.setVisibility(View.VISIBLE);
			service.setVisibility(View.VISIBLE);
			viewHolder.anontextView.setCheckModle(1);
			Log.i("ShowBtnStratergy", "REQUEST_PUBLIC");
		}
		
		 
		// A new listener is attached on every bind and replaces the one from the row's previous
		// use. In mode 2 a change calls doAnomousAnswer with the inverted flag (for example
		// is_open_answer 1 sends "0"); in any other mode it calls doPublicAnswer.
		viewHolder.anontextView
				.setChangeLisener(new SelefCheckBox.SelefCheckBoxChangeLisener() {

					@Override
					public void onChange(SelefCheckBox checkbox, boolean ischecked) {
						Log.i("SelefCheckBoxChangeLisener", ""+ischecked);
						if (checkbox.getCheckModle() == 2) {
							 
							doAnomousAnswer(position, bar, view,showDetail,String.valueOf(answerisopen == 1?0:1),viewHolder);

						} else {

							doPublicAnswer(position, bar, view);

						}
					}
				});

		
		// FLAG_ACTIVITY_NEW_TASK lets the adapter's Context start the activity even when that
		// Context is not an Activity. The slide transition is then applied through act.
		if (showtype != 4) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context ,PublicAnswerDetailActivity.class);
					intent.putExtra(VOTE_TITLE, ""+voteTitle);
					intent.putExtra(QUESTION_ID, questionid);
					// The answer is read when the row is tapped, not when it is bound, so it
					// reflects the list's contents at that moment.
					intent.putExtra(ANSWER_USER_ID, answers.get(position).getFriendID());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					act.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);

				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the row's view lookups and is stored in the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		private HeadSImageView nImageView;
		private TextView nickname;
		private MyNoScrollGridView scrollGridView;
		private TextView timeTextView;
		private SelefCheckBox anontextView;
		private View voteboty;
		private TextView regretTextView;
		private View showInfomsg;
		private View serviceView;
		private RelativeLayout moreview, peopleview;
		private ImageView moreImageView, peopleImageView,fromtype;
		private TextView moreTextView, peopleTextView;
		private ProgressBar progressBar;
	}

	/**
	 * 显示匿名或公开 选项
	 * 
	 * @param pos
	 * @param btn
	 * @param bar
	 */
	private void showAnomPublicBtn(int pos, TextView btn, ProgressBar bar) {

		String voteOpenAnswer = vote_is_open_answer;
		String openAnswer = null;
		if(answers.get(pos) !=null){
			openAnswer = String.valueOf(answers.get(pos).getIs_open_answer());
		}
		if (!StringUtil.isEmpty(voteOpenAnswer)
				&& !StringUtil.isEmpty(openAnswer)) {

		}

	}

	/**
	 * Starts DoAnonAsyncTask for this question with the new open flag. While it runs, the progress
	 * bar replaces the toggle. On failure the toggle comes back and the error message is shown as
	 * a toast. Either success sets PublicAnswerActivity.isfuresh and sends what 400 to the host
	 * Handler.
	 */
	public void doAnomousAnswer(int position, final ProgressBar bar,
			final TextView view,final int type, String isopenanswer,final ViewHolder viewHolder){
		DoAnonAsyncTask doAsycTask = new DoAnonAsyncTask(act, this.questionid,
				isopenanswer);
		DoAnonAsyncTask.DoAnonOrPublicCallBack callBack = new DoAnonAsyncTask.DoAnonOrPublicCallBack() {

			@Override
			public void perExetute() {
				bar.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);

			}

			@Override
			public void modifyFail(String errorMsg) {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void openAnswerSuccess() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				// Only the open-answer success path resets the toggle's tag to false.
				view.setTag(false);
				PublicAnswerActivity.isfuresh = true;
				Message message = new Message();
				message.what = 400;
				handle.sendMessage(message);

			}

			@Override
			public void anonAnswerSuccess() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				PublicAnswerActivity.isfuresh = true;
				Message message = new Message();
				message.what = 400;
				handle.sendMessage(message);

			}
		};
		doAsycTask.setCallBack(callBack);
		doAsycTask.execute("");
	}
	
	/**
	 * Sends the row's friend id and the question id through DoPublicAsyncTask. Its callbacks drive
	 * the same progress-bar swap as the anonymous path.
	 */
	public void doPublicAnswer(int position, final ProgressBar bar,
			final TextView view) {
		DoPublicAsyncTask doPublicAsyncTask = new DoPublicAsyncTask(
				getContext(), this.questionid, answers.get(position)
						.getFriendID());
		DoPublicAsyncTask.DoPublicCallBack doPublicCallBack = new DoPublicAsyncTask.DoPublicCallBack() {

			@Override
			public void success(String result) {
				// A missing "result" field defaults to 0. 1 maps to what 300, 2 maps to what 500,
				// and anything else, including that default 0, maps to what 200.
				int resultCode = JSONUtil.getInt(result, "result", 0);
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				Message message = new Message();
				if (resultCode == 1) {
					message.what = 300;
				} else if (resultCode == 2) {
					message.what = 500;
				} else {
					message.what = 200;
				}
				handle.sendMessage(message);
			}

			@Override
			public void perExetute() {
				bar.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void fail() {
				bar.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
		};
		doPublicAsyncTask.setCallBack(doPublicCallBack);
		doPublicAsyncTask.execute("");
	}

	/**
	 * An inner class, so it reads the outer adapter's type_id, question_image_url and context
	 * directly.
	 */
	private class GrideViewAdapter extends BaseAdapter {
		private Context mcontext;
		private ArrayList<SelectedItem> selects = new ArrayList<SelectedItem>();
		private int type;
		private int isme;

		public GrideViewAdapter(Context mcontext, int type,
				ArrayList<SelectedItem> selects,int isme) {
			this.selects = selects;
			this.type = type;
			this.selects = selects;
			this.mcontext = mcontext;
			this.isme = isme;
		}

		@Override
		public int getCount() {

			// Calls size on the list without a null check, so each answer's items must be a
			// non-null list.
			return selects.size();
		}

		@Override
		public Object getItem(int position) {
			return selects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh item view and ignores convertView, so grid items are
			// never recycled.
			switch (type) {
			case TEXT_VOTE:// 显示文字投票
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.textvote_grideview_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView1);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				imageView.setVisibility(View.GONE);
				String str = selects.get(position).getItem_title();
				if (!StringUtil.isEmpty(str)) {
					textView.setText(str);
				}
				break;
			case PICTURE_VOTE:// 显示图片投票
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.picturevote_grideview_item, null);
				ImageView imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				TextView view = (TextView) convertView
						.findViewById(R.id.textView1);
				TextView indexTextView = (TextView) convertView
						.findViewById(R.id.imageView2);
				String url = selects.get(position).getItem_image_url();
				String contentdescription = selects.get(position)
						.getItem_image_description();
				String contenturl = question_image_url;

				// For these three type ids, the item's image URL is replaced by the question image
				// from DetailsActivity's static vote when that vote exists, and the caption
				// becomes the item title instead of the image description.
				if (type_id.equals("1002001") || type_id.equals("1001001")
						|| type_id.equals("1001003")) {
					if (DetailsActivity.getDetailVote() != null) {
						url = DetailsActivity.getDetailVote()
								.getQuestion_image_url();
					}
					contentdescription = selects.get(position).getItem_title();
				}
				Log.i("infurl", "" + url);
				if (type_id.equals("1003003")) {
					// The badge colour cycles through nine entries by item_index: index 1 gives
					// slot 0 and index 10 gives (10-1)%9 = 0 again. The badge text shows
					// position+1, not item_index.
					int color = Pic_SortVote
							.getSortindexcolor((Integer.parseInt(selects.get(
									position).getItem_index()) - 1) % 9);
					StateListDrawable sd = XMLDrawableUtil
							.createStateListDrawable(
									DensityUtils.dp2px(context, 25), 0, 0,
									color);
					indexTextView.setBackgroundDrawable(sd);
					indexTextView.setText(String.valueOf((position+1)));
				} else {
					indexTextView.setVisibility(View.GONE);
				}

				// When the option has no image URL, the question's image is shown instead; if both
				// are empty, nothing is loaded.
				if (!StringUtil.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url, imageView1,
							ImageloaderUtil.getImageloaderOptions());
				} else if (!StringUtil.isEmpty(contenturl)) {
					ImageLoader.getInstance().displayImage(contenturl,
							imageView1, ImageloaderUtil.getImageloaderOptions());
				}

				// trim is called on the description without a null check, so a null description
				// throws here.
				if (!StringUtil.isEmpty(contentdescription.trim())) {
					view.setText("" + contentdescription);
				} else {
					view.setVisibility(View.GONE);
				}

				break;
			}
			// This local shadows the type field and holds the item's own type, parsed as an int.
			// The checks below only ever make an item whose title equals the fixed "其他" string
			// visible; they never hide an item.
			int type = Integer.parseInt(selects.get(position).getItem_type());
			String title = selects.get(position).getItem_title();
			if (type == 1 && isme == 1 && "其他".equals(title)) {
			   convertView.setVisibility(View.VISIBLE);
			}
			
			if (type == 0 && "其他".equals(title)) {
				   convertView.setVisibility(View.VISIBLE);
			}
		
			return convertView;
		}

	}

}
