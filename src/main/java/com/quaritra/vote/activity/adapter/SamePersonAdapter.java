/*
 * Shows a timeline of votes the user took part in. Each row has a date label, an optional year
 * header, an "@ nickname question" title, and either an "asked a question" note or a nested list
 * of the chosen items. Date and year labels are hidden when they equal the previous row's, so the
 * list must already be ordered and grouped. Rows are recycled through a Holder stored as the view
 * tag. calendar1 is captured once when the adapter is created and serves as "now" for the today,
 * yesterday and year checks.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.entity.JoinedVote;

import java.util.ArrayList;
import java.util.Calendar;

public class SamePersonAdapter extends BaseAdapter {
	public static final int LOADAALEADY = 0, LOADDING = 1, NOTMORE = 2;
	private ArrayList<JoinedVote> myJoinedVotes=new ArrayList<JoinedVote>();

	private LayoutInflater inflater;
	private Context context;

	/**
	 * A null argument becomes an empty list, so getCount and getItem never see null.
	 */
	public void setMyJoinedVotes(ArrayList<JoinedVote> myJoinedVotes) {
		if (myJoinedVotes==null) {
			this.myJoinedVotes=new ArrayList<JoinedVote>();
		}else{
			
			this.myJoinedVotes = myJoinedVotes;
		}
	}
	/**
	 * Appends to the current list by reference without calling notifyDataSetChanged; the caller
	 * must refresh.
	 */
	public void addJoinedVotes(ArrayList<JoinedVote> myJoinedVotes) {
		if (this.myJoinedVotes==null) {
			setMyJoinedVotes(myJoinedVotes);
		}else{
			this.myJoinedVotes.addAll(myJoinedVotes);
		}
	}
	private static final String TAG = "SamePersonAdapter";

	public SamePersonAdapter(ArrayList<JoinedVote> myJoinedVotes,
			Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setMyJoinedVotes(myJoinedVotes);
	}

	@Override
	public int getCount() {
		return myJoinedVotes.size();
	}

	@Override
	public JoinedVote getItem(int position) {
		return myJoinedVotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 /**
	  * Fixed at construction, so "today" and the current year do not roll over while this adapter
	  * lives.
	  */
	 private Calendar calendar1=Calendar.getInstance();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holer;
		// A view without a tag is also re-inflated, so getTag is never cast when no Holder is
		// attached.
		if (convertView == null||convertView.getTag()==null) {
			holer = new Holder();
			convertView = inflater.inflate(R.layout.item_myjoined, null);
			holer.timetv = (TextView) convertView.findViewById(R.id.timetv);
			holer.questiontitle = (TextView)convertView.findViewById(R.id.question_title);
			holer.questionAction = (TextView)convertView.findViewById(R.id.questiontitle);
			holer.year_layout = (LinearLayout) convertView.findViewById(R.id.year_layout);
			holer.yeartv = (TextView) convertView.findViewById(R.id.year_tv);
			holer.listView = (ListView) convertView.findViewById(R.id.listview);
			convertView .setTag(holer);
		} else {
			holer = (Holder) convertView.getTag();
		}
		
		final JoinedVote joinedVote = getItem(position);
		
		final String questionId=String.valueOf(joinedVote.getQuestionId());
		// The listener is replaced on each bind, so a recycled row opens its current question.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context, DetailsActivity.class);
				intent.putExtra("questionId", questionId);
				context.startActivity(intent);
			}
		});
		
		SpannableString dataStr=getDataStr(joinedVote);
		String yearStr=getYearStr(joinedVote);
		Log.i(TAG, "yearStr:"+yearStr);
		// The first row always shows its date and hides the year header. Later rows compare
		// public_date with the previous row to decide whether to show the date, but the label text
		// itself comes from lastPartakeDate. The year header appears only when the year strings
		// differ, for example "" for a current-year row followed by an earlier-year row ending in
		// "年".
		if (position>0) {
			
			if (joinedVote.getPublic_date().equals(getItem(position-1).getPublic_date())) {
				holer.timetv.setText("");
			}else {
				holer.timetv.setText(dataStr);
			}
			if (getYearStr(joinedVote).equals(getYearStr(getItem(position-1)))) {
				holer.year_layout.setVisibility(View.GONE);
			}else {
				holer.year_layout.setVisibility(View.VISIBLE);
				holer.yeartv.setText(yearStr);
			}
		}else{
			holer.timetv.setText(dataStr);
			holer.year_layout.setVisibility(View.GONE);
		}
		
		try {
			// The span length, nickname length plus 2, covers "@ " and the nickname. For nickname
			// "Tom" it styles indices 0..5, "@ Tom". Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
			SpannableString title=new SpannableString("@ "+joinedVote.getNickname()+" "+ joinedVote.getQuestionTietle());
			title.setSpan(new RelativeSizeSpan(0.9f), 0, joinedVote.getNickname().length()+2, 33);
			title.setSpan(new ForegroundColorSpan(0xff35aae0), 0, joinedVote.getNickname().length()+2, 33);
			holer.questiontitle.setText(title);
			// When getIshavesamepoint() is 4, the row shows the asked-a-question text and hides
			// the nested list. Otherwise a new JoinedItemAdapter is built on every bind.
			if (joinedVote.getIshavesamepoint()==4){
				holer.questionAction.setText("提出了一个问题");
				holer.listView.setVisibility(View.GONE);
			}else{
				holer.questionAction.setText("回答了一个问题");
				JoinedItemAdapter joinedItemAdapter = new JoinedItemAdapter(joinedVote.getJoinItem(), context, joinedVote.getPictureTemplateId(),joinedVote.getQuestionAnswerCount(),joinedVote.getQuestionDescriptionImg());
				holer.listView.setAdapter(joinedItemAdapter);
				holer.listView.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (joinedVote.getNickname() == null) {
				Log.i(TAG, "joinedVote.getNikename:null");
			}
		}

		return convertView;
	}

	/**获得日期*/
	private SpannableString getDataStr(JoinedVote joinedVote) {
		if (calendar1==null) {
			calendar1=Calendar.getInstance();
		}
		Calendar calendar2=Calendar.getInstance();
		calendar2.setTimeInMillis(Long.valueOf(joinedVote.getLastPartakeDate()));
		SpannableString dataStr = null;
		// Cloning keeps calendar1 unchanged when stepping back one day.
		Calendar yesterday=(Calendar) calendar1.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (calendar2.get(Calendar.YEAR)==calendar1.get(Calendar.YEAR)&&calendar2.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH)&&calendar2.get(Calendar.DAY_OF_MONTH)==calendar1.get(Calendar.DAY_OF_MONTH)) {
			dataStr = new SpannableString("今天");
		}else if(calendar2.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)&&calendar2.get(Calendar.MONTH)==yesterday.get(Calendar.MONTH)&&calendar2.get(Calendar.DAY_OF_MONTH)==yesterday.get(Calendar.DAY_OF_MONTH)){
			dataStr = new SpannableString("昨天");
		}else {
			int m=calendar2.get(Calendar.MONTH)+1;
			int d=calendar2.get(Calendar.DAY_OF_MONTH);
			String mStr=m<10?"0"+m:String.valueOf(m);
			String s=d<10?"0"+d:String.valueOf(d);
			String dataS=new StringBuilder(mStr).append("月").append(s).append("日").toString();
			dataStr=new SpannableString(dataS);
			dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("月"), dataS.indexOf("月")+1, 33);
			dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("日"), dataS.indexOf("日")+1, 33);
		}
		
		return dataStr;
	}

	/**获得年*/
	private String getYearStr(JoinedVote joinedVote) {
		if (calendar1==null) {
			calendar1=Calendar.getInstance();
		}
		Calendar calendar2=Calendar.getInstance();
		calendar2.setTimeInMillis(Long.valueOf(joinedVote.getLastPartakeDate()));
		String dataStr = "";
		if (calendar2.get(Calendar.YEAR)!=calendar1.get(Calendar.YEAR)) {
			dataStr=new StringBuilder(String.valueOf(calendar2.get(Calendar.YEAR))).append("年").toString();
		}
		
		return dataStr;
	}

	class Holder {
		TextView timetv;
		TextView questiontitle;
		TextView questionAction;
		LinearLayout year_layout;
		TextView yeartv;
		ListView listView;
	}
	
}
