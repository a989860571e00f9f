/*
 * Builds a small popup strip of tappable text items and places it next to an anchor view. The
 * constructor makes a LinearLayout track with a rounded dark background and wraps it in a
 * focusable PopupWindow. addActionItem appends one TextView per WindowItem to that track. show
 * measures the track, centres it horizontally on the anchor inside the bounds, and puts it above
 * the anchor or, failing that, below. A tap on an item reports the item's position and action id
 * to the current listener and then dismisses the window.
 */
package com.quaritra.vote.activity.view.itemwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在某个 View 旁边弹出的一排操作项(类似 QuickAction)。点一项后回调
 * OnActionItemClickListener 并关闭。
 */
public class ItemListWindow {
	/** 各项横着排 */
	public static final int HORIZONTAL = 0;
	/** 各项竖着排 */
	public static final int VERTICAL = 1;

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	/**
	 * Only used to number new items and to let show skip an empty window; the item views
	 * themselves live in mTrack.
	 */
	private final List<WindowItem> mItems = new ArrayList<WindowItem>();
	/**
	 * Read when an item is tapped, not when it is added, so a listener set after addActionItem
	 * still receives the taps.
	 */
	private OnActionItemClickListener mItemClickListener;
	private final float mDensity;

	/**
	 * @param orientation HORIZONTAL(0) 或 VERTICAL(1)
	 */
	public ItemListWindow(Context context, int orientation) {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;

		mTrack = new LinearLayout(context);
		// Any value other than VERTICAL, not only HORIZONTAL, gives a horizontal row.
		mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		bg.setCornerRadius(4 * mDensity);
		mTrack.setBackgroundDrawable(bg);
		int pad = (int) (4 * mDensity);
		mTrack.setPadding(pad, pad, pad, pad);

		// The last argument makes the popup focusable, so it takes key and touch focus while
		// shown.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		mWindow.setBackgroundDrawable(new GradientDrawable());
		mWindow.setOutsideTouchable(true);
	}

	/**
	 * 加一项
	 */
	public void addActionItem(WindowItem item) {
		// The size is taken before the add, so the first item gets position 0, the second 1, and
		// so on.
		final int pos = mItems.size();
		mItems.add(item);

		TextView tv = new TextView(mContext);
		tv.setText(item.getTitle());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		int h = (int) (12 * mDensity);
		int v = (int) (8 * mDensity);
		tv.setPadding(h, v, h, v);
		Drawable icon = item.getIcon();
		if (icon != null) {
			tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			tv.setCompoundDrawablePadding((int) (4 * mDensity));
		}
		final int actionId = item.getActionId();
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(ItemListWindow.this, pos, actionId);
				}
				dismiss();
			}
		});
		mTrack.addView(tv);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * 在 anchor 上方弹出(上方放不下时放在下方)，位置限制在 root 的范围内
	 */
	public void show(View anchor, View root) {
		// A detached anchor has no window token, and showAtLocation would fail without one, so the
		// call just returns; an empty window is not shown either.
		if (mItems.isEmpty() || anchor.getWindowToken() == null) {
			return;
		}
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(),
				loc[1] + anchor.getHeight());
		Rect bounds = new Rect();
		if (root != null) {
			root.getLocationOnScreen(loc);
			bounds.set(loc[0], loc[1], loc[0] + root.getWidth(), loc[1] + root.getHeight());
		} else {
			bounds.set(0, 0, mContext.getResources().getDisplayMetrics().widthPixels,
					mContext.getResources().getDisplayMetrics().heightPixels);
		}

		// Measured with no limits to get the track's natural size before the window exists, so the
		// position can be worked out in advance.
		mTrack.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = mTrack.getMeasuredWidth();
		int popupHeight = mTrack.getMeasuredHeight();

		// 水平方向：对准 anchor 中间，不超出 root
		int x = anchorRect.centerX() - popupWidth / 2;
		// Example: bounds 0 to 1080, width 400, anchor centre 1000 gives x = 800, capped at 680 so
		// the right edge stays inside. When the popup is wider than the bounds, the outer max runs
		// last and pins it to bounds.left.
		x = Math.max(bounds.left, Math.min(x, bounds.right - popupWidth));
		// 垂直方向：上方放得下就放上方
		int y;
		// Example: anchor top 150, popup height 200, bounds.top 0 gives 150 - 200 = -50, which is
		// above the bounds, so the popup goes at the anchor's bottom edge.
		if (anchorRect.top - popupHeight >= bounds.top) {
			y = anchorRect.top - popupHeight;
		} else {
			y = anchorRect.bottom;
		}
		// x and y are screen coordinates for the popup's top-left corner; NO_GRAVITY keeps them
		// from being shifted.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	/**
	 * 点击某一项的回调
	 */
	public interface OnActionItemClickListener {
		/**
		 * @param source 弹出的窗口
		 * @param pos 该项是第几个加入的(从 0 开始)
		 * @param actionId 该项的编号
		 */
		void onItemClick(ItemListWindow source, int pos, int actionId);
	}
}
