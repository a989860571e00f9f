/*
 * Lists a vote's items as selectable day and time slots, each row splitting the item title into
 * year, date, time span and weekday. Before the vote is cast, or while selectJCVote is set, each
 * row shows a toggle button. Toggles write into selectedList, are capped at the vote's max_choose
 * and are reported to SelectedListencer after every change. Once voted, rows instead show a
 * progress circle with the item's share of the answers, colored by whether the current user picked
 * it. Rows with a description open a dialog showing the title and description when tapped.
 */
package com.quaritra.vote.activity.adapter.DetailActivityList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.ProgressCircleView;
import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

/**
 * 选择日期
 * */
public class ChooseDayAdapter extends BaseAdapter {
	/**
	 * Supplies both the item list and the voted flag and max_choose checked on every getView and
	 * click.
	 */
	private Vote vote;		//传进来的
	/**
	 * When true, rows show the selection buttons even if the vote is already voted.
	 */
	private boolean selectJCVote ;	//是否选择即查
	public boolean isSelectJCVote() {
		return selectJCVote;
	}
	public void setSelectJCVote(boolean selectJCVote) {
		this.selectJCVote = selectJCVote;
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Item> items;
	/**
	 * Selection state, one flag per item by position; it lives in the adapter, so it survives rows
	 * being rebuilt.
	 */
	private boolean[] selectedList;
	private SelectedListencer  selectedListencer;
	
	public ChooseDayAdapter(Context context , Vote vote ,SelectedListencer selectedListencer) {
		this.vote = vote;
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = vote.getItem();
		// Sized once from the item list, so the list must not change length while this adapter
		// uses it.
		selectedList= new boolean[items.size()];
		this.selectedListencer = selectedListencer;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's hashCode as the id, so ids are only as stable as Item's hashCode.
		return items.get(position).hashCode();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so the listeners below are
		// rebound to fresh views each time.
		View view = inflater.inflate(R.layout.item_choose_day, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.year_layout);	//年的总的layout
		TextView mYear_tv = (TextView) view.findViewById(R.id.year_tv);					//显示年
		TextView mDay_tv = (TextView) view.findViewById(R.id.day_tv);					//显示日 
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.item_line);	//分割layout
		
		RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.item_layout);	//item（排在上面的layout）
		RelativeLayout mDesc_layout = (RelativeLayout) view.findViewById(R.id.desc_layout);		//描述（显示发布详情的layout）
		
		ImageView mSelect_iv = (ImageView) view.findViewById(R.id.select_iv);	//是否选中的iv
		TextView xq_tv = (TextView) view.findViewById(R.id.xq_tv);				//星期几
		TextView hour_item_tv = (TextView) view.findViewById(R.id.hour_item_tv);	//时间段
		TextView item_desc = (TextView) view.findViewById(R.id.item_desc);	//详细描述的内容
		ProgressCircleView  progressCircleView=(ProgressCircleView) view.findViewById(R.id.progressCircleView);
		
		final Item item = getItem(position);
		String title = item.getItem_title();
		// Cuts the title at the first "-", the first space and the last space: in a title shaped
		// "Y-D P W", Y is the year, D the date, P the time span and W the weekday. The title needs
		// a "-" before its first space and two distinct spaces, or substring throws.
		String yearStr = title.substring(0, title.indexOf("-"));
		String dayStr = title.substring(title.indexOf("-") + 1, title.indexOf(" "));
		String pStr = title.substring(title.indexOf(" ")+1, title.lastIndexOf(" "));
		String xStr = title.substring(title.lastIndexOf(" ")+1);
		mYear_tv.setText(yearStr);	//年
		mDay_tv.setText(dayStr);	//几月几日
		xq_tv.setText(xStr);		//周几
		hour_item_tv.setText(pStr);	//时间段
		
		if (!StringUtil.isEmpty(item.getItem_description())) {
			item_desc.setText(item.getItem_description());
			mDesc_layout.setVisibility(View.VISIBLE);
			mDesc_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final IOSDialog dialog = new IOSDialog(R.layout.day_select_desc_dialog_layout,R.style.dialog,context);
					View root = dialog.getRootView();
					TextView title=(TextView) root.findViewById(R.id.title);
					TextView desc=(TextView) root.findViewById(R.id.tv2);
					title.setText(item.getItem_title());//设置内容
					desc.setText(item.getItem_description());//设置内容
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});
		} else {
			mDesc_layout.setVisibility(View.GONE);//隐藏描述layout
		}
		// Results are shown only when the vote is voted and instant check is off; otherwise the
		// selection UI is shown.
		if(vote.isVoted()&&!selectJCVote){//  如果 vote 已经投票了 
			progressCircleView.setVisibility(View.VISIBLE);
			mSelect_iv.setVisibility(View.GONE);	//隐藏选中的按钮
			if(item.getQuestion_answer_count()==0){
				progressCircleView.setProgress(0);
			}else{
				// Rounds the percentage to nearest: 1 of 3 answers gives 33.33 + 0.5, truncated to
				// 33; 2 of 3 gives 67.17, truncated to 67.
				int per = (int) ((item.getItem_count()*100F/item.getQuestion_answer_count())+0.5);
				progressCircleView.setProgress(per);
				if(item.getIs_selected()==1){//如果为被当前用户选中
					// COLORS[0] is the normal style, so selected rows start at index 1 and wrap by
					// subtracting the length until the index is in range.
					int i=position+1;
					while(i>=ProgressCircleView.COLORS.length){
						i=i-ProgressCircleView.COLORS.length;
					}
					progressCircleView.setRingColor(ProgressCircleView.COLORS[i]);//设置选中风格
				}else{
					progressCircleView.setRingColor(ProgressCircleView.COLORS[0]);//设置普通风格
				}
			}
		}else{//如果 vote 还未投票

			progressCircleView.setVisibility(View.GONE);
			mSelect_iv.setVisibility(View.VISIBLE);	//显示选中的按钮
			if (selectedList[position]) {
				mSelect_iv.setImageResource(R.drawable.choose_day_selected);
			} else {
				mSelect_iv.setImageResource(R.drawable.choose_day);
			}
			
			mSelect_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The max_choose limit is checked only when adding a selection; removing one
					// is always allowed. With max_choose 2 and two rows already on, 2 + 1 > 2
					// shows the toast and leaves the state unchanged.
					if (!selectedList[position]) {
						int selectCount = 0;
						for (int i=0 ; i< selectedList.length; i++) {
							if (selectedList[i]) {
								selectCount ++;
							}
						}
						if (selectCount + 1 > vote.getMax_choose()) {
							Toast.makeText(context, "投票最多只能选择" + vote.getMax_choose() + "项", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					if (selectedList[position]) {
						selectedList[position] = false;
						mSelect_iv.setImageResource(R.drawable.choose_day);
					} else {
						selectedList[position] = true;
						mSelect_iv.setImageResource(R.drawable.choose_day_selected);
						
					}
					
					// Passes the adapter's own list and array, so the listener sees later toggles
					// through the same references.
					selectedListencer.hasSelceted(items, selectedList);
				}
			});
		}
		return view;
	}

	/**
	 * 改变了选择结果的回调
	 * */
	public interface SelectedListencer {
		
		public void hasSelceted(ArrayList<Item> items, boolean[] selectedList);
		
	}
}
