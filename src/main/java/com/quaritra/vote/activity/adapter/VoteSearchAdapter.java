/*
 * Fills a list of vote search results from a TypeVoteList, inflating one row per position and
 * filling it with title, answer count, nickname, short publish date and an image area. getView
 * reads each field straight from voteList.getVoteList() at the given position. VoteTypeCheck sorts
 * the row's picture template id into one of three layouts, and the layout decides which image
 * loads and whether the image count shows.
 */
package com.quaritra.vote.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.entity.TypeVote;
import com.quaritra.vote.entity.TypeVoteList;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoteSearchAdapter extends BaseAdapter {
	/**
	 * Layout kinds returned by VoteTypeCheck: text only, several pictures with a count, or a
	 * single picture.
	 */
	private final int TEX = 0;
	private final int PICS_MORE = 1;
	private final int PIC_SINGLE = 2;
	private TypeVoteList voteList;

	public TypeVoteList getVoteList() {
		return voteList;
	}

	public void setVoteList(TypeVoteList voteList) {
		this.voteList = voteList;
	}

	private Context context;
	private LayoutInflater layoutInflater;

	public VoteSearchAdapter(Context context, TypeVoteList voteList) {
		layoutInflater = LayoutInflater.from(context);
		this.voteList = voteList;
	}

	@Override
	public int getCount() {
		// Reports zero when either the wrapper or its inner list is null, so an unset adapter
		// draws no rows. getItem and getView have no such guard and expect a position below this
		// count.
		return voteList != null && voteList.getVoteList() != null ? voteList.getVoteList().size() : 0;
	}

	@Override
	public TypeVote getItem(int position) {
		return voteList.getVoteList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so the visibility,
		// layout and color changes below never carry over to another row.
		View v = layoutInflater.inflate(R.layout.vote_type_search_item, null);
		View viewleft=v.findViewById(R.id.left_vote_item_layout);
		TextView votetitle = (TextView) v
				.findViewById(R.id.textView_vote_title);
		TextView votecount = (TextView) v.findViewById(R.id.textView_vote_count);
		TextView votefrom = (TextView) v.findViewById(R.id.textView_vote_from);
		View showimagview = v
				.findViewById(R.id.show_image_layout);
		ImageView voteimage = (ImageView) v
				.findViewById(R.id.imageView_images);
		TextView view = (TextView) v
				.findViewById(R.id.textViewimage_count);
		String title = voteList.getVoteList().get(position)
				.getQuestionTietle();
		String votecountstr = String.valueOf(voteList.getVoteList()
				.get(position).getQuestionAnswerCount());
		String from = voteList.getVoteList().get(position).getNickname();
		String imageurl;
		// When the item image resolves to the same URL as an empty path, the question description
		// image is used instead; the two picture branches log this chosen URL.
		if (StringUtil
				.getImageUrl(voteList.getVoteList().get(position)
						.getItemImage()).equals(StringUtil.getImageUrl(""))) {
			imageurl = StringUtil.getImageUrl(voteList.getVoteList()
					.get(position).getQuestionDescriptionImg());
		} else {
			imageurl = StringUtil.getImageUrl(voteList.getVoteList()
					.get(position).getItemImage());
		}
		TextView imagcount = (TextView) v
				.findViewById(R.id.textViewimage_count);
		// Each text is set only when non-empty; otherwise the layout's own text stays.
		if (title != null && !"".equals(title))
			votetitle.setText(title);
		if (votecountstr != null && !"".equals(votecountstr))
			votecount.setText(votecountstr);
		if (from != null && !"".equals(from))
			votefrom.setText(from);
		ImageLoader imageLoader = ImageLoader.getInstance();
		String type = String.valueOf(voteList.getVoteList().get(position)
				.getPictureTemplateId());

		// Several-picture templates load the item image and show the item count in
		// textViewimage_count; single-picture templates load the question image and hide the
		// count.
		if (VoteTypeCheck(type) == PICS_MORE) {
			Log.i("imageurl", imageurl + "");
			imageLoader.displayImage(
					StringUtil.getImageUrl(voteList.getVoteList()
							.get(position).getItemImage()), voteimage,
							ImageloaderUtil.getImageloaderOptions());
			imagcount.setText(voteList.getVoteList().get(position)
					.getItemCount()
					+ "");
		} else if (VoteTypeCheck(type) == PIC_SINGLE) {
			imageLoader = ImageLoader.getInstance();
			Log.i("imageurl", imageurl + "");
			imageLoader.displayImage(
					StringUtil.getImageUrl(voteList.getVoteList()
							.get(position).getQuestionImageUrl()), voteimage,
							ImageloaderUtil.getImageloaderOptions());
			imagcount.setVisibility(View.GONE);

		} else {
			// Text templates show the trimmed description image only when present; otherwise the
			// image area is removed and the left column stretched to fill the row.
			imageurl=voteList.getVoteList().get(position)
					.getQuestionDescriptionImg();
			if(imageurl!=null)imageurl=imageurl.trim();
			if(!StringUtil.isEmpty(imageurl)){
				imageLoader.displayImage(StringUtil.getImageUrl(imageurl), voteimage,
						ImageloaderUtil.getImageloaderOptions());	
				voteimage.setVisibility(View.VISIBLE);
				showimagview.setVisibility(View.VISIBLE);
			}else{
				showimagview.setVisibility(View.GONE);
				android.widget.LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				viewleft.setLayoutParams(p);
			}
			imagcount.setVisibility(View.GONE);
		}
		TextView showclose = (TextView) v
				.findViewById(R.id.textView_iscloseed);
		TextView piao=(TextView)v.findViewById(R.id.textView4);
		String isclose = String.valueOf(voteList.getVoteList().get(position)
				.getQuestionStatus());
		Log.i("isclose", isclose + "");
		// Status 3 reveals the textView_iscloseed label and grays both the count and the textView4
		// label.
		if ("3".equals(isclose)) {
			showclose.setVisibility(View.VISIBLE);
			votecount.setTextColor(0xff999999);
			piao.setTextColor(0xff999999);
		}
		String time = voteList.getVoteList().get(position)
				.getQuestionPublishDate();
		// The publish date must be a numeric millisecond string, because Long.parseLong throws
		// otherwise; substring(2) drops the first two year digits, so the label reads yy-MM-dd.
		Date date = new Date(Long.parseLong(time));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateuse = sdf.format(date);
		TextView showdate = (TextView) v.findViewById(R.id.textView_create_time);
		showdate.setText("" + dateuse.substring(2));
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				// Returning false leaves the touch unconsumed, so the list still handles the press
				// after the background turns light gray.
				view.setBackgroundColor(0xffeeeeee);
				return false;
			}
		});
		return v;
	}

	/**
	 * Compares the template id as a string against two fixed groups of codes; any id in neither
	 * group falls back to TEX.
	 */
	private int VoteTypeCheck(String type) {
		int t;
		if (type.equals(String.valueOf(1003001))
				|| type.equals(String.valueOf(1003002))
				|| type.equals(String.valueOf(1003004))
				|| type.equals(String.valueOf(1003003))) {
			// 需要直接展示图片，再投票
			t = PICS_MORE;
		} else if (type.equals(String.valueOf(1001001))
				|| type.equals(String.valueOf(1001003))
				|| type.equals(String.valueOf(1002001))) {
			t = PIC_SINGLE;
		} else {
			t = TEX;
		}
		return t;
	}
}
