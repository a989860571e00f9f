/*
 * Feeds a ListView of answer options for one question. Each row shows a colour swatch, a title, an
 * optional picture, up to five friend avatars and a hidden footer that one chosen row expands.
 * Callers set the question ID and Cells data, call setOpenPosition with a row index, then refresh
 * the list; the next getView for that row runs the expand animation once and clears the request.
 * The expanded footer is shared through the static DetailAnalysisActivity.nowShowView, so opening
 * a new row can restyle the previous one. Tapping a row's more view opens FriendAnalysisActivity
 * and finishes the current Activity.
 */
package com.quaritra.vote.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailAnalysisActivity;
import com.quaritra.vote.activity.FriendAnalysisActivity;
import com.quaritra.vote.anim.ViewExpandAnimation;
import com.quaritra.vote.entity.Cell;
import com.quaritra.vote.entity.Cells;
import com.quaritra.vote.util.ImageloaderUtil;

import java.util.ArrayList;

public class AnalysisAnswerListAdapter extends BaseAdapter {
	private static final String TAG = "CustomListAdapter";
	private int questionID;
	private LayoutInflater mInflater;
	private Cells cells;
	/**
	 * Screen width in pixels and display density, read once by getSystemInfo in the constructor
	 * and used only to build the footer's width measure spec.
	 */
	private int mLcdWidth = 0;
	private float mDensity = 0;
	/**
	 * Row index whose footer should expand on its next getView; -1 means none. setOpenPosition
	 * sets it, and getView resets it to -1 once it has been used.
	 */
	private int maxIndex = -1;
	private Context context;
	private ImageLoader imageLoader;
	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}
	
	/**
	 * The context is cast to Activity when the more view is tapped, so it must be an Activity.
	 */
	public AnalysisAnswerListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Starts with an empty Cells so getmList works before setCells is called; getCount also
		// tolerates a null cells or a null list.
		cells = new Cells();
		imageLoader = ImageLoader.getInstance();
		getSystemInfo();
	}

	public ArrayList<Cell> getmList() {
		return cells.getCells();
	}

	public void setCells(Cells cells) {
		this.cells = cells;
	}

	private void getSystemInfo() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
	}

	@Override
	public int getCount() {
		if (cells == null || cells.getCells() == null) {
			return 0;
		}
		return cells.getCells().size();
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike getCount, this does no null check, and it throws for an index outside the list.
		return cells.getCells().get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expand_item, null);
			viewHolder = new ViewHolder();
			viewHolder.colorImg = (ImageView) convertView
					.findViewById(R.id.color);
			viewHolder.descripTV = (TextView) convertView
					.findViewById(R.id.descriptv);
			viewHolder.foot = (RelativeLayout) convertView
					.findViewById(R.id.foot);
			viewHolder.head1=(ImageView) convertView.findViewById(R.id.head1);
			viewHolder.head2=(ImageView) convertView.findViewById(R.id.head2);
			viewHolder.head3=(ImageView) convertView.findViewById(R.id.head3);
			viewHolder.head4=(ImageView) convertView.findViewById(R.id.head4);
			viewHolder.head5=(ImageView) convertView.findViewById(R.id.head5);
			viewHolder.more = convertView.findViewById(R.id.more);
			viewHolder.line=convertView.findViewById(R.id.line);
			viewHolder.friendlayout=(LinearLayout)convertView.findViewById(R.id.friend_layout);
			viewHolder.itemImage=(ImageView)convertView.findViewById(R.id.pic_img);
			viewHolder.indexTv=(TextView)convertView.findViewById(R.id.index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bound row is first reset to the closed text style because a recycled view may
		// still carry the expanded style. The pixel dimension is halved and passed as sp, so a 32
		// px dimension gives text size 16.
		viewHolder.descripTV.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_close)/2);
		viewHolder.descripTV.setTextColor(context.getResources().getColor(R.color.item_not_select));
		// The divider is hidden only under the last row.
		if(position==getCount()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		Cell cell = cells.getCells().get(position);
		// The picture and its label appear only for a non-empty URL. The label number is 1-based,
		// so position 0 is labelled with 1.
		if(cell.getItem_image_url()!=null&&!cell.getItem_image_url().equals("")){
			viewHolder.itemImage.setVisibility(View.VISIBLE);
			viewHolder.indexTv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(cell.getItem_image_url(), viewHolder.itemImage, ImageloaderUtil.getImageloaderOptions());
			int index=position+1;
			viewHolder.indexTv.setText("图"+index);
		}else{
			viewHolder.itemImage.setVisibility(View.GONE);
			viewHolder.indexTv.setVisibility(View.GONE);
			
		}
		// The friend layout uses the same non-empty test on the comma-separated avatar string.
		if(cell.getHeadimgurl()!=null&&!cell.getHeadimgurl().equals("")){
			viewHolder.friendlayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.friendlayout.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so that a recycled view carries this row's position.
		// The cell is read again at click time, and the Activity is finished after the new one is
		// launched.
		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,FriendAnalysisActivity.class);
				intent.putExtra("questionId",String.valueOf(questionID));
				intent.putExtra("questionIndex", String.valueOf(cells.getCells().get(position).getItem_index()));
				context.startActivity(intent);
				((Activity)context).finish();
				((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		// Reduces position modulo 20 by repeated subtraction to pick one of twenty swatches; for
		// example, position 45 becomes 25, then 5, which gives color6.
		int colorIndex=position;
		while(colorIndex>=20){
			colorIndex-=20;
		}
		viewHolder.colorImg.setImageResource(getImageResoureId(colorIndex));
		viewHolder.descripTV.setText(cell.getItem_title());
		//好友答案
		String[] friendHeads=cell.getHeadimgurl()!=null?cell.getHeadimgurl().split(","):new String[0];
		viewHolder.head1.setVisibility(View.INVISIBLE);
		viewHolder.head2.setVisibility(View.INVISIBLE);
		viewHolder.head3.setVisibility(View.INVISIBLE);
		viewHolder.head4.setVisibility(View.INVISIBLE);
		viewHolder.head5.setVisibility(View.INVISIBLE);
		// Cases fall through from the count downward, so three URLs show head3, head2 and head1.
		// More than five entries reach default and show none.
		switch (friendHeads.length) {
		case 5:
			viewHolder.head5.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friendHeads[4], viewHolder.head5, ImageloaderUtil.getCircleHeadrOptions());
			Log.e(TAG, "friendHeads[4]:"+friendHeads[4]);
		case 4:
			viewHolder.head4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friendHeads[3], viewHolder.head4, ImageloaderUtil.getCircleHeadrOptions());
			Log.e(TAG, "friendHeads[3]:"+friendHeads[3]);
		case 3:
			viewHolder.head3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friendHeads[2], viewHolder.head3, ImageloaderUtil.getCircleHeadrOptions());
			Log.e(TAG, "friendHeads[2]:"+friendHeads[2]);
		case 2:
			viewHolder.head2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friendHeads[1], viewHolder.head2, ImageloaderUtil.getCircleHeadrOptions());
			Log.e(TAG, "friendHeads[1]:"+friendHeads[1]);
		case 1:
			viewHolder.head1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(friendHeads[0], viewHolder.head1, ImageloaderUtil.getCircleHeadrOptions());
			Log.e(TAG, "friendHeads[0]:"+friendHeads[0]);
			break;

		default:
			break;
		}
		// measure
		int luocuHeight = 0;
		// Measures the footer at exactly the screen width minus 10 dp; for example, 1080 px at
		// density 3 gives 1050 px. The height spec 0 is UNSPECIFIED mode with size 0, so the
		// footer reports its full height.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				(int) (mLcdWidth - 10 * mDensity), View.MeasureSpec.EXACTLY);
		viewHolder.foot.measure(widthMeasureSpec, luocuHeight);
		android.widget.LinearLayout.LayoutParams l = (android.widget.LinearLayout.LayoutParams) viewHolder.foot
				.getLayoutParams();
		// A negative bottom margin equal to the measured height, together with GONE, collapses the
		// footer. This is the collapsed state that each bind restores before any animation runs.
		l.bottomMargin = -viewHolder.foot.getMeasuredHeight();

		viewHolder.foot.setVisibility(View.GONE);
		// animate
		if (maxIndex == position) {
			ViewExpandAnimation animat = new ViewExpandAnimation(
					viewHolder.foot);
			viewHolder.foot.startAnimation(animat);
			// The open check chooses the row styling: the item_open background with a larger
			// selected title, or else the closed style.
			if (animat.isOpen()) {
				
				// Assumes the footer's parent is the LinearLayout that also holds the descriptv
				// title.
				LinearLayout root=(LinearLayout)viewHolder.foot.getParent();
				root.setBackgroundColor(context.getResources().getColor(R.color.item_open));
				
				TextView title=(TextView)root.findViewById(R.id.descriptv);
				title.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_open)/2);
				title.setTextColor(context.getResources().getColor(R.color.item_selected));
				//处理选项进入选中状态
			} else {
				
				LinearLayout root=(LinearLayout)viewHolder.foot.getParent();
				root.setBackgroundColor(context.getResources().getColor(R.color.item_close));
				
				TextView title=(TextView)root.findViewById(R.id.descriptv);
				title.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_close)/2);
				title.setTextColor(context.getResources().getColor(R.color.item_not_select));
			}
			// 如果是展开状态的下一个展开，则需要将前一个收起
			if (DetailAnalysisActivity.nowShowView != null) {
				ViewExpandAnimation animatClose = new ViewExpandAnimation(
						DetailAnalysisActivity.nowShowView);
				if (!animatClose.isOpen()) {
					DetailAnalysisActivity.nowShowView.startAnimation(animatClose);
					
					LinearLayout root=(LinearLayout)DetailAnalysisActivity.nowShowView.getParent();
					root.setBackgroundColor(context.getResources().getColor(R.color.item_close));
					
					TextView title=(TextView)root.findViewById(R.id.descriptv);
					title.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_close)/2);
					title.setTextColor(context.getResources().getColor(R.color.item_not_select));
				}
			}
			// Records this footer as the expanded one and clears maxIndex so that later redraws of
			// this row do not animate again.
			DetailAnalysisActivity.nowShowView = viewHolder.foot;
			maxIndex = -1;
		}else{
			LinearLayout root=(LinearLayout)viewHolder.foot.getParent();
			root.setBackgroundColor(context.getResources().getColor(R.color.item_close));
			
			TextView title=(TextView)root.findViewById(R.id.descriptv);
			title.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_close)/2);
			title.setTextColor(context.getResources().getColor(R.color.item_not_select));
		}
		return convertView;
	}

	/**
	 * Maps 0 to 19 onto color1 to color20; any other value falls back to color1.
	 */
	private int getImageResoureId(int position) {
		int id = R.drawable.color1;
		switch (position) {
		case 0:
			id = R.drawable.color1;
			break;
		case 1:
			id = R.drawable.color2;
			break;
		case 2:
			id = R.drawable.color3;
			break;
		case 3:
			id = R.drawable.color4;
			break;
		case 4:
			id = R.drawable.color5;
			break;
		case 5:
			id = R.drawable.color6;
			break;
		case 6:
			id = R.drawable.color7;
			break;
		case 7:
			id = R.drawable.color8;
			break;
		case 8:
			id = R.drawable.color9;
			break;
		case 9:
			id = R.drawable.color10;
			break;
		case 10:
			id = R.drawable.color11;
			break;
		case 11:
			id = R.drawable.color12;
			break;
		case 12:
			id = R.drawable.color13;
			break;
		case 13:
			id = R.drawable.color14;
			break;
		case 14:
			id = R.drawable.color15;
			break;
		case 15:
			id = R.drawable.color16;
			break;
		case 16:
			id = R.drawable.color17;
			break;
		case 17:
			id = R.drawable.color18;
			break;
		case 18:
			id = R.drawable.color19;
			break;
		case 19:
			id = R.drawable.color20;
			break;

		default:
			break;
		}
		return id;
	}

	/**
	 * Takes effect only on the next getView for that position, so the list has to be redrawn for
	 * it to show.
	 */
	public void setOpenPosition(int maxIndex) {
		this.maxIndex = maxIndex;
	}
}
