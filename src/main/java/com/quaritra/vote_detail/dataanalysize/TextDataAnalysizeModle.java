/*
 * Builds or refills one result row for a text option, using the shared row layout with its text
 * stub. The widgets are found once and cached in a Viewholder on the row's tag. Each call writes
 * the title, the count with an integer percentage and a percent sign, and the progress bar value.
 * Unlike the other row builders here, this one reapplies the bar's background color on every call,
 * not only when the row is created.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.view.GrouProgressBar;
import com.quaritra.vote.entity.Item;

public class TextDataAnalysizeModle extends DataAnalysizeModle
{

	private Context context;
	
	public TextDataAnalysizeModle(Context context2)
	{
		this.context = context2;
	}
	
	@Override
	public View setUpAnalysizeModle(View convertView,Item it, int pos)
	{
		Viewholder viewHolder = null;
		// A null row triggers inflation and widget lookups; otherwise the holder comes from the
		// tag.
		if (convertView ==null)
		{
			viewHolder = new Viewholder();
			convertView = View.inflate(context, R.layout.data_analysize_item, null);
			// The stub is inflated before the lookups so that its layout is part of the row first.
			ViewStub vs = (ViewStub)convertView.findViewById(R.id.viewStub1_text);
			vs.inflate();
			
			GrouProgressBar progressbar =(GrouProgressBar)convertView.findViewById(R.id.numberProgressBar1);
			TextView cpText =(TextView)convertView.findViewById(R.id.textView1_count_percentage);
			TextView itemtitle =(TextView)convertView.findViewById(R.id.textView1_titile);
			viewHolder.setCpText(cpText);
			viewHolder.setItemtitle(itemtitle);
			viewHolder.setProgressbar(progressbar);
			
			convertView.setTag(viewHolder);
			
		}else
		{
			viewHolder =(Viewholder)convertView.getTag();
		}
		
		int per = 0;
		
		// A zero count or zero total gives 0 and avoids dividing by zero. For example, 5 out of 20
		// answers gives 500/20 = 25.
		if (it.getItem_count() * it.getQuestion_answer_count() ==0)
		{
			per = 0;
		}
		else 
		{
			per = it.getItem_count() * 100 / it.getQuestion_answer_count();
		}
		

		String cpString = context.getResources().getString(
				R.string.detail_data_analysize_text_count_percentage,
				it.getItem_count(), per);
		StringBuffer sb = new StringBuffer(cpString);
		String itemtitleString = it.getItem_title();
		viewHolder.itemtitle.setText(itemtitleString);
		viewHolder.cpText.setText(sb.append("%"));
		// The row position is passed to the bar together with the percentage.
		viewHolder.progressbar.setProgress(per,pos);
		// Runs on every bind, so new and recycled rows both get the same background color.
		viewHolder.progressbar.setBgColor(0xff403e49);
		
		return convertView;
	}

	
	/**
	 * Caches one row's progress bar, title and count views.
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
