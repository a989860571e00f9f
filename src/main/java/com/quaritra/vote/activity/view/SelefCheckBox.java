/*
 * A TextView used as a checkbox, with a left compound icon, a background and a hint text that
 * change with its state. Mode 2, the default and any value other than 1, toggles checkStatus on
 * each click. It then shows either the unchecked icon, the default background and defualtHintText,
 * or the checked icon, the pressed background, checkedtHintText and white text. Mode 1 never
 * toggles: it keeps showing checkTrueDrawable with singeCheckModleText and only reports the
 * current status. Click and touch handling is installed only by setChangeLisener, and onTouch
 * returns false so the TextView still delivers the click.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.util.usu.DensityUtils;

/**
 * 自定义复选框
 */
public class SelefCheckBox extends TextView implements View.OnClickListener, View.OnTouchListener
{
	private SelefCheckBoxChangeLisener changeLisener;
	private String TAG = SelefCheckBox.class.getSimpleName();
	/**
	 * 按下时文字的颜色
	 */
	private int pressDownTextColor;
	/**
	 * 选中或者不选的情况下按下去红色背景图片文件
	 */
	private Drawable pressDownDrawable;
	/**
	 * 选中或者不选的情况下的背景文件
	 */
	private Drawable defaultDrawable;
	/**
	 * 不选复选框图片文件
	 */
	private Drawable checkFalseDrawable;
	/**
	 * 选中复选框对应的图片文件
	 */
	private Drawable checkTrueDrawable;
	/**
	 * 不选复选框的提示文字
	 */
	private String defualtHintText;
	/**
	 * 选中复选框的提示文字
	 */
	private String checkedtHintText;
	/**
	 * 复选框的状态true:表示选中，false表示没有选中
	 */
	private boolean checkStatus = false;
	/**
	 * 默认采用两选模式
	 */
	private int checkModle = 2;
	
	/**
	 * 当模式为单选模式的时候使用这个字符串来指定文字
	 */
	private String singeCheckModleText;
	/**
	 * 默认的设置这对话框图片显示大小
	 */
	private int drawabletTrueSize = 20;
	/**
	 * Icon edge in pixels, derived from drawabletTrueSize through DensityUtils.dp2px and used as
	 * the bounds of every compound icon.
	 */
	private int drawableSize;
	/**
	 * 单选复选框
	 */
	public final static int singeClike = 1;
	/**
	 * 双选复选框（默认的设置）
	 */
	public final static int doubleClicke = 2;
	
	@SuppressLint("NewApi")
	public SelefCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelefCheckBox);
		pressDownTextColor = a.getColor(R.styleable.SelefCheckBox_pressDownTextColor, Color.WHITE);
		pressDownDrawable = a.getDrawable(R.styleable.SelefCheckBox_pressDownDrawable);
		defaultDrawable = a.getDrawable(R.styleable.SelefCheckBox_defaultDrawable);
		checkTrueDrawable = a.getDrawable(R.styleable.SelefCheckBox_checkTrueDrawable);
		checkFalseDrawable = a.getDrawable(R.styleable.SelefCheckBox_checkFalseDrawable);
		defualtHintText = a.getString(R.styleable.SelefCheckBox_defualtHintText);
		checkedtHintText = a.getString(R.styleable.SelefCheckBox_checkedtHintText);
		// A missing attribute defaults to mode 2. The drawable attributes have no defaults, so
		// mode 1 needs checkTrueDrawable and mode 2 needs checkFalseDrawable declared in the
		// layout.
		checkModle = a.getInt(R.styleable.SelefCheckBox_checkModle, 2);
		singeCheckModleText = a.getString(R.styleable.SelefCheckBox_singeCheckModleText);
		drawableSize = DensityUtils.dp2px(getContext(), drawabletTrueSize);
		Log.i(TAG, "pressDownTextColor=" + pressDownTextColor + "pressDownDrawable=" + pressDownDrawable
				+ "defaultDrawable" + defaultDrawable + "checkTrueDrawable=" + checkTrueDrawable + "checkFalseDrawable="
				+ checkFalseDrawable + "defualtHintText=" + defualtHintText + "checkedtHintText=" + checkedtHintText);
		if (checkModle == singeClike)
		{
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
			// first; every later icon change repeats setBounds for the same reason.
			checkTrueDrawable.setBounds(0, 0, drawableSize, drawableSize);
			setCompoundDrawables(checkTrueDrawable, null, null, null);
			setBackgroundDrawable(defaultDrawable);
			// An empty or missing text falls back to a fixed prompt string.
			if (singeCheckModleText == null || "".equals(singeCheckModleText))
			{
				this.setText("请输入提示文字");
			}
			else
			{
				this.setText(singeCheckModleText);
			}
			setTextColor(0xff333333);
		}
		else
		{// 双选模式
			checkFalseDrawable.setBounds(0, 0, drawableSize, drawableSize);
			setCompoundDrawables(checkFalseDrawable, null, null, null);
			setBackgroundDrawable(defaultDrawable);
			this.setText(defualtHintText);
			setTextColor(0xff333333);
		}
		// Recycled only after every attribute has been read; the TypedArray must not be used
		// afterwards.
		a.recycle();
	}
	
	public int getPressDownTextColor()
	{
		return pressDownTextColor;
	}
	
	public void setPressDownTextColor(int pressDownTextColor)
	{
		this.pressDownTextColor = pressDownTextColor;
	}
	
	public Drawable getPressDownDrawable()
	{
		return pressDownDrawable;
	}
	
	public void setPressDownDrawable(Drawable pressDownDrawable)
	{
		this.pressDownDrawable = pressDownDrawable;
	}
	
	public Drawable getDefaultDrawable()
	{
		return defaultDrawable;
	}
	
	public void setDefaultDrawable(Drawable defaultDrawable)
	{
		this.defaultDrawable = defaultDrawable;
	}
	
	public Drawable getCheckFalseDrawable()
	{
		return checkFalseDrawable;
	}
	
	public void setCheckFalseDrawable(Drawable checkFalseDrawable)
	{
		this.checkFalseDrawable = checkFalseDrawable;
	}
	
	public Drawable getCheckTrueDrawable()
	{
		return checkTrueDrawable;
	}
	
	public void setCheckTrueDrawable(Drawable checkTrueDrawable)
	{
		this.checkTrueDrawable = checkTrueDrawable;
	}
	
	public String getDefualtHintText()
	{
		return defualtHintText;
	}
	
	public void setDefualtHintText(String defualtHintText)
	{
		this.defualtHintText = defualtHintText;
	}
	
	public String getCheckedtHintText()
	{
		return checkedtHintText;
	}
	
	public void setCheckedtHintText(String checkedtHintText)
	{
		this.checkedtHintText = checkedtHintText;
	}
	
	/**
	 * 获取选择的模式
	 * 
	 * @return
	 */
	public int getCheckModle()
	{
		return checkModle;
	}
	
	public void setCheckModle(int checkModle)
	{
		this.checkModle = checkModle;
		// Reapplies the same look as the constructor but leaves checkStatus as it was, so in mode
		// 2 a checked box shows the unchecked look until the next changeShowing.
		if (checkModle == singeClike)
		{
			checkTrueDrawable.setBounds(0, 0, drawableSize, drawableSize);
			setCompoundDrawables(checkTrueDrawable, null, null, null);
			setBackgroundDrawable(defaultDrawable);
			if (singeCheckModleText == null || "".equals(singeCheckModleText))
			{
				this.setText("请输入提示文字");
			}
			else
			{
				this.setText(singeCheckModleText);
			}
			setTextColor(0xff333333);
		}
		else
		{
			checkFalseDrawable.setBounds(0, 0, drawableSize, drawableSize);
			setCompoundDrawables(checkFalseDrawable, null, null, null);
			setBackgroundDrawable(defaultDrawable);
			this.setText(defualtHintText);
			setTextColor(0xff333333);
		}
	}
	
	public SelefCheckBoxChangeLisener getChangeLisener()
	{
		return changeLisener;
	}
	
	public void setChangeLisener(SelefCheckBoxChangeLisener changeLisener)
	{
		this.changeLisener = changeLisener;
		this.setOnClickListener(this);
		this.setOnTouchListener(this);
	}
	
	public boolean isCheckStatus()
	{
		return checkStatus;
	}
	
	public void setCheckStatus(boolean checkStatus)
	{
		// Updates the display without calling changeLisener; only a click reports a change.
		this.checkStatus = checkStatus;
		changeShowing();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	
	@Override
	public void onClick(View v)
	{
		// In mode 1 the listener gets the unchanged status. In mode 2 the flag flips first, say
		// from false to true, the look is redrawn, and the listener then gets true.
		if (checkModle == singeClike)
		{
			changeLisener.onChange(this, checkStatus);
		}
		else
		{
			if (checkStatus)
			{
				checkStatus = false;
			}
			else
			{
				checkStatus = true;
			}
			changeShowing();
			changeLisener.onChange(this, checkStatus);
		}
	}
	
	/**
	 * 更改显示状态
	 */
	@SuppressLint("NewApi")
	private void changeShowing()
	{
		// Mode 1 leaves the compound icon as it was set earlier and uses singeCheckModleText as it
		// is, without the placeholder fallback of the constructor and setCheckModle.
		if (checkModle == singeClike)
		{
			setBackgroundDrawable(defaultDrawable);
			setText(singeCheckModleText);
			setTextColor(0xff333333);
		}
		else
		{
			if (!checkStatus)
			{
				checkFalseDrawable.setBounds(0, 0, drawableSize, drawableSize);
				setCompoundDrawables(checkFalseDrawable, null, null, null);
				setBackgroundDrawable(defaultDrawable);
				this.setText(defualtHintText);
				setTextColor(0xff333333);
			}
			else
			{
				setTextColor(Color.WHITE);
				checkTrueDrawable.setBounds(0, 0, drawableSize, drawableSize);
				setCompoundDrawables(checkTrueDrawable, null, null, null);
				setBackgroundDrawable(pressDownDrawable);
				this.setText(checkedtHintText);
				setTextColor(Color.WHITE);
			}
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event)
	{
		// MOVE shows the pressed background; UP and CANCEL restore the look for the current state.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			
			break;
		// ACTION_DOWN changes nothing, so the pressed background appears only once the finger
		// moves.
		case MotionEvent.ACTION_MOVE:
			if (checkModle == singeClike)
			{
				setTextColor(0xff333333);
			}
			setBackgroundDrawable(pressDownDrawable);
			break;
		case MotionEvent.ACTION_CANCEL:
		// On release, this restores the look of the current state first; the click handler then
		// toggles the state and redraws with the new one.
		case MotionEvent.ACTION_UP:
			changeShowing();
			break;
		}
		// Returning false passes the event on to the TextView's own handling, which is what turns
		// a release into onClick.
		return false;
	}
	
	public interface SelefCheckBoxChangeLisener
	{
		/**
		 * 当复选框状态更改的时候调用
		 * 
		 * @param checkBox
		 * @param newStatus
		 *            true表示选中，false表示没有选中
		 */
		public void onChange(SelefCheckBox checkBox, boolean newStatus);
	}
	private Handler myHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			SelefCheckBox.this.invalidate();
		}
	};
}
