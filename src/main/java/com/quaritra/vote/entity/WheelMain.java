package com.quaritra.vote.entity;

import com.quaritra.vote.activity.adapter.WheelAdapter;
import com.quaritra.vote.listencer.OnWheelChangedListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker over three WheelViews (year, month, day); it gives the picked date as
 * yyyy-MM-dd text, the form a birthday is kept and sent in.
 */
public class WheelMain {
	private static final int START_YEAR = 1900;

	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final int endYear;

	/**
	 * Sets up the wheels for the years from 1900 to the current one and shows today.
	 */
	public WheelMain(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
		Calendar today = Calendar.getInstance();
		endYear = Math.max(START_YEAR, today.get(Calendar.YEAR));
		yearWheel.setAdapter(new NumberAdapter(START_YEAR, endYear, "%d"));
		monthWheel.setAdapter(new NumberAdapter(1, 12, "%02d"));
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(dayRange);
		monthWheel.addChangingListener(dayRange);
		initDateTimePicker(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Shows the given date (month 1 to 12); a year outside 1900 to this year is moved to the
	 * nearest one, and a day past the end of the month to its last day.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		year = Math.min(Math.max(year, START_YEAR), endYear);
		month = Math.min(Math.max(month, 1), 12);
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month - 1);
		updateDays();
		dayWheel.setCurrentItem(Math.min(Math.max(day, 1), daysInMonth()) - 1);
	}

	/**
	 * The picked date as yyyy-MM-dd, for example 1990-05-07.
	 */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}

	/**
	 * The picked date as it is sent to the server; the same yyyy-MM-dd text as getTime.
	 */
	public String getTimeString() {
		return getTime();
	}

	private int daysInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gives the day wheel as many days as the picked month has, keeping the day where it can.
	 */
	private void updateDays() {
		int days = daysInMonth();
		WheelAdapter current = dayWheel.getAdapter();
		if (current != null && current.getItemsCount() == days) {
			return;
		}
		int day = Math.min(dayWheel.getCurrentItem(), days - 1);
		dayWheel.setAdapter(new NumberAdapter(1, days, "%02d"));
		dayWheel.setCurrentItem(day);
	}

	/**
	 * The numbers from min to max, each written with format.
	 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(String.valueOf(max).length(), String.valueOf(min).length());
		}
	}
}
