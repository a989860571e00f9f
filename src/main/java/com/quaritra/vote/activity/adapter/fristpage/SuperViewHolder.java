/*
 * Base for list row holders: subclasses keep their root view in convertView and bind child views
 * in initView, while the static isShowOperateBtn maps an item and the logged-in user to one of
 * five button-mode constants.
 */
package com.quaritra.vote.activity.adapter.fristpage;

import android.util.Log;
import android.view.View;

import com.quaritra.vote.entity.FristPageListItem;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.UserAppUtils;

public abstract class SuperViewHolder {
	private static final String TAG = "SuperViewHolder";
	public View convertView;

	/** 0 不显示操作按钮 */
	public static final int GONE = 0;
	/** 1 当前用户是投票发起者 */
	public static final int IRELEASE = 1;
	/** 2 他人发起或共享的条目 */
	public static final int FRELEASE_OR_SHARE = 2;
	/** 3 当前用户自己的答案 */
	public static final int IANSWER = 3;
	/** 4 他人公开的答案 */
	public static final int WHO_FANSWER = 4;

	public abstract void initView();

	/**
	 * 根据条目的发起者、所属用户和 showtype 决定显示哪种操作按钮，出错时返回 GONE
	 */
	public static int isShowOperateBtn(FristPageListItem item) {
		String myId = null;

		// If decrypting the user ID fails, myId stays null, so every equals(myId) check is false;
		// IRELEASE and IANSWER then can't be returned, but FRELEASE_OR_SHARE still can.
		try {
			myId = UserAppUtils.decryptUserID(PageState.getInstance()
					.getUserInfo().getUserId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (item.getVoteOwnerID().equals(myId) && item.getShowtype() == 1) {
				Log.i(TAG, "IRELEASE");
				return SuperViewHolder.IRELEASE;
			} else if (!item.getUserID().equals(myId)
					&& (item.getShowtype() == 1 || item.getShowtype() == 3)) {
				Log.i(TAG, "FRELEASE_OR_SHARE");
				return SuperViewHolder.FRELEASE_OR_SHARE;
			} else if (item.getUserID().equals(myId)
					&& item.getShowtype() == 2) {
				// This reduces to GONE when question_islocaldisplay is not "0" and
				// answer_permission is not "2"; for example "1" and "1" give GONE, while "0" gives
				// IANSWER.
				if (!item.getQuestion_islocaldisplay().equals("0")
						&& (item.getQuestion_islocaldisplay().equals("0") || !item
								.getAnswer_permission().equals("2"))) {
					return SuperViewHolder.GONE;
				}
				return SuperViewHolder.IANSWER;
			} else if (!item.getUserID().equals(myId)
					&& item.getShowtype() == 2
					&& item.getIs_open_answer().equals("0")) {
				Log.i(TAG, "WHO_FANSWER");
				return SuperViewHolder.WHO_FANSWER;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Log.i(TAG, "GONE");
		return SuperViewHolder.GONE;
	}

}
