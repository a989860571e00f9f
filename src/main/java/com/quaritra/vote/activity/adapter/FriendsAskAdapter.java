/*
 * Builds one card per friend's question from a FriendsAnswer list, with remaining days,
 * participant count, title, nickname, avatar and a background picked by question type and status.
 * Tapping a card opens DetailsActivity for that question id. The list is given through
 * setAnswerlist; until then getCount reports zero rows. subDate turns the end time in milliseconds
 * into the remaining-days number, and showCornerImage maps type and status codes to card
 * drawables.
 */
package com.quaritra.vote.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaritra.vote.R;
import com.quaritra.vote.activity.DetailsActivity;
import com.quaritra.vote.activity.view.HeadSImageView;
import com.quaritra.vote.entity.FriendsAnswer;
import com.quaritra.vote.util.ImageloaderUtil;
import com.quaritra.vote.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FriendsAskAdapter extends BaseAdapter {

	private ArrayList<FriendsAnswer> answerlist;
	private Activity act;

	public ArrayList<FriendsAnswer> getAnswerlist() {
		return answerlist;
	}

	public void setAnswerlist(ArrayList<FriendsAnswer> answerlist) {
		this.answerlist = answerlist;
	}

	public FriendsAskAdapter(Activity act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return answerlist == null ? 0 : answerlist.size();
	}

	@Override
	public Object getItem(int position) {
		return answerlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new card on every call instead of reusing convertView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(act).inflate(
				R.layout.friends_ask_layout, null);
		View cardlayout = view.findViewById(R.id.card_layout);
		TextView days = (TextView) view.findViewById(R.id.textView2);
		TextView peoples = (TextView) view.findViewById(R.id.textView4);
		TextView name = (TextView) view.findViewById(R.id.textView7);
		TextView optionview = (TextView) view.findViewById(R.id.textView6);
		HeadSImageView headimage = (HeadSImageView) view
				.findViewById(R.id.headSImageView1);
		// 设置days
		String daystr = answerlist.get(position).getQuestion_endDate();
		String bdays = "--";
		// An empty end date shows "--"; otherwise the string is parsed as epoch milliseconds and
		// compared with the current time.
		if (!"".equals(daystr)) {
			bdays = subDate(new Date(Calendar.getInstance().getTimeInMillis()),
					new Date(Long.parseLong(daystr))) + "";
		}

		String hint1 = "剩余";
		String hint2 = "天";
		String distinationdstr = hint1 + bdays + hint2;
		// Grey prefix, green number and grey suffix; for bdays "5" the text "剩余5天" gets spans
		// [0,2), [2,3) and [3,4).
		SpannableString daysSpan = new SpannableString(distinationdstr);
		daysSpan.setSpan(new ForegroundColorSpan(0xff999999), 0, hint1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		daysSpan.setSpan(new ForegroundColorSpan(0xff90c51b), hint1.length(), (hint1
				+ bdays).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		daysSpan.setSpan(new ForegroundColorSpan(0xff999999), (hint1 + bdays)
				.length(), distinationdstr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		boolean isfinish;
		// Status 3 replaces the day count with a red closed label; getStatus must hold a numeric
		// string or parseInt throws.
		if (Integer.parseInt(answerlist.get(position).getStatus()) == 3) {
			isfinish = true;
		} else {
			isfinish = false;
		}

		if (isfinish) {
			days.setText("已关闭");
			days.setTextColor(0xffff3236);
		} else {
			days.setText(daysSpan);
		}

		// 设置peoples
		String takepartin = answerlist.get(position).getQuestion_answer_count();
		String hint3 = "人参与";
		// The count is coloured blue and the "人参与" suffix grey, with span bounds taken from the
		// count string's length.
		SpannableString peopleSpan = new SpannableString(takepartin + hint3);
		peopleSpan.setSpan(new ForegroundColorSpan(0xff6cb0f7), 0, takepartin.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		peopleSpan.setSpan(new ForegroundColorSpan(0xff999999), takepartin.length(),
				(takepartin + hint3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		peoples.setText(peopleSpan);

		String option = answerlist.get(position).getQuestion_tietle();
		optionview.setText(option);

		String namestr = answerlist.get(position).getNickname();
		name.setText(namestr + "");

		String headurl = answerlist.get(position).getHeadimage();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// An empty avatar URL skips loading, so the view keeps whatever its layout supplies.
		if (!StringUtil.isEmpty(headurl)) {
			imageLoader.displayImage(headurl, headimage,
					ImageloaderUtil.getCircleHeadrOptions());
		}
		showCornerImage(cardlayout, answerlist.get(position).getType(),
				answerlist.get(position).getStatus());

		final Intent intent = new Intent(act, DetailsActivity.class);
		// The flag lets startActivity run from a non-activity context; the slide transition is set
		// right after the start.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("questionId", answerlist.get(position).getQuestion_id());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.startActivity(intent);
				act.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		return view;
	}

	/**
	 * Returns whole days from starttime to endtime, or 0 if either is null. A positive gap is
	 * divided by one day and then 1 is added, so 1.5 days gives 2 and exactly one day also gives
	 * 2. A zero or negative gap is truncated toward zero, so -1.5 days gives -1.
	 */
	public static int subDate(Date starttime, Date endtime) {
		int i;
		if (starttime == null || endtime == null)
			i = 0;
		else {
			long temp = endtime.getTime() - starttime.getTime();
			if (temp > 0) {
				i = (int) (temp / 86400000L) + 1;
			} else {
				i = (int) (temp / 86400000L);
			}
		}
		return i;
	}

	/**
	 * Parses both dates as yyyy-MM-dd and returns the truncated day difference; unparseable text
	 * throws ParseException, and a result outside the int range makes parseInt throw
	 * NumberFormatException.
	 */
	public static int daysBetween(String smdate, String bdate)
			throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		return Integer.parseInt(String.valueOf(between_days));

	}

	/**
	 * Both arguments must be numeric strings. Status 2 picks the answer drawable for the type
	 * group and any other status picks the colour drawable. Type codes not listed keep the
	 * background from the layout.
	 */
	private void showCornerImage(View cardlayout, String type, String stutas) {

		int value = Integer.valueOf(type);
		int stut = Integer.valueOf(stutas);
		switch (value) {
		case 1000001:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer111);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color111);
			}
			break;
		case 1000002:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer222);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color222);
			}
			break;
		case 1003001:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer111);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color111);
			}
			break;
		case 1003002:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer222);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color222);
			}
			break;

		case 1001003:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer333);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color333);
			}

			break;
		case 1001001:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer333);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color333);
			}

			break;
		case 1002001:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer333);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color333);
			}

			break;

		case 1003003:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer555);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color555);
			}

			break;

		case 1003004:

			if (stut == 2) {
				cardlayout.setBackgroundResource(R.drawable.answer444);
			} else {
				cardlayout.setBackgroundResource(R.drawable.color444);
			}

			break;
		}

	}
}
