/*
 * Builds one row per answer option, showing how many friends picked it, their avatars, and either
 * a picture block with a caption or a text block with a title. The block is chosen from the
 * adapter-wide type_id, not from the item, so all rows in one list use the same block. getView
 * inflates a new row on every call, sets a count badge coloured by position, and fills the avatar
 * strip through setUFlowLayout. For some type ids, the picture comes from the question held by
 * DetailsActivity instead of from the item.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.entity.AnswerSamePople;
import com.quaritra.vote.entity.PublicSameViewAswer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.util.ArrayList;

public class PublicAnswerAdapter3 extends ArrayAdapter<PublicSameViewAswer> {

	/**
	 * These values must match what getItemViewType returns, because getView switches on them.
	 */
	private final int PICTURE_VOTE = 2, TEXT_VOTE = 1;
	/**
	 * ListView needs every value from getItemViewType to lie in 0..count-1, so the values 1 and 2
	 * used here have to stay below this count.
	 */
	private int SIZE = 4;

	/**
	 * The default "1001001" is in the picture list, so until setType_id is called every row uses
	 * the picture block.
	 */
	private String type_id = "1001001";

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public PublicAnswerAdapter3(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public int getViewTypeCount() {
		return SIZE;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position is ignored, so every row gets the same type. For example, type_id "1003003"
		// gives PICTURE_VOTE (2), and any code not in the list gives TEXT_VOTE (1).
		int isPic = 1;
		
		if (type_id.equals("1002001") || type_id.equals("1003002")
				|| type_id.equals("1003003") || type_id.equals("1003001")
				|| type_id.equals("1003004") || type_id.equals("1002001")
				|| type_id.equals("1001001") || type_id.equals("1001003")) {

			isPic = 2;
		}else{
			isPic = 1;
		}
	 
		return isPic;

	}


	private ArrayList<PublicSameViewAswer> setUpGrideView() {
		ArrayList<PublicSameViewAswer> items = new ArrayList<PublicSameViewAswer>();

		// The do-while adds one empty item per pass while i counts up to 3, so it returns three
		// items.
		int i = 0, size = 3;
		do {
			i++;
			items.add(new PublicSameViewAswer());
		} while (i < size);
		return items;
	}

	/**
	 * 设置flowLayoutView
	 * 
	 * @param sameAnswersView
	 *            :容器
	 * @param samepeople
	 *            :同样答案的好友
	 */
	private void setUFlowLayout(FlowLayout sameAnswersView,
			ArrayList<AnswerSamePople> samepeople) {
		// If either argument is null, the container is left untouched.
		if (sameAnswersView == null || samepeople == null) {
			return;
		}
		int  size = samepeople.size();

		for (int j = 0; j < size; j++) {
			// One avatar view is inflated per friend and added in list order.
			View view = View.inflate(getContext(),
					R.layout.friends_answers_person_item, null);
			HeadSImageView imageView = (HeadSImageView) view
					.findViewById(R.id.headSImageView1);
			String headurl =samepeople.get(j).getHeadimage();
			
			// A non-empty head image is loaded with the circular-head options; otherwise the
			// default head drawable is set as the background.
			if (!StringUtil.isEmpty(headurl)) {
				ImageLoader imageLoader =ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(headurl), imageView,ImageloaderUtil.getCircleHeadrOptions());
				
			}else{
				imageView.setBackgroundResource(R.drawable.head);
			}
			
			
			sameAnswersView.addView(view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so no recycled
		// state carries over between rows.
		View view = View.inflate(getContext(),
				R.layout.public_sameview_answer_item_layout, null);
		FlowLayout sameAnswersView = (FlowLayout) view
				.findViewById(R.id.sameAnswers_Container);
		View viewpic = view.findViewById(R.id.pic_answer);
		View viewtext = view.findViewById(R.id.text_answer);
		TextView textView =(TextView) view.findViewById(R.id.textView1);
		
		int friendsCount=getItem(position).getFriendCount();
		TextView ansCountText=(TextView) view.findViewById(R.id.sameview_answer_id);
	
		StringBuffer countStr=new StringBuffer();
		// For example, 3 friends gives the badge text "3" with "回答" on the next line.
		countStr.append(friendsCount).append("\n回答");
		
		ansCountText.setText(countStr);
		// Colour follows list position: the first row is red, the second orange, and the rest
		// gray.
		switch (position){
		case 0:
			ansCountText.setBackgroundResource(R.drawable.btn_red_background);
			break;
		case 1:
			ansCountText.setBackgroundResource(R.drawable.btn_orange_background);
			break;
			default:
				ansCountText.setBackgroundResource(R.drawable.btn_gray_background);
				break;
		}
		textView.setText( new StringBuilder(String.valueOf(friendsCount)).append("好友回答").toString());
		
		// For "1003003" only, the caption set just above is replaced with the ranking wording.
		if (!StringUtil.isEmpty(type_id)&& type_id.equals("1003003")) {
			textView.setText( new StringBuilder(String.valueOf(friendsCount)).append("位好友认可的排序第一").toString());
			
		}
		
		setUFlowLayout(sameAnswersView,
				getItem(position).getSamePeople());
	
		int votetype=getItemViewType(position);
		switch (votetype){
		case PICTURE_VOTE:
			ImageView imageView=(ImageView) viewpic.findViewById(R.id.imageView1);
			TextView textView2=(TextView) viewpic.findViewById(R.id.textView1);
			
			viewpic.setVisibility(View.VISIBLE);
			viewtext.setVisibility(View.GONE);
			
			
			
			String url=getItem(position).getItemImageUrl();
			String desc=getItem(position).getItemImageDescription();
			// For these three ids, when DetailsActivity holds a vote, every row shows the
			// question's image and uses the item title as its caption in place of the item's own
			// image and description.
			if (type_id.equals("1002001") || type_id.equals("1001001")||type_id.equals("1001003")) {
					
				if (DetailsActivity.getDetailVote()!=null ) {
					
					url=DetailsActivity.getDetailVote().getQuestion_image_url();
					desc=getItem(position).getItemTitle();
				}
			}
			
			if (!StringUtil.isEmpty(url)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(url), imageView, ImageloaderUtil.getImageloaderOptions2());
			}
			
			// An empty description hides the caption with INVISIBLE, so its space in the layout is
			// kept.
			if (!StringUtil.isEmpty(desc)) {
				textView2.setText(desc);
			}else{
			 textView2.setVisibility(View.INVISIBLE);
			}
			
			
			break;
		case TEXT_VOTE:
			TextView textViews=(TextView) viewtext.findViewById(R.id.textView1);
			ImageView imageView2=(ImageView) viewtext.findViewById(R.id.imageView1);
			
			// The text block's image is always hidden. The title is set only when non-empty,
			// otherwise the layout's own text stays.
			imageView2.setVisibility(View.GONE);
			
			viewpic.setVisibility(View.GONE);
			viewtext.setVisibility(View.VISIBLE);
			
			String textTile = getItem(position).getItemTitle();
			if (!StringUtil.isEmpty(textTile)) {
				textViews.setText(textTile);
			}
			break;
			default:
				break;
		}
		
		return view;
	}
}
