package com.quaritra.vote.util;

import android.view.View;

import com.quaritra.vote.entity.PageState;

public class ShowUtil {
	
	public static final int From_FristPage = 1; //首页进来的
	public static final int From_Detail = 2;    //详情进来的
	
	
	/**
	 * 
	 * @param VoteOwnerID
	 * @param questionlocaldis  是否本地发的问题
	 * @param isShowshare 是否可以分享结果
	 * @param isclose 是否匿名投票 
	 * @param viewShare 分享按钮
	 * @param from 是从哪里进来的
	 * @return
	 */
	public static boolean show(String VoteOwnerID,int questionlocaldis,int isShowshare,int isclose,View viewShare,int from){
		boolean showwanyan = false;
		// Questions with questionlocaldis 0 always show the share view and never offer quaritra.
		if(questionlocaldis == 0){//从远程拿到的问题
			showwanyan =  false;
			if(viewShare != null){
				viewShare.setVisibility(View.VISIBLE);
			}
		}else{
			try {
				// Any failure here, such as missing user info, is printed and swallowed. The
				// result stays false and viewShare is left as it was.
				String userID = UserAppUtils.decryptUserID(PageState.getInstance().getUserInfo().getUserId());
				if(!StringUtil.isEmpty(userID) && !StringUtil.isEmpty(VoteOwnerID) && userID.equals(VoteOwnerID)){
					// The owner is offered quaritra unless isclose is 3 from the first page or 1
					// from the detail page.
					if((isclose == 3&&from == From_FristPage) || (isclose == 1 && from == From_Detail)){
						showwanyan =  false;
					}else{
						showwanyan =  true;
					}
				}else{
					// Every path for a non-owner returns false; only the share view's visibility
					// differs.
					if(isShowshare == 1){
						showwanyan =  false;
						if(viewShare != null){
							viewShare.setVisibility(View.VISIBLE);
						}
					}else{
						if(isclose == 3){
							showwanyan =  false;
						}if(viewShare != null){
							viewShare.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return showwanyan;
	}

}
