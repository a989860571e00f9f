/*
 * Lets the user pick a date and time on five wheel pickers (year, month, day, hour, minute) plus a
 * three-label period wheel, and returns the choice to the calling activity. mCurrentDate holds the
 * selection. Each wheel move is applied as a delta to a copy of it in mTempDate, then written back
 * and clamped by setDate, and updateSpinners recomputes wheel ranges and labels and refreshes the
 * preview text. Two checkboxes switch the text between a date-and-time, a whole-day and a
 * date-plus-period format. An intent flag selects a guess mode that hides the checkboxes, moves
 * the lower bound to about the opening time and returns epoch milliseconds instead of text. Static
 * fields carry the last confirmed choice and the checkbox states from one opening to the next
 * until clearCache resets them.
 */
package com.quaritra.vote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaritra.vote.R;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

public class DataSelectActivity extends BaseActivity {

    private View click1;

    private NumberPicker yearPicker;

    private NumberPicker mouthPicker;

    private NumberPicker dayPicker;

    private NumberPicker hourPicker;

    private NumberPicker minPicker;

    private NumberPicker strPicker;

    private Locale locale;

    /**
     * The selection that every wheel and the preview text are built from, and that is returned on
     * confirm.
     */
    private Calendar mCurrentDate;

    /**
     * Bounds used by setDate for clamping: 50 years either side of the opening time, except in
     * guess mode, where the lower bound is moved back to about the opening time.
     */
    private Calendar mMinDate;

    private Calendar mMaxDate;

    /**
     * Scratch copy of mCurrentDate that the change listener shifts before the result is written
     * back, so each wheel move is computed from the full current date.
     */
    private Calendar mTempDate;

    private HashMap<String, Object> extras;

    /**
     * Last date confirmed outside guess mode. It is static, so the next opening of this activity
     * starts from it; clearCache drops it.
     */
    private static Calendar lastDate = null;

    private Button btn1;

    private Button btn2;

    private NumberPicker.OnValueChangeListener onChangeListener;

    private TextView time_show_tv;

    /**
     * Label arrays built by initStrArr. The month, day, hour and minute pickers show slices of
     * them, and the index of each slice follows from the picker value.
     */
    private static String[] yStr;

    private static String[] mStr;

    private static String[] dStr;

    private static String[] hStr;

    private static String[] minStr;

    private static String[] pStr;

    private static final String TAG = "DataSelectActivity";

    private CheckBox checkBok1;

    private CheckBox checkBok2;

    /**
     * Checkbox states saved on confirm and reapplied in initView on the next opening.
     */
    private static boolean checked1;

    private static boolean checked2;

    private View checkBoxView;

    private TextView titletextView;

    private View titileView;

    /**
     * Result extra key; it holds a long in guess mode and a String otherwise.
     */
    public static final String SELECT_TIME = "select_time";

    /**
     * Points to the most recently created instance of this activity.
     */
    public static Activity instance;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_picker);
        instance = this;
        mMinDate = Calendar.getInstance(Locale.getDefault());
        mMaxDate = Calendar.getInstance(Locale.getDefault());
        mTempDate = Calendar.getInstance(Locale.getDefault());
        // The saved Calendar object itself is reused, so wheel changes made during this opening
        // also change lastDate.
        if (lastDate != null) {
            mCurrentDate = lastDate;
        } else {
            mCurrentDate = Calendar.getInstance(Locale.getDefault());
        }
        // The year picker range and the year labels in initStrArr are both centred on this year,
        // so a year's label index equals its value minus (year - 50).
        int year = mCurrentDate.get(Calendar.YEAR);



        // Must run after mCurrentDate is set, because it reads the year from it.
        initStrArr();
        // Bounds are taken from the opening time, not from a restored lastDate; in guess mode
        // initView later shifts mMinDate forward again.
        mMinDate.add(Calendar.YEAR, -50);
        mMaxDate.add(Calendar.YEAR, 50);
        // initView must come first, because initListener and getTimeString use the buttons,
        // checkboxes and text view it looks up.
        initView();
        initListener();
        time_show_tv.setText(getTimeString());

        int m = mCurrentDate.get(Calendar.MONTH);
        int d = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        int h = mCurrentDate.get(Calendar.HOUR_OF_DAY);
        int min = mCurrentDate.get(Calendar.MINUTE);
        // The range year-50 to year+49 gives 100 values, one per entry of yStr. Wrapping is off,
        // so the year wheel stops at both ends.
        yearPicker.setMaxValue(year + 49);
        yearPicker.setMinValue(year - 50);
        yearPicker.setDisplayedValues(yStr);
        yearPicker.setFocusable(true);
        yearPicker.setFocusableInTouchMode(true);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);


        // Month values are zero-based to match Calendar.MONTH, while mStr shows them as 01 to 12.
        mouthPicker.setMaxValue(11);
        mouthPicker.setMinValue(0);
        mouthPicker.setDisplayedValues(mStr);
        mouthPicker.setFocusable(true);
        mouthPicker.setFocusableInTouchMode(true);
        mouthPicker.setValue(m);

        // The day maximum is the current month's length, e.g. 28 for a non-leap February;
        // updateSpinners resizes it when the month changes.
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
        boolean from = getIntent().getBooleanExtra("formGuessVote", false);
        if (from) {
            // Guess mode starts one hour ahead, and the calendar is moved to match. The text set
            // above is shown again for the shifted time.
            hourPicker.setValue(h + 1);
            mCurrentDate.add(Calendar.HOUR, 1);
            time_show_tv.setText(getTimeString());
        } else {
            hourPicker.setValue(h);
        }

        minPicker.setMaxValue(59);
        minPicker.setMinValue(0);
        minPicker.setDisplayedValues(minStr);
        minPicker.setFocusable(true);
        minPicker.setFocusableInTouchMode(true);
        minPicker.setValue(min);

        // Three values, one for each period label in pStr; this wheel is shown only while the
        // second checkbox is ticked.
        strPicker.setMaxValue(2);
        strPicker.setMinValue(0);
        strPicker.setDisplayedValues(pStr);
        strPicker.setFocusable(true);
        strPicker.setFocusableInTouchMode(true);
        strPicker.setValue(0);

        // Attached last: onChangeListener is created in initListener, and by this point every
        // wheel already holds its starting value.
        addListener();

    }

    private void addListener() {
        yearPicker.setOnValueChangedListener(onChangeListener);
        mouthPicker.setOnValueChangedListener(onChangeListener);
        dayPicker.setOnValueChangedListener(onChangeListener);
        hourPicker.setOnValueChangedListener(onChangeListener);
        minPicker.setOnValueChangedListener(onChangeListener);


    }

    private void initListener() {
        // The btn1 button and the click1 view both close without setting a result; btn2 confirms
        // the selection.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRsultValueByFrom();
            }
        });


        click1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each wheel move becomes a delta on a copy of the current date, so carries into other
        // fields come from Calendar.add, not from the wheel values.
        onChangeListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                    int newVal) {
                mTempDate.setTimeInMillis(mCurrentDate.getTimeInMillis());
                if (picker == yearPicker) {
                    mTempDate.add(Calendar.YEAR, newVal - oldVal);
                } else if (picker == dayPicker) {
                    int maxDayOfMonth = mTempDate
                            .getActualMaximum(Calendar.DAY_OF_MONTH);
                    // A wheel wrap is read as one step, not as a jump across the whole range. On
                    // Jan 31, scrolling forward gives old 31 and new 1, which adds one day and
                    // yields Feb 1 instead of Jan 1.
                    if (oldVal == maxDayOfMonth && newVal == 1) {
                        mTempDate.add(Calendar.DAY_OF_MONTH, 1);
                    } else if (oldVal == 1 && newVal == maxDayOfMonth) {
                        mTempDate.add(Calendar.DAY_OF_MONTH, -1);
                    } else {
                        mTempDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
                    }
                } else if (picker == mouthPicker) {
                    // Same wrap rule for months: going from December to January (11 to 0) moves
                    // into the next year, and 0 to 11 moves into the previous one.
                    if (oldVal == 11 && newVal == 0) {
                        mTempDate.add(Calendar.MONTH, 1);
                    } else if (oldVal == 0 && newVal == 11) {
                        mTempDate.add(Calendar.MONTH, -1);
                    } else {
                        mTempDate.add(Calendar.MONTH, newVal - oldVal);
                    }
                } else if (picker == hourPicker) {
                    Log.i(TAG, "oldVal:" + oldVal + "_______newVal:" + newVal);
                    // Hours wrap into the next or previous day the same way.
                    if (oldVal == 23 && newVal == 0) {
                        mTempDate.add(Calendar.HOUR_OF_DAY, 1);
                    } else if (oldVal == 0 && newVal == 23) {
                        mTempDate.add(Calendar.HOUR_OF_DAY, -1);
                    } else {
                        mTempDate.add(Calendar.HOUR, newVal - oldVal);
                    }
                } else if (picker == minPicker) {
                    Log.i(TAG, "oldVal:" + oldVal + "_______newVal:" + newVal);
                    // Minutes wrap into the next or previous hour the same way.
                    if (oldVal == 59 && newVal == 0) {
                        mTempDate.add(Calendar.MINUTE, 1);
                    } else if (oldVal == 0 && newVal == 59) {
                        mTempDate.add(Calendar.MINUTE, -1);
                    } else {
                        mTempDate.add(Calendar.MINUTE, newVal - oldVal);
                    }
                } else if (picker == strPicker) {
                    // the period picker does not change the date itself
                } else {
                    // Only the pickers of this screen are expected here.
                    throw new IllegalArgumentException();
                }

                // setDate writes the shifted fields back and clamps them to the bounds;
                // updateSpinners then rebuilds ranges and labels from the result.
                setDate(mTempDate.get(Calendar.YEAR),
                        mTempDate.get(Calendar.MONTH),
                        mTempDate.get(Calendar.DAY_OF_MONTH),
                        mTempDate.get(Calendar.HOUR_OF_DAY),
                        mTempDate.get(Calendar.MINUTE), strPicker.getValue());
                updateSpinners();
                printDate("mTempDate", mTempDate);
            }
        };
    }

    /**
     * Confirms the selection. Guess mode returns the instant in milliseconds and saves nothing.
     * The other mode returns the preview text and saves the date and checkbox states for the next
     * opening. The launching intent is reused as result data, so its extras go back with the
     * result.
     */
    protected void setRsultValueByFrom() {
        boolean from = getIntent().getBooleanExtra("formGuessVote", false);
        if (from) {
            long selectTime = mCurrentDate.getTimeInMillis();
            Intent data = getIntent();
            data.putExtra(SELECT_TIME, selectTime);
            setResult(Activity.RESULT_OK, data);
        } else {
            String timeStr = getTimeString();
            Log.i(TAG, "timeStr" + timeStr);
            Intent data = getIntent();
            data.putExtra(SELECT_TIME, timeStr);
            setResult(Activity.RESULT_OK, data);
            lastDate = mCurrentDate;
            checked1 = checkBok1.isChecked();
            checked2 = checkBok2.isChecked();
        }
        finish();

    }

    /**
     * 根据checkBok1 checkBok2的选择 状态来得到不同的格式
     */
    private String getTimeString() {
        String timeStr;
        // Neither box ticked: full date, time and weekday. The replace swaps the short weekday
        // prefix for the long one.
        if (!checkBok1.isChecked() && !checkBok2.isChecked()) {
            timeStr = DateFormat.format("yyyy-MM-dd kk:mm E", mCurrentDate)
                    .toString().replace("周", "星期");
        } else {
            // Only the first box ticked: whole-day text. Ticking the second box also ticks the
            // first, so the last branch covers both boxes ticked and shows the period label chosen
            // on strPicker.
            if (checkBok1.isChecked() && !checkBok2.isChecked()) {
                timeStr = DateFormat.format("yyyy-MM-dd", mCurrentDate)
                                .toString()
                        + " 全天 "
                        + DateFormat.format("E", mCurrentDate).toString()
                                .replace("周", "星期");
            } else {
                timeStr = DateFormat.format("yyyy-MM-dd", mCurrentDate)
                        .toString()
                        + " "
                        + pStr[strPicker.getValue()]
                        + " "
                        + DateFormat.format("E", mCurrentDate).toString()
                                .replace("周", "星期");
            }
        }
        return timeStr;
    }

    /**
     * Recomputes each wheel's range, wrap setting and labels from mCurrentDate, then moves every
     * wheel to it and refreshes the preview text.
     */
    private void updateSpinners() {
        printDate("mCurrentDate", mCurrentDate);
        printDate("min", mMinDate);

        // When the date sits exactly on a bound, as it does after setDate clamps it, the wheels
        // are cut at that point. At the minimum each wheel starts at its current value, at the
        // maximum each ends there, and wrapping is off.
        if (mCurrentDate.equals(mMinDate)) {

            // Labels are cleared before the bounds change so the old label array is not read
            // against the new range.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMinValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);

            mouthPicker.setDisplayedValues(null);
            mouthPicker.setMinValue(mCurrentDate.get(Calendar.MONTH));
            mouthPicker
                    .setMaxValue(mCurrentDate.getActualMaximum(Calendar.MONTH));
            mouthPicker.setWrapSelectorWheel(false);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(false);

            minPicker.setDisplayedValues(null);
            minPicker.setMinValue(mCurrentDate.get(Calendar.MINUTE));
            minPicker.setMaxValue(mCurrentDate.getActualMaximum(Calendar.MINUTE));
            minPicker.setWrapSelectorWheel(false);
        } else if (mCurrentDate.equals(mMaxDate)) {

            dayPicker.setDisplayedValues(null);
            dayPicker.setMinValue(mCurrentDate
                    .getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);

            mouthPicker.setDisplayedValues(null);
            mouthPicker
                    .setMinValue(mCurrentDate.getActualMinimum(Calendar.MONTH));
            mouthPicker.setMaxValue(mCurrentDate.get(Calendar.MONTH));
            mouthPicker.setWrapSelectorWheel(false);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(mCurrentDate
                    .getActualMinimum(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(false);

            minPicker.setDisplayedValues(null);
            minPicker.setMinValue(mCurrentDate
                    .getActualMinimum(Calendar.MINUTE));
            minPicker.setMaxValue(mCurrentDate.get(Calendar.MINUTE));
            minPicker.setWrapSelectorWheel(false);
        } else {

            // Away from the bounds the wheels span their full ranges and wrap, and the day range
            // follows the current month's length.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(true);

            mouthPicker.setDisplayedValues(null);
            mouthPicker
                    .setMinValue(mCurrentDate.getActualMinimum(Calendar.MONTH));
            mouthPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.MONTH));
            mouthPicker.setWrapSelectorWheel(true);

            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(mCurrentDate
                    .getActualMinimum(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(true);

            minPicker.setDisplayedValues(null);
            minPicker.setMinValue(mCurrentDate
                    .getActualMinimum(Calendar.MINUTE));
            minPicker.setMaxValue(mCurrentDate
                    .getActualMaximum(Calendar.MINUTE));
            minPicker.setWrapSelectorWheel(true);

        }

        // Label slices match each new range. Month, hour and minute labels are indexed by value,
        // so their slice is [min, max+1). Day labels start at day 1, so their slice is [min-1,
        // max); e.g. February in a non-leap year takes dStr[0..27].
        String[] displayedValues = copyOfRange(mStr,
                mouthPicker.getMinValue(), mouthPicker.getMaxValue() + 1);
        String[] displayedValuesd = copyOfRange(dStr, dayPicker.getMinValue()
                - 1, dayPicker.getMaxValue());
        String[] displayedValuesh = copyOfRange(hStr, hourPicker.getMinValue(),
                hourPicker.getMaxValue() + 1);
        String[] displayedValuesm = copyOfRange(minStr,
                minPicker.getMinValue(), minPicker.getMaxValue() + 1);
        mouthPicker.setDisplayedValues(displayedValues);
        dayPicker.setDisplayedValues(displayedValuesd);
        hourPicker.setDisplayedValues(displayedValuesh);
        minPicker.setDisplayedValues(displayedValuesm);
        // Values are set after the labels so each wheel shows the clamped date.
        yearPicker.setValue(mCurrentDate.get(Calendar.YEAR));
        mouthPicker.setValue(mCurrentDate.get(Calendar.MONTH));
        dayPicker.setValue(mCurrentDate.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(mCurrentDate.get(Calendar.HOUR_OF_DAY));
        minPicker.setValue(mCurrentDate.get(Calendar.MINUTE));
        time_show_tv.setText(getTimeString());

    }

    /**
     * Writes the fields into mCurrentDate and clamps it to the range from mMinDate to mMaxDate by
     * copying the instant of the bound it crossed.
     */
    private void setDate(int year, int month, int dayOfMonth, int hourOfDay,
            int min, int period) {
        mCurrentDate.set(year, month, dayOfMonth, hourOfDay, min);
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    private void initView() {
        titileView = findViewById(R.id.title_View);
        titletextView = (TextView) findViewById(R.id.title_textview);
        checkBoxView = findViewById(R.id.checkbox_layout);
        checkBok1 = (CheckBox) findViewById(R.id.checkBok1);
        checkBok2 = (CheckBox) findViewById(R.id.checkBok2);
        click1 = findViewById(R.id.click1);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        time_show_tv = (TextView) findViewById(R.id.time_show_tv);
        yearPicker = (NumberPicker) findViewById(R.id.numberPicker1);
        mouthPicker = (NumberPicker) findViewById(R.id.numberPicker2);
        dayPicker = (NumberPicker) findViewById(R.id.numberPicker3);
        hourPicker = (NumberPicker) findViewById(R.id.numberPicker4);
        minPicker = (NumberPicker) findViewById(R.id.numberPicker5);
        strPicker = (NumberPicker) findViewById(R.id.numberPicker6);
        yearPicker.setForbiddenInput(true);
        mouthPicker.setForbiddenInput(true);
        dayPicker.setForbiddenInput(true);
        hourPicker.setForbiddenInput(true);
        minPicker.setForbiddenInput(true);
        strPicker.setForbiddenInput(true);

        // Must run after the pickers and title views are looked up, because it hides some of them;
        // in guess mode it also moves mMinDate and the hour wheel.
        getIntentDataShowTitle();
        checkBok1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // Unticking the first box also unticks the second, and ticking the second
                        // ticks the first, so the second box cannot stay ticked on its own.
                        if (!isChecked) {
                            checkBok2.setChecked(isChecked);
                        }
                        // Whole-day mode hides the hour and minute wheels.
                        if (isChecked) {
                            minPicker.setVisibility(View.GONE);
                            hourPicker.setVisibility(View.GONE);
                        } else {
                            minPicker.setVisibility(View.VISIBLE);
                            hourPicker.setVisibility(View.VISIBLE);
                        }
                    }
                });
        checkBok2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            checkBok1.setChecked(isChecked);
                        }
                        if (isChecked) {
                            strPicker.setVisibility(View.VISIBLE);
                        } else {
                            strPicker.setVisibility(View.GONE);
                        }
                    }
                });

        // Restored after the listeners are attached so the linked visibility changes run too;
        // CompoundButton notifies only when the state actually changes.
        checkBok1.setChecked(checked1);
        checkBok2.setChecked(checked2);
    }


    /**
     * Reads the guess-mode flag and the title extra. In guess mode it shows the title and hides
     * the checkboxes and the minute wheel.
     */
    private void getIntentDataShowTitle() {
        boolean from = getIntent().getBooleanExtra("formGuessVote", false);
        String titile = getIntent().getStringExtra("titile");
        if (from) {
            titileView.setVisibility(View.VISIBLE);
            titletextView.setVisibility(View.VISIBLE);
            titletextView.setText(titile);
            checkBoxView.setVisibility(View.GONE);
            minPicker.setVisibility(View.GONE);
            // onCreate has already moved mMinDate back 50 years. Adding 0 and then 50 brings it to
            // about the opening time, so setDate clamps any earlier pick to that time.
            mMinDate.add(Calendar.YEAR, 0);
            mMinDate.add(Calendar.YEAR, 50);
            int h = mCurrentDate.get(Calendar.HOUR_OF_DAY);
            // The hour wheel starts one hour ahead here; onCreate sets it again later, once the
            // hour range is in place.
            hourPicker.setValue(h + 1);


        } else {
            titileView.setVisibility(View.GONE);
            checkBoxView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the picker labels for each opening. The arrays are static, so all instances share the
     * latest set.
     */
    private void initStrArr() {

        yStr = new String[100];
        int year = mCurrentDate.get(Calendar.YEAR);

        // Makes 100 year labels from year-50 to year+49, matching the year picker range set in
        // onCreate.
        for (int i = year - 50, j = 0; i < year + 50; i++, j++) {
            yStr[j] = i + "年";
        }

        mStr = new String[12];

        // Zero-padded labels. Month and day labels are shifted by one, so index 0 shows 01, while
        // hour and minute labels start at 0.
        for (int i = 0; i < mStr.length; i++) {
            if (i + 1 < 10) {
                mStr[i] = "0" + (i + 1) + "月";
            } else {
                mStr[i] = (i + 1) + "月";
            }
        }

        dStr = new String[31];
        for (int i = 0; i < dStr.length; i++) {
            if (i + 1 < 10) {

                dStr[i] = "0" + (i + 1) + "日";
            } else {
                dStr[i] = (i + 1) + "日";
            }
        }

        hStr = new String[31];

        for (int i = 0; i < hStr.length; i++) {
            if (i < 10) {
                hStr[i] = "0" + i + "点";
            } else {
                hStr[i] = i + "点";
            }
        }

        minStr = new String[60];
        for (int i = 0; i < minStr.length; i++) {
            if (i < 10) {
                minStr[i] = "0" + i + "分";
            } else {
                minStr[i] = i + "分";
            }
        }

        // Three period labels, indexed by strPicker's value.
        pStr = new String[] { "早上", "中午", "晚上" };

    }

    /**
     * Debug log; the month is printed one-based.
     */
    private void printDate(String msg, Calendar calendar) {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        Log.i(TAG + "_" + msg, y + "年" + (m + 1) + "月" + d + "日" + h + "时");
    }

    /**
     * Every close, including a cancel, plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.push_buttom_out);
    }

    /** Copies the range [start, end) of the array into a new array, padding with nulls past its end. */
    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        final int originalLength = original.length;
        // A start past end, or a start outside the array, throws; an end past the array's length
        // is allowed.
        if (start > end)
            throw new IllegalArgumentException();
        if (start < 0 || start > originalLength)
            throw new ArrayIndexOutOfBoundsException();
        final int resultLength = end - start;
        // Copies only the entries that exist, and slots past the array's end stay null. E.g. with
        // length 12, start 10 and end 14, the result has four slots and two of them are copied.
        final int copyLength = Math.min(resultLength, originalLength - start);
        // The result is created with the source's component type, so a String[] source gives a
        // real String[], which the callers pass to setDisplayedValues.
        @SuppressWarnings("unchecked")
        final T[] result = (T[]) Array.newInstance(original.getClass()
                .getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }

    /**
     * Opens the picker with an intent that has no extras, so it runs in text-result mode, and dims
     * the caller's window; timeSelectFinish sets the alpha back to 1.
     */
    public static void startTimeActivityForResult(Activity activity,
            int requestCode) {
        Intent intent = new Intent(activity, DataSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_buttom_in, R.anim.stay);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Same as above, but uses the caller's intent, which can carry the guess-mode flag and the
     * title extra.
     */
    public static void startTimeActivityForResult(Activity activity,
            Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_buttom_in, R.anim.stay);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Restores the full opacity of the caller's window after the picker closes.
     */
    public static void timeSelectFinish(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Drops the saved date and checkbox states, so the next opening starts from the current time
     * with both boxes unticked.
     */
    public static void clearCache(){
        lastDate = null;
        checked1 = false;
        checked2 = false;
    }
}
