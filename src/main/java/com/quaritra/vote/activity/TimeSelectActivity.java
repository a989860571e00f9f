/*
 * Lets the user pick a whole hour between one hour from now and thirty days after that, using
 * three wheels for month, day and hour. mCurrentDate holds the selection. Each wheel change is
 * applied as a delta to a copy in mTempDate, setDate clamps that copy into [mMinDate, mMaxDate],
 * and updateSpinners rebuilds every wheel's range and labels from the clamped value. Confirming
 * returns the time in milliseconds under SELECT_TIME, with minutes, seconds and milliseconds
 * zeroed. The static helpers dim the caller's window on launch and restore its alpha afterwards,
 * and the static instance blocks a second launch while one is open.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaritra.vote.R;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

public class TimeSelectActivity extends BaseActivity {
	public static final String SELECT_TIME = "select_time";
	private final static String TAG = "LightThemeActivity";
	/**
	 * The selected time; mTempDate is scratch space for applying wheel deltas, and mMinDate and
	 * mMaxDate bound every selection.
	 */
	private Calendar mCurrentDate;
	private Calendar mTempDate;
	private Calendar mMaxDate;
	private Calendar mMinDate;
	private Button btn1;
	private Button btn2;
	private NumberPicker mouthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker.OnValueChangeListener onChangeListener;
	/**
	 * Label tables rebuilt by initStrArr in each onCreate. Month and hour labels are indexed by
	 * the wheel value; day labels are indexed by the value minus one.
	 */
	private static String[] mStr;
	private static String[] dStr;
	private static String[] hStr;
	private TextView time_show_tv;
	private View click1;
	/**
	 * Set in onCreate and cleared in onDestroy; startTimeActivityForResult checks it to avoid
	 * opening a second picker.
	 */
	private static Activity instance;

	private static Activity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_light);
		initStrArr();
		mMinDate = Calendar.getInstance(Locale.getDefault());
		mMaxDate = Calendar.getInstance(Locale.getDefault());
		mTempDate = Calendar.getInstance(Locale.getDefault());
		mCurrentDate = Calendar.getInstance(Locale.getDefault());
		// All four calendars move one hour ahead, and the maximum moves a further 30 days. For
		// example, opened at 14:20 on 3 March, the earliest choice is 15:20 on 3 March and the
		// latest is 15:20 on 2 April.
		mMinDate.add(Calendar.HOUR_OF_DAY, 1);
		mMaxDate.add(Calendar.HOUR_OF_DAY, 1);
		mTempDate.add(Calendar.HOUR_OF_DAY, 1);
		mCurrentDate.add(Calendar.HOUR_OF_DAY, 1);
		mMaxDate.add(Calendar.DAY_OF_YEAR, 30);
		initView();
		initListener();
		time_show_tv.setText(getShowStr());

		int m = mCurrentDate.get(Calendar.MONTH);
		int d = mCurrentDate.get(Calendar.DAY_OF_MONTH);
		int h = mCurrentDate.get(Calendar.HOUR_OF_DAY);
		// The month wheel uses 0–11 to match the zero-based Calendar.MONTH, so values need no
		// conversion.
		mouthPicker.setMaxValue(11);
		mouthPicker.setMinValue(0);
		mouthPicker.setDisplayedValues(mStr);
		mouthPicker.setFocusable(true);
		mouthPicker.setFocusableInTouchMode(true);
		mouthPicker.setValue(m);

		// The day range is the length of the current month, for example 1..30 in April.
		dayPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setMinValue(1);
		dayPicker.setDisplayedValues(dStr);
		dayPicker.setFocusable(true);
		dayPicker.setFocusableInTouchMode(true);
		dayPicker.setValue(d);

		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setDisplayedValues(hStr);
		hourPicker.setFocusable(true);
		hourPicker.setFocusableInTouchMode(true);
		hourPicker.setValue(h);

		// Listeners are attached only after the initial setValue calls, so those calls run with no
		// listener in place.
		addListener();
	}

	private void addListener() {
		mouthPicker.setOnValueChangedListener(onChangeListener);
		dayPicker.setOnValueChangedListener(onChangeListener);
		hourPicker.setOnValueChangedListener(onChangeListener);
	}

	private void initListener() {
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeSelectActivity.this.finish();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Subtracting each field's own value zeroes it; for example, 15:20:07.500 becomes
				// 15:00:00.000.
				mCurrentDate.add(Calendar.MINUTE, -mCurrentDate.get(Calendar.MINUTE));
				mCurrentDate.add(Calendar.SECOND, -mCurrentDate.get(Calendar.SECOND));
				mCurrentDate.add(Calendar.MILLISECOND, -mCurrentDate.get(Calendar.MILLISECOND));
				long selectTime = mCurrentDate.getTimeInMillis();
				// The launching intent is reused as the result data.
				Intent data = TimeSelectActivity.this.getIntent();
				data.putExtra(SELECT_TIME, selectTime);
				TimeSelectActivity.this.setResult(RESULT_OK, data);
				TimeSelectActivity.this.finish();

			}
		});

		click1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeSelectActivity.this.finish();
			}
		});

		onChangeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Each change starts from the current selection, so only the moved wheel's delta
				// is applied.
				mTempDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
				if (picker == dayPicker) {
					final int maxValue = mTempDate.getActualMaximum(Calendar.DAY_OF_MONTH);
					// A jump from the last day to 1 is read as a wrap forward of one day, and 1 to
					// the last day as one day back. For example, 31 → 1 in January yields 1
					// February instead of subtracting 30 days.
					if (oldVal == maxValue && newVal == 1) {
						mTempDate.add(Calendar.DAY_OF_MONTH, 1);
					} else if (oldVal == 1 && newVal == maxValue) {
						mTempDate.add(Calendar.DAY_OF_MONTH, -1);
					} else {
						mTempDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
					}
				} else if (picker == mouthPicker) {
					// Same wrap rule for months: 11 → 0 adds one month and rolls into the next
					// year.
					if (oldVal == 11 && newVal == 0) {
						mTempDate.add(Calendar.MONTH, 1);
					} else if (oldVal == 0 && newVal == 11) {
						mTempDate.add(Calendar.MONTH, -1);
					} else {
						mTempDate.add(Calendar.MONTH, newVal - oldVal);
					}
				} else if (picker == hourPicker) {
					Log.i(TAG, "oldVal:" + oldVal + "_______newVal:" + newVal);
					final int maxValue = 23;
					// Hour 23 → 0 adds one hour, which moves the date to the next day.
					if (oldVal == maxValue && newVal == 0) {
						mTempDate.add(Calendar.HOUR_OF_DAY, 1);
					} else if (oldVal == 0 && newVal == maxValue) {
						mTempDate.add(Calendar.HOUR_OF_DAY, -1);
					} else {
						mTempDate.add(Calendar.HOUR, newVal - oldVal);
					}
				} else {
					// Only the three wheels of this screen are expected here.
					throw new IllegalArgumentException();
				}
				// setDate rebuilds the time with minute 0 and clamps it to the allowed window
				// before the wheels are redrawn.
				setDate(mTempDate.get(Calendar.YEAR), mTempDate.get(Calendar.MONTH), mTempDate.get(Calendar.DAY_OF_MONTH),mTempDate.get(Calendar.HOUR_OF_DAY));
				updateSpinners();
			}
		};
	}

	/**
	 * Updates the spinners' ranges and corresponding values.
	 */
	private void updateSpinners() {
		printDate("mCurrentDate", mCurrentDate);
		printDate("min", mMinDate);

		// Equality with a bound happens when setDate clamped the selection, because clamping
		// copies the bound's exact milliseconds. At the minimum, each wheel starts at the current
		// value and wrapping is turned off.
		if (mCurrentDate.equals(mMinDate)) {
			dayPicker.setDisplayedValues(null);
			dayPicker.setMinValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
			dayPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
			dayPicker.setWrapSelectorWheel(false);

			mouthPicker.setDisplayedValues(null);
			mouthPicker.setMinValue(mCurrentDate.get(Calendar.MONTH));
			mouthPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.MONTH));
			mouthPicker.setWrapSelectorWheel(false);
			
			hourPicker.setDisplayedValues(null);
			hourPicker.setMinValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
			hourPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.HOUR_OF_DAY));
			hourPicker.setWrapSelectorWheel(false);
		} else if (mCurrentDate.equals(mMaxDate)) {
			dayPicker.setDisplayedValues(null);
			dayPicker.setMinValue(mCurrentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
			dayPicker.setMaxValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
			dayPicker.setWrapSelectorWheel(false);

			mouthPicker.setDisplayedValues(null);
			mouthPicker.setMinValue(mCurrentDate.getActualMinimum(Calendar.MONTH));
			mouthPicker.setMaxValue(mCurrentDate.get(Calendar.MONTH));
			mouthPicker.setWrapSelectorWheel(false);
			
			hourPicker.setDisplayedValues(null);
			hourPicker.setMinValue(mCurrentDate.getActualMinimum(Calendar.HOUR_OF_DAY));
			hourPicker.setMaxValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
			hourPicker.setWrapSelectorWheel(false);
			
		} else {
			// Away from both bounds, each wheel shows its full range and wraps around.
			dayPicker.setDisplayedValues(null);
			dayPicker.setMinValue(1);
			dayPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
			dayPicker.setWrapSelectorWheel(true);

			mouthPicker.setDisplayedValues(null);
			mouthPicker.setMinValue(0);
			mouthPicker.setMaxValue(11);
			mouthPicker.setWrapSelectorWheel(true);
			
			hourPicker.setDisplayedValues(null);
			hourPicker.setMinValue(mCurrentDate.getActualMinimum(Calendar.HOUR_OF_DAY));
			hourPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.HOUR_OF_DAY));
			hourPicker.setWrapSelectorWheel(true);;
		}
		// Labels are sliced to match the new ranges. The day slice is shifted by one because day
		// values start at 1; for example, range 15..30 takes dStr[14..29], giving "15日" through
		// "30日".
		String[] displayedValues = copyOfRange(mStr, mouthPicker.getMinValue(), mouthPicker.getMaxValue() + 1);
		String[] displayedValuesd = copyOfRange(dStr, dayPicker.getMinValue() - 1, dayPicker.getMaxValue());
		String[] displayedValuesh = copyOfRange(hStr, hourPicker.getMinValue(), hourPicker.getMaxValue() + 1);
		mouthPicker.setDisplayedValues(displayedValues);
		dayPicker.setDisplayedValues(displayedValuesd);
		hourPicker.setDisplayedValues(displayedValuesh);
		// Values are set after the labels so that each wheel's index lines up with its sliced
		// label array.
		mouthPicker.setValue(mCurrentDate.get(Calendar.MONTH));
		dayPicker.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
		hourPicker.setValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
		time_show_tv.setText(getShowStr());
	}

	/**
	 * Builds the summary line of weekday, date and hour. Hours below 13 are labelled 上午, so 12
	 * gives "上午12点", and 13 gives "下午1点".
	 */
	private String getShowStr() {
		int m = mCurrentDate.get(Calendar.MONTH);
		int d = mCurrentDate.get(Calendar.DAY_OF_MONTH);
		int h = mCurrentDate.get(Calendar.HOUR_OF_DAY);
		int xq = mCurrentDate.get(Calendar.DAY_OF_WEEK);
		String weekStr = null;
		switch (xq) {
		case Calendar.SUNDAY:
			weekStr = "星期天";
			break;
		case Calendar.MONDAY:
			weekStr = "星期一";
			break;
		case Calendar.TUESDAY:
			weekStr = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekStr = "星期三";
			break;
		case Calendar.THURSDAY:
			weekStr = "星期四";
			break;
		case Calendar.FRIDAY:
			weekStr = "星期五";
			break;
		case Calendar.SATURDAY:
			weekStr = "星期六";
			break;

		default:
			break;
		}

		String dateStr = (m + 1) + "月" + d + "日";
		String hourTimeStr = "";
		if (h < 13) {
			hourTimeStr = "上午" + h + "点";
		} else {
			hourTimeStr = "下午" + (h - 12) + "点";
		}
		return weekStr + ", " + dateStr + ", " + hourTimeStr;
	}

	/**
	 * Sets minute to 0 but keeps the existing seconds and milliseconds, then snaps to whichever
	 * bound is crossed.
	 */
	private void setDate(int year, int month, int dayOfMonth ,int hourOfDay) {
		mCurrentDate.set(year, month, dayOfMonth,hourOfDay,0);
		if (mCurrentDate.before(mMinDate)) {
			mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
		} else if (mCurrentDate.after(mMaxDate)) {
			mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
		}

	}

	private void initView() {
		click1 = findViewById(R.id.click1);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		time_show_tv =(TextView) findViewById(R.id.time_show_tv);
		mouthPicker = (NumberPicker) findViewById(R.id.numberPicker1);
		dayPicker = (NumberPicker) findViewById(R.id.numberPicker2);
		hourPicker = (NumberPicker) findViewById(R.id.numberPicker3);
		mouthPicker.setForbiddenInput(true);
		dayPicker.setForbiddenInput(true);
		hourPicker.setForbiddenInput(true);
	}

	/**
	 * Builds zero-padded labels such as "01月", "09日" and "05:00".
	 */
	private void initStrArr() {
		mStr = new String[12];
		for (int i = 0; i < mStr.length; i++) {
			int count = i + 1;
			if (count < 10) {
				mStr[i] = ("0" + count + "月");
			} else {
				mStr[i] = (count + "月");
			}
		}
		dStr = new String[31];
		for (int i = 0; i < dStr.length; i++) {
			int count = i + 1;
			if (count < 10) {
				dStr[i] = ("0" + count + "日");
			} else {
				dStr[i] = (count + "日");
			}
		}
		hStr = new String[31];
		for (int i = 0; i < hStr.length; i++) {
			// Counts from 0 so that an hour value equals its index in the array.
			int count = i ;
			if (count < 10) {
				hStr[i] = ("0" + count + ":00" );
			} else {
				hStr[i] = (count + ":00");
			}
		}
	}

	private void printDate(String msg, Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		Log.i(TAG + "_" + msg, y + "年" + (m + 1) + "月" + d + "日"+h+"时");
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide-down exit animation for every way of closing: cancel, confirm or tapping
		// outside.
		overridePendingTransition(R.anim.stay, R.anim.push_buttom_out);

	}
	
	 /**
	  * Returns end - start elements starting at start. Entries past the end of the source stay
	  * null; for example, copyOfRange(mStr, 10, 14) gives "11月", "12月", null, null. It throws if
	  * start > end or if start lies outside the array.
	  */
	 public static <T> T[] copyOfRange(T[] original, int start, int end) {
	        int originalLength = original.length; // For exception priority compatibility.
	        if (start > end) {
	            throw new IllegalArgumentException();
	        }
	        if (start < 0 || start > originalLength) {
	            throw new ArrayIndexOutOfBoundsException();
	        }
	        Class<?> componentType = original.getClass().getComponentType();
	        int resultLength = end - start;
	        int copyLength =  Math.min(resultLength, originalLength - start);
	        @SuppressWarnings("unchecked")
	        T[] result = (T[]) Array.newInstance(componentType, resultLength);
	        System.arraycopy(original, start, result, 0, copyLength);
	        return result;
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance =null;
	}

	public static void startTimeActivityForResult(Activity activity, int code) {
		// Launches only when no picker is alive or the existing one is finishing. It then sets the
		// caller's window alpha to 0.5 and adds the dim-behind flag.
		if (instance ==null || instance.isFinishing()) {
			Intent intent = new Intent(activity, TimeSelectActivity.class);
			activity.startActivityForResult(intent, code);
			activity.overridePendingTransition(R.anim.push_buttom_in, R.anim.stay);
			
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 0.5f;
			activity.getWindow().setAttributes(lp);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	/**
	 * 恢复调用方窗体的透明度
	 */
	public static void timeSelectFinish(Activity activity){
		// Resets only the alpha to 1; the dim-behind flag set at launch is left untouched.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
	}
}
