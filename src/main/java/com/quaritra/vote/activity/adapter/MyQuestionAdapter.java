/*
 * Feeds a list view with MyQuestion entries drawn as a timeline, plus a trailing load-more footer
 * row. getView binds each row against the row before it: the day label and the year header appear
 * only where they differ from the previous row, and the wave view shows the item's share of
 * answers in a palette colour. The footer reflects loadMoreState. When the footer is bound in the
 * idle state, getMore marks the adapter as loading and, half a second later on a Timer thread,
 * sends an empty message 0 to the handler passed in. Callers change the footer through
 * setLoadding, setLoadAleady and setNoMoreData, which each redraw the list, and add rows through
 * addMyQuestions.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.view.SmallWaveView;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.MyQuestion;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MyQuestionAdapter extends BaseAdapter{
	private static final String TAG = "MyQuestionAdapter";
	private ArrayList<MyQuestion> myQuestions;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Reference moment for the 今天/昨天 labels and the current-year check. It is taken once when the
	 * adapter is created, so rows are judged against that moment rather than the time each row is
	 * drawn.
	 */
	private Calendar calendar1 = Calendar.getInstance();
	/**
	 * Footer state, one of the three constants below. It starts idle, so the first bind of the
	 * footer triggers a load.
	 */
	private int loadMoreState = 0;
	public static final int LOADAALEADY = 0;
	public static final int LOADDING = 1;
	public static final int NOTMORE = 2;
	/**
	 * Receives message 0 when the footer asks for more data. The message is sent from a Timer
	 * thread, so the handler's looper decides which thread handles it.
	 */
	private Handler handler;
    
	/**
	 * A null list is replaced by an empty one through setMyQuestions, so getCount is at least 1
	 * (the footer).
	 */
	public MyQuestionAdapter(ArrayList<MyQuestion> myQuestions,Activity activity,Handler handler){
		this.myQuestions = new ArrayList<MyQuestion>();
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.handler = handler;
        setMyQuestions(myQuestions);
    }
	
	public void setLoadding(){
		loadMoreState = LOADDING;
		notifyDataSetChanged();
	}
	
	public void setLoadAleady(){
		loadMoreState = LOADAALEADY;
		notifyDataSetChanged();
	}
	
	public void setNoMoreData(){
		loadMoreState = NOTMORE;
		notifyDataSetChanged();
	}
	public ArrayList<MyQuestion> getMyQuestions() {
		return myQuestions;
	}
	/**
	 * Stores the given list itself, not a copy, so later addMyQuestions calls also grow the
	 * caller's list. Nothing is redrawn here.
	 */
	public void setMyQuestions(ArrayList<MyQuestion> myQuestions) {
		if(myQuestions==null){
			this.myQuestions = new ArrayList<MyQuestion>();
		}else{
			this.myQuestions = myQuestions;
		}
	}
	
	/**
	 * Appends without calling notifyDataSetChanged, so the caller must trigger a redraw, for
	 * example through one of the state setters.
	 */
	public void addMyQuestions(ArrayList<MyQuestion> myQuestions) {
		if(this.myQuestions==null){
			setMyQuestions(myQuestions);
		}else{
			this.myQuestions.addAll(myQuestions);
		}
	}
	@Override
	public int getCount() {
		// The extra position is the load-more footer, which getView draws at index size, so
		// getItem is not called for it there.
		return myQuestions.size()+1;
	}

	@Override
	public MyQuestion getItem(int position) {
		return myQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(position!=getCount()-1){
		  	Holder holder;
	        // A null tag marks a recycled footer view, which has no item views, so a fresh item
	        // layout is inflated instead of reusing it.
	        if(convertView==null || convertView.getTag()==null){
	            holder = new Holder();
	            convertView = inflater.inflate(R.layout.item_myquestion,null);
	            holder.holderContent = convertView.findViewById(R.id.time_stream_contentview);
	            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
	            holder.questiontitle = (TextView) convertView.findViewById(R.id.questiontitle);
	            holder.waveview = (SmallWaveView) convertView.findViewById(R.id.waveview);
	            holder.img = (ImageView) convertView.findViewById(R.id.img);
	            holder.title_tv1 = (TextView) convertView.findViewById(R.id.title_tv1);
	            holder.title_tv2 = (TextView) convertView.findViewById(R.id.title_tv2);
	            holder.year_layout = (LinearLayout) convertView.findViewById(R.id.year_layout);
	            holder.yeartv = (TextView) convertView.findViewById(R.id.year_tv);
	            holder.brokenline = convertView.findViewById(R.id.brokenline);
	            holder.content_view = convertView.findViewById(R.id.content_view);
	            holder.blank_view = convertView.findViewById(R.id.blank_view);
	            convertView.setTag(holder);
	        }else {
	        	holder = (Holder) convertView.getTag();
	        }
	        View space = convertView.findViewById(R.id.space);
	        if(position == 0){
	        	space.setVisibility(View.VISIBLE);
	        }else{
	        	space.setVisibility(View.GONE);
	        }
	        final MyQuestion myQuestion = getItem(position);
	        // Index 0 hides the connecting line and the content area and leaves blank_view as
	        // INVISIBLE space. Other indexes show both and remove blank_view from layout.
	        if(myQuestion.getItem_index()==0){
	        	holder.brokenline.setVisibility(View.INVISIBLE);
	        	holder.content_view.setVisibility(View.GONE);
	        	holder.blank_view.setVisibility(View.INVISIBLE);
	        }else{
	        	holder.brokenline.setVisibility(View.VISIBLE);
	        	holder.content_view.setVisibility(View.VISIBLE);
	        	holder.blank_view.setVisibility(View.GONE);
	        }
	        final String questionId = String.valueOf(myQuestion.getQuestion_id());
	        if (holder.holderContent != null) {
				holder.holderContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, DetailsActivity.class);
						intent.putExtra("questionId", questionId);
						activity.startActivity(intent);
						BaseActivity.mNextPage(activity);
					}
				});
			}
	        Log.e(TAG, myQuestion.getPublic_date());
	        SpannableString dataStr = getDataStr(myQuestion);
	        String yearStr = getYearStr(myQuestion);
	        Log.e(TAG, "yearStr:"+yearStr);
	        // Rows are grouped by comparing with the previous row: equal public date strings leave
	        // the day label empty, and equal year strings hide the year header. Because getYearStr
	        // is empty for the reference year, the header appears only at the first row of a
	        // different year. The first row always shows its day label and never the year header.
	        if(position>0){
	        	if(myQuestion.getPublic_date().equals(getItem(position-1).getPublic_date())){
	        		holder.timetv.setText("");
		       	}else{
		       		holder.timetv.setText(dataStr);
		       	}
	        	if(getYearStr(myQuestion).equals(getYearStr(getItem(position-1)))){
	        		holder.year_layout.setVisibility(View.GONE);
	        	}else{
	        		holder.year_layout.setVisibility(View.VISIBLE);
	        		holder.yeartv.setText(yearStr);
	        	}
	        }else{
	        	holder.timetv.setText(dataStr);
	        	holder.year_layout.setVisibility(View.GONE);
	        }       	
	       	holder.questiontitle.setText(myQuestion.getQuestion_title());
	       	// Percentage of answers, computed in float and then truncated: total 3 with
	       	// answer_count 12 gives 3*100/12 = 25.
	       	int total = (int) (myQuestion.getTotal()*100f/myQuestion.getAnswer_count());
	       	// wrap the item index into the color palette
	       	int colorIndex = Integer.valueOf(myQuestion.getItem_index());
	       	// Subtracts the palette length until the index fits. With a palette of 5 colours,
	       	// index 7 and index 12 both become 2.
	       	while(colorIndex>=Consts.Colors.length){
	       		colorIndex = colorIndex - Consts.Colors.length;
	       	}
	       	holder.waveview.setAboveWaveColor(Consts.Colors[colorIndex]);
	       	holder.waveview.setProgress(total);
	       	
	       	// Types below 1003000 show item_title as text, and show the question image only from
	       	// 1002000 upward when its URL is not empty. Higher types show the item image, a label
	       	// of 图 plus item_index, and the image description when one is present.
	       	if(myQuestion.getType()<1003000){
	       		if(myQuestion.getType()>=1002000&&!StringUtil.isEmpty(myQuestion.getQuestion_image_url())){
		       		holder.img.setVisibility(View.VISIBLE);
		       		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(myQuestion.getQuestion_image_url()),holder.img,ImageloaderUtil.getImageloaderOptions());
		       	}else{
		       		holder.img.setVisibility(View.GONE);
		       	}
		       	holder.title_tv1.setVisibility(View.VISIBLE);
		       	holder.title_tv2.setVisibility(View.GONE);
	       		holder.title_tv1.setText(myQuestion.getItem_title());
	       	}else{
	       		holder.img.setVisibility(View.VISIBLE);
		       	holder.title_tv1.setVisibility(View.VISIBLE);
	       		ImageLoader.getInstance().displayImage(StringUtil.getImageUrl(myQuestion.getItem_image_url()),holder.img,ImageloaderUtil.getImageloaderOptions());
	       		holder.title_tv1.setText("图"+myQuestion.getItem_index());
	       		if(StringUtil.isEmpty(myQuestion.getItem_image_description())){
	       			holder.title_tv2.setVisibility(View.GONE);
	       		}else{
	       			holder.title_tv2.setVisibility(View.VISIBLE);
		       		holder.title_tv2.setText(myQuestion.getItem_image_description());
	       		}
	       	}
	       	
	       	
		}else{
			// The footer is inflated anew on every bind and its tag is cleared, so the null-tag
			// check above never reuses it as a question row.
			convertView = inflater.inflate(R.layout.item_myquestion_more,null);
			convertView.setTag(null);
			TextView loadtv = (TextView)convertView.findViewById(R.id.loadmore);
			ProgressBar bar = (ProgressBar)convertView.findViewById(R.id.loading);
			// Only the idle state triggers a fetch. The loading and no-more states just show text,
			// and the spinner is visible only while loading.
			switch (loadMoreState) {
			case 0:
				loadtv.setText("加载更多");
				bar.setVisibility(View.INVISIBLE);
				// getMore switches loadMoreState to loading but does not redraw, so this footer
				// keeps the 加载更多 text until the next notifyDataSetChanged.
				getMore();
				break;
			case 1:
				loadtv.setText("加载中...");
				bar.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadtv.setText("没有更多内容了");
				bar.setVisibility(View.INVISIBLE);
				break;
			}
			// Clears click handling so that tapping the footer does nothing.
			convertView.setOnClickListener(null);
		}        
	    return convertView;
	}
	
	/**
	 * The state check means repeated footer binds while loading schedule no extra timers. Each
	 * request creates a new Timer that sends message 0 after 500 ms.
	 */
	private void getMore() {
		if (loadMoreState == LOADAALEADY) {
			loadMoreState = LOADDING;
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 500);
		}
	}
	
	
	
	
	
	/**
	 * Returns "今天" for the same calendar day as calendar1. Returns "昨天" for the calendar day
	 * before. Otherwise returns zero-padded month and day with 月 and 日 at 60% size; for example,
	 * month 3 and day 5 give "03月05日".
	 */
	private SpannableString getDataStr(MyQuestion myQuestion){
        if(calendar1==null){
        	calendar1 = Calendar.getInstance();
        }
        Calendar calendar2 = Calendar.getInstance();
        // The publish date is read as epoch milliseconds. The day label comes from this field,
        // while row grouping in getView compares public_date.
        calendar2.setTimeInMillis(Long.valueOf(myQuestion.getQuestion_publish_date()));
        SpannableString dataStr = null;
        // Calendar.add rolls the month and year back as needed, so on the first day of a month
        // yesterday is the last day of the previous month.
        Calendar yesterday = (Calendar) calendar1.clone();
        yesterday.add(Calendar.DATE, -1);
        if(calendar2.get(Calendar.YEAR)==calendar1.get(Calendar.YEAR)&&calendar2.get(Calendar.MONTH)==calendar1.get(Calendar.MONTH)&&calendar2.get(Calendar.DATE)==calendar1.get(Calendar.DATE)){
            dataStr = new SpannableString("今天");
        }else if(calendar2.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR)&&calendar2.get(Calendar.MONTH)==yesterday.get(Calendar.MONTH)&&calendar2.get(Calendar.DATE)==yesterday.get(Calendar.DATE)){
            dataStr = new SpannableString("昨天");
        }else{
            int m = calendar2.get(Calendar.MONTH)+1;
            int d = calendar2.get(Calendar.DAY_OF_MONTH);
            String mStr;
            String dStr ;
            if(m<10){
                mStr = "0"+m;
            }else{
                mStr = String.valueOf(m);
            }
            if(d<10){
                dStr = "0"+d;
            }else{
                dStr = String.valueOf(d);
            }
            String dataS = mStr + "月" + dStr +"日";            
            dataStr = new SpannableString(dataS);
            // For 03月05日 the marks sit at indexes 2 and 5, so each span covers just that one
            // character.
            dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("月"), dataS.indexOf("月")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dataStr.setSpan(new RelativeSizeSpan(0.6f), dataS.indexOf("日"), dataS.indexOf("日")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return dataStr;
    }
	
	/**
	 * Returns an empty string for the reference year, and otherwise the publish year followed by
	 * 年. The empty value makes consecutive current-year rows compare equal in getView.
	 */
	private String getYearStr(MyQuestion myQuestion){
        if(calendar1==null){
        	calendar1 = Calendar.getInstance();
        }
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(Long.valueOf(myQuestion.getQuestion_publish_date()));
        String dataStr = "";
        if(calendar2.get(Calendar.YEAR)==calendar1.get(Calendar.YEAR)){
            dataStr = "";
        }else{
            dataStr = calendar2.get(Calendar.YEAR) + "年";
        }
        return dataStr;
    }
	
	/**
	 * Caches a question row's child views on the item view's tag, so recycled rows skip
	 * findViewById.
	 */
	class Holder{
		View holderContent;
	    TextView timetv;
	    TextView questiontitle;
	    SmallWaveView waveview;
	    ImageView img;
	    TextView title_tv1;
	    TextView title_tv2;
	    LinearLayout year_layout;
	    TextView yeartv;
	    View brokenline;
	    View content_view;
	    View blank_view;
	}

}
