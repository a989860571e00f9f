/*
 * Binds one answer entry of the front-page feed into a reused view holder and returns the holder's
 * row view. getShowContentView casts the holder and item, then fills the header, the vote options,
 * up to three comments, the agree/disagree summary and the counters. It also wires click handlers
 * that open the vote detail, answer detail, answer list and image pager screens. Vote options go
 * through the inner grid adapter, whose layout resource picks text or picture rendering, and each
 * comment line is built by getConmmenceView with colour spans placed from running string lengths.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.ImagePagerActivity;
import com.quaritra.vote.activity.PublicAnswerActivity;
import com.quaritra.vote.activity.PublicAnswerDetailActivity;
import com.quaritra.vote.entity.AnswerInfo;
import com.quaritra.vote.entity.Commence;
import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.PersonAt;
import com.quaritra.vote.entity.SameVPerson;
import com.quaritra.vote.listencer.HeadOnClickLisener;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.VoteUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Feed model for answer rows. The caller must pass an AnswerViewHodler and a FristPageListItem,
 * because both are cast without checks and any other type throws ClassCastException.
 */
public class AnswerModle extends AbstractModle {
	/**
	 * Intent extra key under which the answer-detail screen receives the question id; the receiver
	 * must read this same key.
	 */
	public  static final     String QUESTION_ID = "QUESTION_ID";
	/**
	 * Extra key for the answering user's id. Its string value is what receivers match, so refer to
	 * this constant rather than retyping the text.
	 */
	public  static final     String  ANSWER_USER_ID = "ANDSWER_USERID";
	/**
	 * Extra key for the question title sent to the answer-detail screen.
	 */
	public static final String VOTE_TITLE = "VOTE_TITLE";
	/**
	 * Fills the holder from the item in a fixed order and returns viewHolder.convertView. Several
	 * steps have an else branch that clears or hides a field, because the holder may still show
	 * content from an item bound earlier.
	 */
	@Override
	@SuppressLint("ViewHolder")
	View getShowContentView(final SuperViewHolder viewHolder,final Activity act,
			Object object,final FristPageAdapter.OperateCallback operateCallback) {
		final AnswerViewHodler answerViewHodler = (AnswerViewHodler) viewHolder;
		final FristPageListItem item = (FristPageListItem) object;
		final String userid=item.getUserID();
		// The avatar listener is only replaced when a user id exists. For an open answer ("1"), a
		// tap goes to HeadOnClickLisener; otherwise an empty listener overwrites any listener left
		// by the previous item. getIs_open_answer() must be non-null, since equals is called on
		// it.
		if(!StringUtil.isEmpty(userid)){
			if(item.getIs_open_answer().equals("1")){
				OnClickListener onClickListener = new HeadOnClickLisener(act,userid);
				answerViewHodler.sImageView.setOnClickListener(onClickListener);
			}else{
				answerViewHodler.sImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
					}
				});
			}
		}
		int type = item.getQuestion_platform_type();
		// Platform type chooses the source label: 0 and 2 share one text, 5 gets another, and
		// other values leave the label as it is.
		switch (type) {
		case 0:
			answerViewHodler.sourceTextView.setText("趣投票回答");
			break;
		case 2:
			answerViewHodler.sourceTextView.setText("趣投票回答");
			break;
		case 5:
			answerViewHodler.sourceTextView.setText("微信回答");
			break;
		default:
			break;
		}
		String headImag = item.getHeadimage();
		String nickname = item.getNickname();
		long timestr = item.getAddtime();
		final ArrayList<AnswerInfo> ans = item.getAnswerInfo();
		// An addtime of 0 means no timestamp, so the time view is only written when a real value
		// exists, formatted by DateUtils.getTimeString.
		if(timestr!=0){
		String result = DateUtils.getTimeString(new Date(timestr));
		answerViewHodler.timeTextView.setText(result);
		}
		if(ans!=null&&ans.size()!=0){

			// getType() is parsed with Integer.parseInt, so a non-numeric type throws
			// NumberFormatException. VoteUtil maps the result to 1 (text: one column, question
			// image shown) or 2 (picture: three columns, question image hidden). Other results
			// leave the grid unchanged.
			int  votetype = VoteUtil.checkVoteType(Integer.parseInt(item.getType()));
			switch (votetype) {
			case 1:  //文本
				answerViewHodler.imageView.setVisibility(View.VISIBLE);
				MyGrideViewAdapter grideViewAdapter = new MyGrideViewAdapter(act.getApplicationContext(),R.layout.textvote_grideview_item,ans);
				answerViewHodler.myNoScrollGrideView.setNumColumns(1);
				answerViewHodler.myNoScrollGrideView.setAdapter(grideViewAdapter);
				break;
			case 2:  //图文
				answerViewHodler.imageView.setVisibility(View.GONE);
				MyGrideViewAdapter grideViewAdapter1 = new MyGrideViewAdapter(act.getApplicationContext(),R.layout.picturevote_grideview_item,ans);
				answerViewHodler.myNoScrollGrideView.setNumColumns(3);
				answerViewHodler.myNoScrollGrideView.setAdapter(grideViewAdapter1);
				break;

			default:
				break;
			}
		}else{
			// With no options the adapter is cleared so options from a recycled row do not remain.
			answerViewHodler.myNoScrollGrideView.setAdapter(null);
		}

		/**
		 * 最多显示三条评论
		 */
		ArrayList<Commence> coms = item.getAnswerCommentList();
		// The container is emptied before adding rows because the holder is reused. The i<=2 bound
		// caps the count at three: with five comments only indices 0, 1 and 2 are added.
		if(coms!=null&&coms.size()!=0){
			answerViewHodler.comlistView.setVisibility(View.VISIBLE);
			answerViewHodler.comlistView.removeAllViews();
			for (int i = 0; i < coms.size()&&i<=2; i++) {
				View viewdd = getConmmenceView(coms.get(i),act);
				answerViewHodler.comlistView.addView(viewdd);
			}
		}else{
			answerViewHodler.comlistView.setVisibility(View.GONE);
		}
		float density = act.getResources().getDisplayMetrics().density;
		String questionImageUrl = item.getQuestionImage(); //question_image
		// This runs after the vote-type switch, so a missing question image hides the image view
		// even when the text-vote branch had just made it visible.
		if(!StringUtil.isEmpty(questionImageUrl)){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(questionImageUrl), answerViewHodler.imageView,ImageloaderUtil.getvotePic());
		}else{
			answerViewHodler.imageView.setVisibility(View.GONE);
		}
		String title = item.getQuestion_tietle();  //question_tietle
		if(!StringUtil.isEmpty(title)){
			answerViewHodler.votetitle.setText(title);
		}else{
			answerViewHodler.votetitle.setText("");
		}
		// The participant count is shown with a fixed suffix, or cleared when absent.
		String canyuStr = item.getQuestion_answer_count(); // question_answer_count
		if(!StringUtil.isEmpty(canyuStr)){
			answerViewHodler.canyuTextView.setText(canyuStr+"人参与");
		}else{
			answerViewHodler.canyuTextView.setText("");
		}
		// comemceView is written again further down from getAnswerCommentCount, and that later
		// value is the one that stays.
		String comenceString = item.getQuestion_comment_count(); //question_comment_count
		if(!StringUtil.isEmpty(comenceString)){
			answerViewHodler.comemceView.setText("评论"+comenceString);
		}else{
			answerViewHodler.comemceView.setText("");
		}
		ImageLoader loader = ImageLoader.getInstance();
		// The real avatar is only loaded for open answers; otherwise a default head drawable is
		// shown. Nothing changes when the URL is empty.
		if(!StringUtil.isEmpty(headImag)){
			if(item.getIs_open_answer().equals("1")){
			loader.displayImage(StringUtil.getImageUrl(headImag), answerViewHodler.sImageView,ImageloaderUtil.getCircleHeadrOptions());
			}else{
				answerViewHodler.sImageView.setImageResource(R.drawable.nm_head);
			}
		}
		if(!StringUtil.isEmpty(nickname)){
			try {
				// The item's user id is encrypted and compared with the stored id of the signed-in
				// user; on a match a self label replaces the nickname. Any exception, such as
				// missing user info, is printed and leaves the name view untouched.
				if (UserAppUtils.encryptUserID(item.getUserID())
						.equals(PageState.getInstance().getUserInfo().getUserId())){
					answerViewHodler.nametextview .setText("我");}
					else{ 
						answerViewHodler.nametextview .setText(nickname);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// isShowOperateBtn returns 0 to hide the more-operations button. The click handler checks
		// the callback for null, so a null callback makes the button inert.
		int isShow = AnswerViewHodler.isShowOperateBtn(item);
		if(isShow==0){ //不显示
			answerViewHodler.moreOper.setVisibility(View.GONE);
		}else{  //显示																					
			answerViewHodler.moreOper.setVisibility(View.VISIBLE);
			answerViewHodler.moreOper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(operateCallback!=null){
						operateCallback.voteMoreOpreate(item);
					}
				}
			});
		}
		
		/**
		 * 也认同
		 */
		ArrayList<SameVPerson> sameVperson = item.getAnswerSameList();
		// Builds the agreement summary. sameVpstr collects the agreeing nicknames, strhint is the
		// agree suffix, hintstr carries the count of differing answers, and cliclkStr is empty, so
		// the spans placed over it have zero length.
		String sameVpstr="";
		String strhint = "也认同此观点";
		int deffirentCount = item.getOtherAnswerCount();
		String hintstr="，还有"+deffirentCount+"位持不同看法 ";
		String cliclkStr="";
		String deffirentCountStr = hintstr + cliclkStr;
		// There are four cases: agreeing people plus dissenters, agreeing people only, dissenters
		// only (list present but empty), and anything else, including a null list, which hides the
		// view.
		if(sameVperson!=null&&sameVperson.size()!=0&&deffirentCount!=0){
			answerViewHodler.sameView.setVisibility(View.VISIBLE);
			for(SameVPerson s:sameVperson){
				/**
				 * @说明: 标识用户的身份
				 * 
				 */
				try {
					// The stored user id is decrypted and compared with each person's answer user
					// id. An anonymous entry belonging to the current user is renamed in place,
					// which changes the item's SameVPerson object itself. getAnswerUserID() must
					// be non-null for equals.
					String  userID = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
					String currenid = s.getAnswerUserID();
					if(currenid.equals(userID)&&"匿名好友".equals(s.getNickName())){
						s.setNickName("我");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sameVpstr+=s.getNickName()+"，";
			}
			// Drops the trailing separator; the list is non-empty here, so the string has at least
			// one character. Example: A and B give "A，B，", which becomes "A，B".
			sameVpstr = sameVpstr.substring(0, sameVpstr.length()-1);
			if(!StringUtil.isEmpty(sameVpstr)){
				sameVpstr += strhint;
			}
			String totleStr =  sameVpstr + deffirentCountStr;
			SpannableString sameSpan = new SpannableString(totleStr);
			ForegroundColorSpan color1= new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule));
			// Span offsets for names "A，B", a 6-character strhint and a 4-person dissent count:
			// blue 0–3, grey 3–9 for the suffix, grey 9–20 for the 11-character hintstr, then a
			// zero-length blue span at 20.
			sameSpan.setSpan(color1, 0, sameVpstr.length()-strhint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color2= new ForegroundColorSpan(act.getResources().getColor(R.color.commence_content));
			sameSpan.setSpan(color2, sameVpstr.length()-strhint.length(), sameVpstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color3 = new ForegroundColorSpan(act.getResources().getColor(R.color.commence_content));
			sameSpan.setSpan(color3, sameVpstr.length(), sameVpstr.length()+hintstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color4 = new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule));
			sameSpan.setSpan(color4, sameVpstr.length()+hintstr.length(), sameVpstr.length()+hintstr.length()+cliclkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			answerViewHodler.sameView.setText(sameSpan);			
		}else if(sameVperson!=null&&sameVperson.size()!=0&&deffirentCount==0){
			answerViewHodler.sameView.setVisibility(View.VISIBLE);
			for(SameVPerson s:sameVperson){
				/**
				 * @说明: 标识用户的身份
				 * 
				 */
				try {
					String  userID = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
					String currenid = s.getAnswerUserID();
					if(currenid.equals(userID)&&"匿名好友".equals(s.getNickName())){
						s.setNickName("我");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sameVpstr+=s.getNickName()+"，";
			}
			// Same nickname joining as the first case, but only the agree suffix and cliclkStr are
			// appended, with no dissent text.
			sameVpstr = sameVpstr.substring(0, sameVpstr.length()-1);
			if(!StringUtil.isEmpty(sameVpstr)){
				sameVpstr += strhint+cliclkStr;
			}
			SpannableString sameSpan = new SpannableString(sameVpstr);
			ForegroundColorSpan color1= new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule));
			// With cliclkStr empty, the blue span covers the names and the grey span covers
			// exactly the strhint characters at the end.
			sameSpan.setSpan(color1, 0, sameVpstr.length()-strhint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color2= new ForegroundColorSpan(act.getResources().getColor(R.color.commence_content));
			sameSpan.setSpan(color2, sameVpstr.length()-strhint.length()-cliclkStr.length(), sameVpstr.length()-cliclkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color4 = new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule));
			sameSpan.setSpan(color4, sameVpstr.length()-cliclkStr.length(), sameVpstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			answerViewHodler.sameView.setText(sameSpan);
		}else if(sameVperson!=null&&sameVperson.size()==0&&deffirentCount!=0){
			answerViewHodler.sameView.setVisibility(View.VISIBLE);
			// Dissent-only text is the count inside a fixed phrase, coloured grey, followed by the
			// empty cliclkStr span.
			String str = "有"+deffirentCount+"位持不同看法 ";
			String hint=  cliclkStr;
			SpannableString sameSpan = new SpannableString(str+hint);
			ForegroundColorSpan color1= new ForegroundColorSpan(act.getResources().getColor(R.color.commence_content));
			sameSpan.setSpan(color1, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan color2= new ForegroundColorSpan(act.getResources().getColor(R.color.text_bule));
			sameSpan.setSpan(color2, str.length(), str.length()+hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			answerViewHodler.sameView.setText(sameSpan);
		}else{
			// The text is cleared as well as hidden so a later visible bind does not start from
			// stale content.
			answerViewHodler.sameView.setText("");
			answerViewHodler.sameView.setVisibility(View.GONE);
		}
		int sameViewCount = item.getAnswerSameListCount();
		int comCount = item.getAnswerCommentCount();
		String likeCount = item.getIs_love(); //is_love
		String CoCount = item.getQuestion_comment_count(); //question_comment_count
		// The like label is only set when a value exists; otherwise the previous text stays.
		if(!StringUtil.isEmpty(likeCount)){
			answerViewHodler.likeTextView.setText("喜欢"+likeCount);
		}
		if(!StringUtil.isEmpty(CoCount)){
			answerViewHodler.commenceTextView.setText("评论"+CoCount);
		}
		
		// A positive same-view count shows the number; zero or negative shows a fixed placeholder
		// label instead.
		if(sameViewCount>0){
			answerViewHodler.sameViewCount.setText(String.valueOf(sameViewCount));
		}else{
			answerViewHodler.sameViewCount.setText("观点相同");
		}	
		// This overwrites the comment label set earlier from question_comment_count, using the
		// answer's own comment count, or a plain label when it is zero.
		if(comCount!=0){
			answerViewHodler.comemceView.setText(String.valueOf(comCount));
		}else{
			answerViewHodler.comemceView.setText("评论");
		}
			
		answerViewHodler.votebody.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The activity is started from the application context, which is not an Activity,
				// so Android requires FLAG_ACTIVITY_NEW_TASK. The transition is still applied on
				// act. The question id is sent as a String under "questionId".
				Intent intent = new Intent(act.getApplicationContext(),DetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("questionId", String.valueOf(item.getQuestion_id()));
				act.getApplicationContext().startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			}
		});
		
		// Tapping anywhere else on the row opens the answer detail with the title, question id and
		// answering user's id under the class constants.
		viewHolder.convertView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// 去回答详情界面
				Intent intent = new Intent(act.getApplicationContext(),
						PublicAnswerDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(VOTE_TITLE, item.getQuestion_tietle());
				intent.putExtra(QUESTION_ID, item.getQuestion_id());
				intent.putExtra(ANSWER_USER_ID, item.getUserID());
				act.getApplicationContext().startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in, R.anim.stay);	
			}
		});
		
		
		answerViewHodler.sameView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(act.getApplicationContext(),
						PublicAnswerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("votetitile", item.getQuestion_tietle());
				// Here the question id is parsed to an int, so a non-numeric id throws
				// NumberFormatException when the user taps the summary.
				intent.putExtra("questionID",Integer.parseInt(item.getQuestion_id()));
				act.getApplicationContext().startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in, R.anim.stay);
			}
		});
		
		// Returns the holder's own view, so the caller reuses the same row instance on the next
		// bind.
		return viewHolder.convertView;
	}


	
	/**
	 * ArrayAdapter over Commence that keeps its list in its own field and passes only the context
	 * and resource to the superclass.
	 */
	class MyCommenceAdapter extends ArrayAdapter<Commence>{
		
		private Context context;
		private int resource;
		private  ArrayList<Commence> objects =  new ArrayList<Commence>();
		
		public MyCommenceAdapter(Context context, int resource,
				ArrayList<Commence> objects) {
			super(context, resource);
			this.context = context;
			this.resource = resource;
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates comence_item_layout and looks up its text views and the fields of
			// the comment at this position.
			View view = View.inflate(context, R.layout.comence_item_layout, null);
			TextView view1 = (TextView) view.findViewById(R.id.textView1);
			TextView view2 = (TextView) view.findViewById(R.id.textView2);
			TextView view3 = (TextView) view.findViewById(R.id.textView3);
			TextView view4 = (TextView) view.findViewById(R.id.textView4);
			
			TextView view5 = (TextView) view.findViewById(R.id.textView455);
			
			String nickname = objects.get(position).getNickname();  
			String to_nickname = objects.get(position).getTo_nickname();
			String comment = objects.get(position).getContent();
			ArrayList<PersonAt> ats = objects.get(position).getAt();
			return view;
		}

	}
	

	
	/**
	 * Builds one comment row as a single coloured line: nickname, reply marker, target nickname,
	 * "：" plus content, then @-mentions. Each span starts where the previous part ends, so the
	 * offsets are cumulative sums of the part lengths. The nickname must be non-null because its
	 * length is read.
	 */
	private  View getConmmenceView(Commence commence,Activity act){
		View view = View.inflate(act.getApplicationContext(), R.layout.comence_item_layout2, null);
		TextView comTextView = (TextView) view.findViewById(R.id.textView1);
		String nikenamestr = commence.getNickname();
		String tonicknamestr = commence.getTo_nickname();
		String contentstr = "："+commence.getContent();
		String hint1 =  "回复";
		String hint2 = "回复";
		String userHint = hint1;
		String atstr="";
		ArrayList<PersonAt> ats = commence.getAt();
		// Mentions are joined with "@", the trailing one is dropped, and one is added in front: P1
		// and P2 give "P1@P2@", then "P1@P2", then "@P1@P2".
		if(ats!=null&&ats.size()!=0){
			for(PersonAt p:ats){
				atstr+=p.getNickname()+"@";
			}
			atstr = atstr.substring(0, atstr.length()-1);
		}
		if(!StringUtil.isEmpty(atstr)){
			atstr = "@"+atstr;
		}
		// comment_type is parsed with Integer.parseInt. Type 0 blanks the target, 1 leaves the
		// target out, 2 includes it, and any other value leaves the inflated text view unchanged.
		int ctype = Integer.parseInt(commence.getComment_type());
		switch (ctype) {
		case 0:			
			// Clearing the target makes its blue span zero-length, so the following offsets still
			// line up.
			tonicknamestr="";			
			
			String comstr3 =  nikenamestr+userHint+tonicknamestr+contentstr+atstr;
			SpannableString ss3 = new SpannableString(comstr3);
			ForegroundColorSpan color31= new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss3.setSpan(color31, 0, nikenamestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color32 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			ss3.setSpan(color32, nikenamestr.length(), nikenamestr.length()+userHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color33 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss3.setSpan(color33, nikenamestr.length()+userHint.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color34 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			// Grey content span from the end of the target to the end of "：" plus content; the
			// mention span then runs to the end of the string.
			ss3.setSpan(color34, nikenamestr.length()+userHint.length()+tonicknamestr.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color35 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss3.setSpan(color35, nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length()+atstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			comTextView.setText(ss3);
			break;
		case 1:
			/**
			 * @说明: 标识用户的身份
			 * 
			 */
			String comstr2 = "";
			try {
				String  userID = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
				String currenid = commence.getCommentUserid();
				// When the commenter is the current user, found by comparing the decrypted stored
				// id, userHint takes hint2 before the string and spans are built. A decryption
				// failure is printed and keeps hint1.
				if(userID.equals(currenid)){
					userHint = hint2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}							
			// No target nickname here, so there are four spans: blue name, grey marker, grey
			// content, blue mentions.
			comstr2 =  nikenamestr+userHint+contentstr+atstr;	
			SpannableString ss2 = new SpannableString(comstr2);
			ForegroundColorSpan color21= new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss2.setSpan(color21, 0, nikenamestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color22 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			ss2.setSpan(color22, nikenamestr.length(), nikenamestr.length()+userHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color23 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			ss2.setSpan(color23, nikenamestr.length()+userHint.length(), nikenamestr.length()+userHint.length()+contentstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color24 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss2.setSpan(color24, nikenamestr.length()+userHint.length()+contentstr.length(), nikenamestr.length()+userHint.length()+contentstr.length()+atstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								
			
			
			comTextView.setText(ss2);
			
			break;
		case 2:
			// Worked offsets for "Ann", a 2-character marker, "Bo", "：hi" and "@Cy": blue 0–3,
			// grey 3–5, blue 5–7, grey 7–10, blue 10–13.
			String comstr = nikenamestr+userHint+tonicknamestr+contentstr+atstr;
			SpannableString ss = new SpannableString(comstr);
			ForegroundColorSpan color1= new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss.setSpan(color1, 0, nikenamestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color2 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			ss.setSpan(color2, nikenamestr.length(), nikenamestr.length()+userHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color3 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss.setSpan(color3, nikenamestr.length()+userHint.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color4 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.commence_content));
			ss.setSpan(color4, nikenamestr.length()+userHint.length()+tonicknamestr.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan color5 = new ForegroundColorSpan(act.getApplicationContext().getResources().getColor(R.color.text_bule));
			ss.setSpan(color5, nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length(), nikenamestr.length()+userHint.length()+tonicknamestr.length()+contentstr.length()+atstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			comTextView.setText(ss);
			break;

		default:
			break;
		}
		
		return view;
	}
	
	
	
	/**
	 * Grid adapter for vote options; the layout resource passed in decides the branch in getView.
	 */
	class MyGrideViewAdapter extends ArrayAdapter<AnswerInfo>{
		private Context context;
		private ArrayList<AnswerInfo> objects = new ArrayList<AnswerInfo>();
		private ArrayList<String> urls = null;
		private ArrayList<String> imageDescriptions = null;
		private int resource;
		public static final int Size=2;
		public MyGrideViewAdapter(Context context, int resource,
				ArrayList<AnswerInfo> objects) {
			super(context, resource,objects);
			this.context = context;
			this.resource = resource;
			this.objects=objects;
			// urls and imageDescriptions are built in the same order as objects, so a grid
			// position also indexes both lists when the image pager opens.
			urls = new ArrayList<String>();
			imageDescriptions = new ArrayList<String>();
			for (int i = 0; i < objects.size(); i++) {
				 
				urls.add(StringUtil.getImageUrl(objects.get(i).getItem_image_url()));
			}
			for (int i = 0; i < objects.size(); i++) {
				imageDescriptions.add(objects.get(i).getITEM_IMAGE_DESCRIPTION());
			}
 
		}
		
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
		
		@Override
		public int getViewTypeCount() {
			return Size;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only the two known layouts produce a view; any other resource returns null.
			switch (resource) {
			case R.layout.textvote_grideview_item:
				View view1 = View.inflate(context, resource, null);
				ImageView imageView = (ImageView) view1.findViewById(R.id.imageView1);
				imageView.setVisibility(View.GONE);
				TextView textView = (TextView) view1.findViewById(R.id.textView1);
				// setTextSize(float) takes scaled pixels, so option titles use 16sp.
				textView.setTextSize(16);
				String title = objects.get(position).getItem_title();
				if(!StringUtil.isEmpty(title)){
					textView.setText(title);
				}
				view = view1;
				break;
				
			case R.layout.picturevote_grideview_item:
				View view2 = View.inflate(context, resource, null);
				TextView textView2 = (TextView) view2.findViewById(R.id.textView1);
				ImageView imageView1 = (ImageView) view2.findViewById(R.id.imageView1);
				String image = objects.get(position).getItem_image_url();
				final String description = objects.get(position).getITEM_IMAGE_DESCRIPTION();
				Log.i("image_url", ""+image);
				if(!StringUtil.isEmpty(image)){
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(StringUtil.getImageUrl(image), imageView1,ImageloaderUtil.getImageloaderOptions());
				}
				// A tap opens the pager with the whole URL and description lists and this position
				// as the starting index. The context need not be an Activity, so
				// FLAG_ACTIVITY_NEW_TASK is added.
				imageView1.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context, ImagePagerActivity.class);// 去到大图查看界面                                                   
						intent.putStringArrayListExtra("imageUrls", urls);
						intent.putStringArrayListExtra("imageDescriptions", imageDescriptions);
						intent.putExtra("first_index", position);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				Log.i("infodescription", ""+description);
				// A null description is treated as empty, and whitespace-only text counts as empty
				// after trim. Each call inflates a fresh view, so hiding the label here cannot
				// carry over to other positions.
				if(!StringUtil.isEmpty(description == null?"":description.trim())){
					textView2.setText(description);
				}else{
					textView2.setVisibility(View.GONE);
				}
				view = view2;
				break;
			default:
				break;
			}
			return view;
		}
		
	}

}
