/*
 * The whole pull is driven by one number, the header's topMargin. The header is child 0 with a
 * margin of minus its own height, and because this is a vertical LinearLayout, raising or lowering
 * that margin shifts the content and the footer with it. onInterceptTouchEvent takes over a drag
 * only when it passes the touch slop and isRefreshViewScroll allows it. onTouchEvent then moves
 * the margin with resistance and, on lift, either starts refreshing or puts the margin back to
 * minus the header height. While either side is REFRESHING, all touches are swallowed until the
 * matching Complete call.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器(竖直的 LinearLayout)。布局里把 ListView/GridView/ScrollView
 * 放在它里面(高度 match_parent)：内容在顶部时继续下拉出现头部，拉够后松手回调
 * OnHeaderRefreshListener；内容在底部时继续上拉出现底部，拉够后松手回调
 * OnFooterRefreshListener。加载结束后调用方调用 onHeaderRefreshComplete()/
 * onFooterRefreshComplete() 收起。setHeaderFresh(false) 关掉下拉。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States shared by header and footer: PULL_TO_REFRESH before the threshold, RELEASE_TO_REFRESH
	 * past it, and REFRESHING until the matching Complete call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current pull, stored in mPullState by isRefreshViewScroll.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 拉动距离的阻尼 */
	private static final float RESISTANCE = 0.4f;

	private static final String HEADER_PULL = "下拉刷新";
	private static final String HEADER_RELEASE = "松开后刷新";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_PULL = "上拉加载更多";
	private static final String FOOTER_RELEASE = "松开后加载";
	private static final String FOOTER_REFRESHING = "正在加载...";

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/** 本次手势是否已经确定由本 View 拉动(头部或底部) */
	private boolean mPulling = false;
	/**
	 * Raw Y of the last event used; intercept and touch handling share it, so a pull continues
	 * from where the intercept left off.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private boolean mHeaderFresh = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mHeaderProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(getContext());
		mHeaderView = makeBar(mHeaderProgress, mHeaderText, HEADER_PULL);
		// Measured before the bar has a parent. With 12 dp of padding above and below and 20 dp
		// children, at density 2 the bar is 24 + 40 + 24 = 88 px, the figure used in the examples
		// below.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams hlp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// 头部藏在上边缘之外
		hlp.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, hlp);

		mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(getContext());
		mFooterView = makeBar(mFooterProgress, mFooterText, FOOTER_PULL);
		// The footer is only built here; addFooterView adds it later, after the content children
		// exist.
		mFooterViewHeight = measureHeight(mFooterView);
	}

	/** 一条"进度圈 + 文字"的提示栏 */
	private View makeBar(ProgressBar progress, TextView text, String hint) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		bar.setPadding(0, pad, 0, pad);
		int size = (int) (20 * density);
		progress.setVisibility(View.GONE);
		LayoutParams plp = new LayoutParams(size, size);
		plp.rightMargin = (int) (8 * density);
		bar.addView(progress, plp);
		text.setText(hint);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
		return bar;
	}

	private static int measureHeight(View view) {
		// UNSPECIFIED in both directions lets the bar take its natural size before it has a
		// parent.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Called from both hooks so the footer ends up last whether the content came from XML
		// inflation or was added in code before attaching.
		addFooterView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addFooterView();
	}

	/** 底部放在所有内容之后，并藏在下边缘之外 */
	private void addFooterView() {
		// If the footer is already the last child there is nothing to do. Otherwise it is removed
		// and re-added so it moves behind any child added since.
		if (mFooterView.getParent() == this) {
			if (indexOfChild(mFooterView) == getChildCount() - 1) {
				return;
			}
			removeView(mFooterView);
		}
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
		// A negative bottom margin equal to its height keeps the footer just past the bottom edge
		// until the content is pushed up.
		flp.bottomMargin = -mFooterViewHeight;
		addView(mFooterView, flp);
	}

	/** 第一个可滚动的内容 View，没有时为 null */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView
					&& (child instanceof AdapterView || child instanceof ScrollView)) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			// An empty list, or one with no rows laid out, counts as being at the top.
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			View first = list.getChildAt(0);
			// The first visible row must be item 0 and must not be scrolled under the top padding.
			return list.getFirstVisiblePosition() == 0
					&& first.getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		// With no AdapterView or ScrollView child, both edge checks return true, so a pull in
		// either direction is allowed whenever the other conditions hold.
		return true;
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			// Mirror of the top test: the last item is visible and its bottom sits inside the
			// bottom padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView sv = (ScrollView) content;
			View child = sv.getChildAt(0);
			return child == null
					|| child.getMeasuredHeight() <= sv.getScrollY() + sv.getHeight();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Once the drag is taken, later MOVE events go to onTouchEvent. Resetting mLastMotionY
			// here keeps the distance covered inside the slop out of the pull.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mLastMotionY = y;
				mPulling = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 这次拖动是否由本 View 处理(拉出头部或底部) */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either side is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (deltaY > 0 && mHeaderFresh && isContentAtTop()) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		// Pulling up needs a footer listener; pulling down only needs setHeaderFresh to be left
		// on.
		if (deltaY < 0 && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallowing every event during a refresh keeps the margin where the refresh put it.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按在没有子 View 接收的地方，事件直接到这里
			mLastMotionY = y;
			mPulling = false;
			// Returning true on DOWN is what lets this view receive the rest of the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (!mPulling) {
				// 还没确定拉动方向(没经过 onInterceptTouchEvent)
				if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
					mPulling = true;
					mLastMotionY = y;
				}
				return true;
			}
			if (mPullState == PULL_DOWN_STATE && mHeaderFresh) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Deltas are incremental: each MOVE adds only the distance since the previous one.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mPulling) {
				return true;
			}
			mPulling = false;
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// With an 88 px header, the margin reaches 0 after about 220 px of finger travel
				// (220 x 0.4 = 88), and only a lift at or past that point refreshes. A CANCEL
				// always snaps back.
				if (topMargin >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With header and footer both 88 px, the margin must reach -176, which means the
				// content has moved up by the full footer height.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight
						&& event.getAction() == MotionEvent.ACTION_UP) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderText.setText(HEADER_RELEASE);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderText.setText(HEADER_PULL);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterText.setText(FOOTER_RELEASE);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterText.setText(FOOTER_PULL);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** 按拖动距离(带阻尼)移动头部的 topMargin，整体内容随之上下移动 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// RESISTANCE scales the finger movement, so a 50 px move changes the margin by 20 px.
		float newTopMargin = params.topMargin + deltaY * RESISTANCE;
		if (mPullState == PULL_DOWN_STATE) {
			// 下拉时最多拉到头部高度的两倍，往回推不超过隐藏位置
			newTopMargin = Math.max(-mHeaderViewHeight, Math.min(newTopMargin, mHeaderViewHeight * 2));
		} else {
			// 上拉时最多露出两倍底部高度，往回推不超过隐藏位置
			float min = -mHeaderViewHeight - mFooterViewHeight * 2;
			// With header and footer both 88 px, the up range is -264 .. -88 and the down range is
			// -88 .. 176.
			newTopMargin = Math.min(-mHeaderViewHeight, Math.max(newTopMargin, min));
		}
		// The int cast drops the fraction, and callers compare this clamped value against their
		// thresholds.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 shows the header exactly in place while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(HEADER_REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			// The listener runs after the state is already REFRESHING, so touches stay blocked
			// until onHeaderRefreshComplete.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// A margin of -(h + f), for example -176, lifts the content by exactly the footer height
		// so the footer sits fully in view.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(FOOTER_REFRESHING);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Both Complete methods return the margin to minus the header height, which is the resting
		// position for either side.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(HEADER_PULL);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 上拉加载结束，收起底部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(FOOTER_PULL);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setHeaderFresh(boolean headerFresh) {
		mHeaderFresh = headerFresh;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新回调
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载回调
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
