/*
 * Feeds the discovery list view with cards of two layouts, chosen per row by
 * CardDetail.getVoteType. Vote cards show the creator, image, counts and participant avatars;
 * viewpoint cards show an image, text, date and a percent bar. The card list and the per-row
 * ButtonPostion records are static, so every adapter instance shares them. setmItems must run
 * before rows are touched, because touch handlers index btnpos by row position and it sizes btnpos
 * to match. Clicks start detail or profile activities, passing the card's question, point or user
 * id as intent extras.
 */
package com.quaritra.vote.activity.discoveryabout;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.OtherHomepageActivity;
import com.quaritra.vote.activity.VoteViewDetailsActivity;
import com.quaritra.vote.activity.view.FlowLayout;
import com.quaritra.vote.activity.view.GrouPercentBar;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.activity.view.RoundImageView;
import com.quaritra.vote.util.DateUtils;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends BaseAdapter{
	
	/**
	 * Shared by all instances. setmItems swaps in the caller's list, and clear() then empties that
	 * same list.
	 */
	public  static List<CardDetail> mItems = new ArrayList<CardDetail>();
	/**
	 * Holds one ButtonPostion per row, indexed by position. A button's ACTION_DOWN writes the
	 * touch coordinates and question id into it, and the blank trailing card's click reads the id
	 * back.
	 */
	public static  ArrayList<ButtonPostion> btnpos=new ArrayList<>();
	private final  int CARD_VIEW_POINT = 1;
	private final int CARD_VOTE = 0;
	/**
	 * Two view types, because getItemViewType returns voteType unchanged and the two card
	 * constants cover 0 and 1.
	 */
	private final int TYPE_SIZE = 2;
	private Context context;

	public FeedListAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		mItems.clear();
	}

	public List<CardDetail> getmItems() {
		return mItems;
	}

	/**
	 * Stores the given list without copying it, so appending the blank card also changes the
	 * caller's list. Passing the same list twice would add a second blank card.
	 */
	public void setmItems(List<CardDetail> mItems) {
		this.mItems = mItems;
		// empty trailing card, rendered with the "last one" layout
		this.mItems.add(new CardDetail());
		// Must come after the append, so that btnpos also gets an entry for the trailing card's
		// position.
		setUpButonPostions();
	}
	
	/**
	 * Replaces every record with a fresh ButtonPostion, dropping touches recorded for the previous
	 * data set.
	 */
	private void setUpButonPostions(){
		btnpos.clear();
		for(int i=0;i<mItems.size();i++){
			btnpos.add(new ButtonPostion());
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CardDetail getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
	    // A new CardDetail has voteType 0, so the blank trailing card is treated as CARD_VOTE.
	    return getItem(position).getVoteType();
	}

	@Override
	public int getViewTypeCount() {
	    
		return TYPE_SIZE;
	}

	/**
	 * First inflates a layout or reuses a recycled one, then binds the item. ListView only hands
	 * back a convertView of the same view type, so each tag cast matches the holder class created
	 * for that type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		ViewHoder2 viewHoder2 = null;
		if(convertView == null) {
			if (CARD_VIEW_POINT == getItemViewType(position)) {
				viewHoder2 = new ViewHoder2();
				convertView = View.inflate(context, R.layout.viewpoint_card_item, null);
				viewHoder2.topImageView = (RoundImageView) convertView.findViewById(R.id.imageView1);
				viewHoder2.topImageView.setRectAdius(15);
				viewHoder2.percentBar = (GrouPercentBar) convertView.findViewById(R.id.waveView1);
				viewHoder2.textViewContent = (TextView) convertView.findViewById(R.id.textView2);
				viewHoder2.textViewBj = (TextView) convertView.findViewById(R.id.textView4);
				viewHoder2.textViewTime = (TextView) convertView.findViewById(R.id.textView3);
				convertView.setTag(viewHoder2);
			}			
			if (getItemViewType(position) == CARD_VOTE) {
				viewHoder = new ViewHoder();

				convertView = View.inflate(context, R.layout.std_card_inner, null);
				viewHoder.headSImageView1 = (HeadSImageView) convertView.findViewById(R.id.headSImageView1);
				viewHoder.title = (TextView) convertView.findViewById(R.id.title);
				viewHoder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHoder.description = (TextView) convertView.findViewById(R.id.description);
				viewHoder.button1 = (Button) convertView.findViewById(R.id.button1);
				viewHoder.sameview_people_layout = (FlowLayout) convertView.findViewById(R.id.sameview_people_layout);
				viewHoder.scanCount = (TextView) convertView.findViewById(R.id.textView5);
				viewHoder.canyuCount = (TextView) convertView.findViewById(R.id.textView7);
				viewHoder.timeTextView = (TextView) convertView.findViewById(R.id.textView8);
				convertView.setTag(viewHoder);
			}
		} else {
			if (CARD_VIEW_POINT == getItemViewType(position)) {
				viewHoder2 = (ViewHoder2) convertView.getTag();
			}
			if (getItemViewType(position) == CARD_VOTE) {
			    viewHoder = (ViewHoder) convertView.getTag(); 
			}
		}
		
		if (CARD_VIEW_POINT == getItemViewType(position)) {
			
			String imageurl = getItem(position).getImageUrl();
			if (!StringUtil.isEmpty(imageurl)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(StringUtil.getImageUrl(imageurl), viewHoder2.topImageView,
						ImageloaderUtil.getImageloaderOptions());
			}

			String strContent = getItem(position).getItemDesc();
			if (!StringUtil.isEmpty(strContent)) {
				viewHoder2.textViewContent.setText(strContent);
			}

			// Example: 1 selected out of 8 answers gives 12.5, which DecimalFormat("0") rounds
			// half-even to "12", so progress is 12.
			Double ansNum = (double) Integer.parseInt(getItem(position).getQuestion_answer_count());
			Double selected = (double) getItem(position).getItemIndexSelectedNum();
			// Zero answers skip the division and reset the bar to 0 without the scroll animation.
			if (ansNum != 0) {
				NumberFormat formatter = new DecimalFormat("0");
				String percentText = formatter.format((new Double(selected / ansNum).doubleValue()) * 100);
				viewHoder2.percentBar.setProgress(Integer.parseInt(percentText));
				viewHoder2.percentBar.scroll();
			} else {
				viewHoder2.percentBar.setProgress(0);
			}

			String bjStr = getItem(position).getNikename();
			if (!StringUtil.isEmpty(getItem(position).getVotecreatedate())) {
				String str = DateUtils.format(new Date(Long.parseLong(getItem(position).getVotecreatedate())),
						"yyyy-MM-dd");
				viewHoder2.textViewTime.setText(str);
			}
			if (!StringUtil.isEmpty(bjStr)) {
				viewHoder2.textViewBj.setText("编辑：" + bjStr);
			}
			
			// Captures the row position, so the item is looked up again at click time and its ids
			// are passed as strings.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VoteViewDetailsActivity.class);
					String pointID = String.valueOf(getItem(position).getPointID());
					Log.i("pointID", "pointID");
					String questionId = String.valueOf(getItem(position).getQuestion_id());
					intent.putExtra("pointID", pointID);
					intent.putExtra("questionId", questionId);
					
					context.startActivity(intent);
				}
			});


		}
		
		if (getItemViewType(position) == CARD_VOTE) {
			String nikename = getItem(position).getNikename();
			String headurl = getItem(position).getHeadimage();
			String imageurl = getItem(position).getImageUrl();
			String desc = getItem(position).getQuestion_tietle();
			String liulanCount = getItem(position).getVisit_detail_count();
			String canyuCountStr = getItem(position).getQuestion_answer_count();
			
			if (!StringUtil.isEmpty(liulanCount)) {
				viewHoder.scanCount.setText(liulanCount);
			}
			if (!StringUtil.isEmpty(canyuCountStr)) {
				viewHoder.canyuCount.setText(canyuCountStr);   
			}
			if (!StringUtil.isEmpty(getItem(position).getVotecreatedate())) {
				Long timevalue = Long.parseLong(getItem(position).getVotecreatedate());
				viewHoder.timeTextView.setText(DateUtils.format(timevalue, "yyyy-MM-dd"));
			}

			ArrayList<FriendsCY> canYufriends = getItem(position).getFriendCYList();
			if (!StringUtil.isEmpty(nikename)) {
				viewHoder.title.setText(nikename);
			}

			if (!StringUtil.isEmpty(headurl)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(headurl, viewHoder.headSImageView1, ImageloaderUtil.getCircleHeadrOptions2());
				
			}
			if (!StringUtil.isEmpty(imageurl)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				viewHoder.image.setVisibility(View.VISIBLE);
				imageLoader.displayImage(StringUtil.getImageUrl(imageurl), viewHoder.image,
						ImageloaderUtil.getImageloaderOptions2());
			} else {
				// INVISIBLE rather than GONE, so the image keeps its space in the card.
				viewHoder.image.setBackgroundColor(0xffefefef);
				viewHoder.image.setVisibility(View.INVISIBLE);
			}

			if (!StringUtil.isEmpty(desc)) {
				viewHoder.description.setText(desc);
			}
			// The layout is emptied before avatars are added, so rebinding a recycled row does not
			// stack avatars from the previous card.
			if (canYufriends != null && canYufriends.size() != 0) {
				viewHoder.sameview_people_layout.removeAllViews();
				for (int i = 0; i < canYufriends.size(); i++) {
					View view = View.inflate(context, R.layout.card_sameview_item, null);
					HeadSImageView imageView = (HeadSImageView) view.findViewById(R.id.headSImageView1);
					String headUrl = canYufriends.get(i).getHeadimage();
					if (!StringUtil.isEmpty(headUrl)) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(headUrl, imageView, ImageloaderUtil.getCircleHeadrOptions());
					}
					// Each avatar opens the participant's profile, passing that participant's
					// union id as OtherUserID.
					final String idStr = canYufriends.get(i).getUserUnionid();
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, OtherHomepageActivity.class);
							intent.putExtra("OtherUserID", idStr);
							context.startActivity(intent);
						}
					});

					viewHoder.sameview_people_layout.addView(view);
				}
			}

			viewHoder.button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailsActivity.class);
					intent.putExtra("questionId", getItem(position).getQuestion_id());
					context.startActivity(intent);
				}
			});
			// Returns false, so the touch still reaches the button's click handling. ACTION_DOWN
			// saves the raw screen coordinates and the question id at this row's btnpos slot.
			viewHoder.button1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
						case MotionEvent.ACTION_UP:
							Log.i("MotionEvent.ACTION_UP", "X=" + event.getRawX() + ";Y=" + event.getRawY());
							break;
						case MotionEvent.ACTION_DOWN:
							Log.i("MotionEvent.ACTION_DOWN", "X=" + event.getRawX() + ";Y=" + event.getRawY());
							btnpos.get(position).setPostionX(event.getRawX());
							btnpos.get(position).setPostionY(event.getRawY());
							btnpos.get(position).setId(getItem(position).getQuestion_id());
							break;
						case MotionEvent.ACTION_MOVE:
							Log.i("MotionEvent.ACTION_MOVE", "X=" + event.getRawX() + ";Y=" + event.getRawY());
							break;
					}
					return false;
				}
			});

			// A card with neither nickname nor title, such as the appended blank card, is redrawn.
			// The bound view is dropped and a fresh std_card_inner_lastone view is inflated and
			// returned instead.
			String nickname = getItem(position).getNikename();
			String title = getItem(position).getQuestion_tietle();
			if(StringUtil.isEmpty(nickname) && StringUtil.isEmpty(title)){
				convertView = View.inflate(context, R.layout.std_card_inner_lastone, null);
				Button button = (Button) convertView.findViewById(R.id.button1);
				button.setClickable(false);
				button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()) {
							case MotionEvent.ACTION_UP:
								Log.i("MotionEvent.ACTION_UP", "X=" + event.getRawX() + ";Y=" + event.getRawY());
								break;
							case MotionEvent.ACTION_DOWN:
								Log.i("MotionEvent.ACTION_DOWN", "X=" + event.getRawX() + ";Y=" + event.getRawY());
								btnpos.get(position).setPostionX(event.getRawX());
								btnpos.get(position).setPostionY(event.getRawY());
								btnpos.get(position).setId(getItem(position).getQuestion_id());
								break;
							case MotionEvent.ACTION_MOVE:
								Log.i("MotionEvent.ACTION_MOVE", "X=" + event.getRawX() + ";Y=" + event.getRawY());
								break;
						}
						return false;
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DetailsActivity.class);
						// Uses the id stored by the last ACTION_DOWN on this row's button, not the
						// item itself. For the blank card, that stored id is its null question id.
						intent.putExtra("questionId", btnpos.get(position).getId());
						context.startActivity(intent);
					}
				});
			}

		}
		
		return convertView;
	}

	/**
	 * Views of the vote layout; button1 is declared as TextView, which works because Button
	 * extends TextView.
	 */
	class ViewHoder {
		HeadSImageView headSImageView1;
		TextView title,description,button1,canyuCount,scanCount,timeTextView;
		ImageView image;
		FlowLayout sameview_people_layout;
	}

	/**
	 * Views of the viewpoint layout, cached as the convertView tag.
	 */
	class ViewHoder2 {
		private RoundImageView topImageView;
		private GrouPercentBar percentBar;
		private TextView textViewContent,textViewBj,textViewTime;
	}
	
	
}
