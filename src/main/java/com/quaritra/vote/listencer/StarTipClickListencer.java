/*
 * Click handler that casts a vote. Each click starts a VoteAsyncTask with the stored loading
 * callback, result callback, context, userID, questionID and starNO, and leaves progress display
 * and result handling to those callbacks.
 */
package com.quaritra.vote.listencer;

import android.content.Context;
import android.view.View;

import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.asyncTasks.VoteAsyncTask;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;

public class StarTipClickListencer implements View.OnClickListener {

	private LoaddingCallback loaddingCallback;
	
	private Context context;
	private String userID;
	  private String questionID;
	  private String starNO;
	  private VoteResultCallBack voteResultCallBack;
	
	public StarTipClickListencer(LoaddingCallback loaddingCallback,
    		Context context,String userID,String questionID,String starNO,VoteResultCallBack voteResultCallBack){
		
		this.loaddingCallback = loaddingCallback;
		this.context = context;
		this.userID = userID;
		this.questionID = questionID;
		this.starNO = starNO;
		this.voteResultCallBack = voteResultCallBack;
	}
	
	
	@Override
	public void onClick(View arg0) {
		// A fresh task is built per click because an AsyncTask instance can be executed only once.
		new VoteAsyncTask(loaddingCallback,voteResultCallBack,context,userID,questionID,starNO).execute();
	}

}
