/*
 * Process-wide session state reached through getInstance, which builds the single PageState
 * lazily; it holds login data, the user's profile, the draft VoteModel, the paging position and
 * the unread message and notification counts. Setting either count pushes a callback to every
 * registered NotifyMsgCountChangedListener. getVoteModel relies on getUserInfo, which itself
 * creates an empty BaseUser when none is set, so neither returns null.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PageState {

	public static final int TYPE_WEB = 0;
	public static final int TYPE_WEIXIN = 1;
	private int loginMoldle;
	/**
	 * Fixed page size of 5; pageNow starts at 1, not 0.
	 */
	public static final int pageSize = 5;
	private int pageNow = 1;
	private boolean hasCheckVersion;

	public boolean isHasCheckVersion() {
		return hasCheckVersion;
	}

	public void setHasCheckVersion(boolean hasCheckVersion) {
		this.hasCheckVersion = hasCheckVersion;
	}

	/**
	 * Creates a VoteModel on first use, so this never returns null, even after setVoteModel(null). A new
	 * model belongs to the logged-in user, whose drafts are listed by userID.
	 */
	public VoteModel getVoteModel() {
		if (voteModel == null) {
			voteModel = new VoteModel();
			voteModel.setUserID(getUserInfo().getUserId());
		}
		return voteModel;
	}

	public void setVoteModel(VoteModel voteModel) {
		this.voteModel = voteModel;
	}

	private AccessTokenResult tokenResult;
	private VoteModel voteModel;

	private int msgCount;// 私信数量
	private int notifyCount;// 通知数量
	private MineInfo mineInfo;

	private long clickBackTime;
	private ArrayList<NotifyMsgCountChangedListener> mNMCountListeners;

	private static PageState instance;
	private boolean autoLogin = false;
	private BaseUser userInfo;

	private RegisterWeiXinResult registerWeiXinResult;
	private WeiXinUserInfo weiXinUserInfo;

	private PageState() {

	}

	/**
	 * Ignores null but not duplicates: a listener added twice is called twice per count change.
	 */
	public void addNotifyMsgCountChangedListener(NotifyMsgCountChangedListener aNMCListener) {
		if (mNMCountListeners == null) {
			mNMCountListeners = new ArrayList<NotifyMsgCountChangedListener>();
		}
		if (aNMCListener != null) {
			mNMCountListeners.add(aNMCListener);
		}
	}

	/**
	 * ArrayList.remove takes out only the first matching entry, so one call undoes one add.
	 */
	public void removeNotifyMsgCountChangedListener(NotifyMsgCountChangedListener aNMCListener) {
		if (mNMCountListeners == null) {
			mNMCountListeners = new ArrayList<NotifyMsgCountChangedListener>();
		} else {
			if (aNMCListener != null) {
				mNMCountListeners.remove(aNMCListener);
			}
		}
	}

	public int getMsgCount() {
		return msgCount;
	}

	/**
	 * Fires the listeners on every call, even when the count is unchanged: calling setMsgCount(3)
	 * twice gives two callbacks.
	 */
	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
		this.notifyListener();
	}

	/**
	 * Iterates the live list, so a listener that adds or removes listeners inside its callback
	 * makes the for-each throw ConcurrentModificationException.
	 */
	private void notifyListener() {
		if (this.mNMCountListeners != null) {
			for (NotifyMsgCountChangedListener l : this.mNMCountListeners) {
				l.NotifyMsgCountChanged();
			}
		}
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
		this.notifyListener();
	}

	public static interface LoginModle {
		public int NORMAL_LOGIN = 0;
		public int WOCHAT_LOGIN = 1;
	}

	public int getLoginMoldle() {
		return loginMoldle;
	}

	public void setLoginMoldle(int loginMoldle) {
		this.loginMoldle = loginMoldle;
	}

	public WeiXinUserInfo getWeiXinUserInfo() {
		return weiXinUserInfo;
	}

	public void setWeiXinUserInfo(WeiXinUserInfo weiXinUserInfo) {
		this.weiXinUserInfo = weiXinUserInfo;
	}

	public void setUserInfo(BaseUser userInfo) {
		this.userInfo = userInfo;
	}

	public RegisterWeiXinResult getRegisterWeiXinResult() {
		return registerWeiXinResult;
	}

	public void setRegisterWeiXinResult(RegisterWeiXinResult registerWeiXinResult) {
		this.registerWeiXinResult = registerWeiXinResult;
	}

	public MineInfo getMineInfo() {
		return mineInfo;
	}

	public void setMineInfo(MineInfo mineInfo) {
		this.mineInfo = mineInfo;
	}

	private int getLoginType() {
		if (tokenResult != null) {
			return TYPE_WEIXIN;
		}
		return TYPE_WEB;
	}

	public AccessTokenResult getTokenResult() {
		return tokenResult;
	}

	public void setTokenResult(AccessTokenResult tokenResult) {
		this.tokenResult = tokenResult;
	}

	public int getPageNow() {
		return pageNow;
	}

	public void setPageNow(int pageNow) {
		this.pageNow = pageNow;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * Lazily creates and keeps an empty BaseUser, so callers such as getVoteModel never get null,
	 * even before login.
	 */
	public BaseUser getUserInfo() {
		if (userInfo == null) {
			userInfo = new BaseUser();
		}
		return userInfo;
	}

	public long getClickBackTime() {
		return clickBackTime;
	}

	public void setClickBackTime(long clickBackTime) {
		this.clickBackTime = clickBackTime;
	}

	/**
	 * Creates the instance on the first call; after clear() the next call builds a fresh PageState
	 * with every field back to its default.
	 */
	public static PageState getInstance() {
		if (instance == null) {
			instance = new PageState();
		}
		return instance;
	}

	/**
	 * Only drops the static reference: callers already holding the old object keep its data, and
	 * listeners registered on it are not carried over to the new instance.
	 */
	public void clear() {
		instance = null;
	}

	public static interface NotifyMsgCountChangedListener {
		public void NotifyMsgCountChanged();
	}

}
