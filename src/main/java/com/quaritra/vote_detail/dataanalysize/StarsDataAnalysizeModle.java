/*
 * Builds or refills one result row for a star-rating option, using the shared row layout with its
 * star-level stub. The widgets are looked up once and cached in a Viewholder on the row's tag.
 * Each call then writes the title, the count with an integer percentage and a percent sign, and
 * the progress bar value.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.entity.Item;

public class StarsDataAnalysizeModle extends DataAnalysizeModle
{

	/**
	 * Set once by the constructor; used for inflation and string resources.
	 */
	private Context context;

	public StarsDataAnalysizeModle(Context context2)
	{
		this.context = context2;
	}

	@Override
	public View setUpAnalysizeModle(View view, Item obj, int pos)
	{
		Viewholder viewHolder = null;
		// Only a new row is inflated and searched; a recycled row supplies its Viewholder through
		// the tag.
		if (view == null)
		{
			viewHolder = new Viewholder();
			view = View.inflate(context, R.layout.data_analysize_item, null);
			ViewStub vs = (ViewStub) view
					.findViewById(R.id.viewStub1_startlevel);
			vs.inflate();

			GrouProgressBar progressbar = (GrouProgressBar) view
					.findViewById(R.id.numberProgressBar1);
			TextView cpText = (TextView) view
					.findViewById(R.id.textView1_count_percentage);
			TextView itemtitle = (TextView) view
					.findViewById(R.id.textView1_titile);
			viewHolder.setCpText(cpText);
			viewHolder.setItemtitle(itemtitle);
			viewHolder.setProgressbar(progressbar);
			// The background color is set once, when the row is created.
			viewHolder.progressbar.setBgColor(0xff403e49);

			view.setTag(viewHolder);

		}
		else
		{
			viewHolder = (Viewholder) view.getTag();
		}
		
		int per = 0;
		
		// If either value is zero the percentage is 0 and no division happens. For example, 2 out
		// of 7 answers gives 200/7 = 28.
		if (obj.getItem_count() * obj.getQuestion_answer_count() ==0)
		{
			per = 0;
		}
		else 
		{
			per = obj.getItem_count() * 100 / obj.getQuestion_answer_count();
		}
		

		String cpString = context.getResources().getString(
				R.string.detail_data_analysize_text_count_percentage,
				obj.getItem_count(), per);
		StringBuffer sb = new StringBuffer(cpString);
		String itemtitleString = obj.getItem_title();
		viewHolder.itemtitle.setText(itemtitleString);
		// The literal percent sign is appended after the formatted resource string.
		viewHolder.cpText.setText(sb.append("%"));
		// The row position goes to the bar along with the percentage.
		viewHolder.progressbar.setProgress(per, pos);
		return view;
	}

	/**
	 * Caches one row's progress bar, title and count views so rebinding needs no lookups.
	 */
	class Viewholder
	{
		private GrouProgressBar progressbar;
		private TextView itemtitle;
		private TextView cpText;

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
