/*
 * Builds or refills one result row for a picture option. When no row is passed in, it inflates the
 * shared row layout with its multi-picture stub, finds the widgets once and keeps them in a
 * Viewholder stored as the row's tag. Every call then writes the vote count with an integer
 * percentage, a title that adds the image description when one exists, the progress bar value and
 * the option's picture. A recycled row must carry a Viewholder tag, because the else branch casts
 * the tag to that type.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.activity.view.RoundImageView;
import com.quaritra.vote.entity.Item;
import com.quaritra.vote.util.StringUtil;

public class PicsDataAnalysizeModle extends DataAnalysizeModle
{

	/**
	 * Set once by the constructor; used to inflate the row and to read string resources.
	 */
	private Context context;

	public PicsDataAnalysizeModle(Context context2)
	{
		this.context = context2;
	}

	@Override
	public View setUpAnalysizeModle(View convertView, Item it, int pos)
	{
		Viewholder viewHolder = null;
		// A null row means there is nothing to recycle, so the layout work and widget lookups
		// happen only here; later calls that pass this row back in only rebind data.
		if (convertView == null)
		{
			viewHolder = new Viewholder();
			convertView = View.inflate(context, R.layout.data_analysize_item,
					null);
			ViewStub vs = (ViewStub) convertView
					.findViewById(R.id.viewStub1_morepic);
			// Inflating replaces the stub with its layout inside the row, so it has to run before
			// the widget lookups below.
			vs.inflate();

			GrouProgressBar progressbar = (GrouProgressBar) convertView
					.findViewById(R.id.numberProgressBar1);
			TextView cpText = (TextView) convertView
					.findViewById(R.id.textView1_count_percentage);
			TextView itemtitle = (TextView) convertView
					.findViewById(R.id.textView1_titile);
			RoundImageView headImage = (RoundImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.setCpText(cpText);
			viewHolder.setItemtitle(itemtitle);
			viewHolder.setProgressbar(progressbar);
			// The background color is set only when the row is created, so recycled rows keep the
			// color they already have.
			viewHolder.progressbar.setBgColor(0xff403e49);
			viewHolder.setImageView(headImage);

			// Storing the holder as the tag lets the else branch get the widgets back without
			// searching the tree again.
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (Viewholder) convertView.getTag();
		}

		int per = 0;

		// If either the count or the total is zero the percentage is 0, which also avoids dividing
		// by zero. For example, a count of 3 out of 8 answers gives 3*100/8 = 37, because integer
		// division truncates.
		if (it.getItem_count() * it.getQuestion_answer_count() == 0)
		{
			per = 0;
		}
		else
		{
			per = it.getItem_count() * 100 / it.getQuestion_answer_count();
		}

		// The format resource receives the count and the percentage as arguments; the percent sign
		// is appended afterwards.
		String cpString = context.getResources().getString(
				R.string.detail_data_analysize_text_count_percentage,
				it.getItem_count(), per);
		StringBuffer sb = new StringBuffer(cpString);
		String itemtitleString = it.getItem_title();
		
		// When a description exists, one resource combines the title and the description;
		// otherwise a second resource takes the title alone.
		if(!StringUtil.isEmpty(it.getItem_image_description()))
		{
			viewHolder.itemtitle.setText(context.getResources().getString(
					R.string.detail_data_analysize_pic_hint,it.getItem_title(), it.getItem_image_description()));
		}
		else 
		{
			viewHolder.itemtitle.setText(context.getResources().getString(
					R.string.detail_data_analysize_pic_hint_2,it.getItem_title()));
		}
		

		viewHolder.cpText.setText(sb.append("%"));
		// The row position is passed along with the percentage; what the bar does with it is up to
		// GrouProgressBar.
		viewHolder.progressbar.setProgress(per, pos);
		
		String imageUrl = it.getItem_image_url();
		// An empty URL shows a bundled placeholder icon. Otherwise the URL goes through
		// StringUtil.getImageUrl and the shared ImageLoader instance loads the picture into the
		// round image view.
		if(!StringUtil.isEmpty(imageUrl))
		{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(StringUtil.getImageUrl(imageUrl), viewHolder.imageView);
		}else
		{
			viewHolder.imageView.setImageResource(R.drawable.sjfx_icon_3x);
		}
		
		return convertView;
	}

	/**
	 * Caches one row's widgets so rebinding needs no findViewById. getImageView returns the round
	 * image typed as a plain ImageView.
	 */
	class Viewholder
	{
		private GrouProgressBar progressbar;
		private TextView itemtitle;
		private TextView cpText;
		private RoundImageView imageView;

		public ImageView getImageView()
		{
			return imageView;
		}

		public void setImageView(RoundImageView view)
		{
			this.imageView = view;
		}

		public GrouProgressBar getProgressbar()
		{
			return progressbar;
		}

		public void setProgressbar(GrouProgressBar progressbar)
		{
			this.progressbar = progressbar;
		}

		public TextView getItemtitle()
		{
			return itemtitle;
		}

		public void setItemtitle(TextView itemtitle)
		{
			this.itemtitle = itemtitle;
		}

		public TextView getCpText()
		{
			return cpText;
		}

		public void setCpText(TextView cpText)
		{
			this.cpText = cpText;
		}

	}

}
