/*
 * Builds or refills one result row for a single-picture option, using the shared row layout with
 * its single-picture stub. The widgets are found once and kept in a holder stored as the row's
 * tag. Each call writes the title, the count with an integer percentage and a percent sign, and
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
import com.quaritra.vote.util.StringUtil;

public class SingLPicDataAnalysizeModle extends DataAnalysizeModle
{

	/**
	 * Set once by the constructor; used for inflation and string resources.
	 */
	private Context context;

	public SingLPicDataAnalysizeModle(Context context2)
	{
		this.context = context2;
	}

	@Override
	public View setUpAnalysizeModle(View view, Item obj, int pos)
	{
		ViewHodler viewHodler = null;
		// Inflation, stub expansion and widget lookups happen only for a new row; a recycled row
		// gets its holder back from the tag.
		if (view == null)
		{
			viewHodler = new ViewHodler();
			view = View.inflate(context, R.layout.data_analysize_item, null);
			ViewStub vs = (ViewStub) view
					.findViewById(R.id.viewStub2_singlepic);
			vs.inflate();

			GrouProgressBar progressbar = (GrouProgressBar) view
					.findViewById(R.id.numberProgressBar1);
			TextView cpText = (TextView) view
					.findViewById(R.id.textView1_count_percentage);
			TextView itemtitle = (TextView) view
					.findViewById(R.id.textView1_titile);

			viewHodler.setCpText(cpText);
			viewHodler.setItemtitle(itemtitle);
			viewHodler.setProgressbar(progressbar);
			// The background color is applied only when the row is created.
			viewHodler.progressbar.setBgColor(0xff403e49);

			view.setTag(viewHodler);

		}
		else
		{
			viewHodler = (ViewHodler) view.getTag();
		}

		int per = 0;

		// A zero count or zero total gives 0 and avoids dividing by zero. For example, 1 out of 3
		// answers gives 100/3 = 33.
		if (obj.getItem_count() * obj.getQuestion_answer_count() == 0)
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
		viewHodler.itemtitle.setText(itemtitleString);
		viewHodler.cpText.setText(sb.append("%"));
		// The row position is passed to the bar together with the percentage.
		viewHodler.progressbar.setProgress(per, pos);
		
		String itemImageUrl = obj.getItem_image_url();
		if(!StringUtil.isEmpty(itemImageUrl))
		{
			
		}
		
		return view;
	}

}
