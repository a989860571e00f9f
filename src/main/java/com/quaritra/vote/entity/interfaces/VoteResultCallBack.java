/*
 * A concrete vote callback with a default for each outcome. votePerExecute and voteSuccess do
 * nothing. The failure, already-voted, closed and not-logged-in handlers show short Toasts from
 * string resources, as do the three connection handlers. Callers may use it directly or override
 * only the outcomes they care about.
 */
package com.quaritra.vote.entity.interfaces;

import android.content.Context;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.VoteResult;

public class VoteResultCallBack implements ConnectResultCallback {

	/**
	 * 要在投票前，完成的动作
	 */
	public void votePerExecute(){
		
	}
	
	/**
	 * Empty by default; a subclass must override it for anything to happen on success.
	 */
	public void voteSuccess(VoteResult votelay){
		
	}
	public void votefailed(Context context, VoteResult votelay){
		// Ignores votelay and shows only the generic e_failed string.
		Toast.makeText(context, context.getResources().getString(R.string.e_failed), Toast.LENGTH_SHORT).show();
	}
	public void votedAlready(Context context, VoteResult votelay){
		Toast.makeText(context, context.getResources().getString(R.string.e_vote_already), Toast.LENGTH_SHORT).show();
	}
	public void voteClosed(Context context, VoteResult votelay){
		// Shows the same e_vote_already message as votedAlready, so a closed vote and a repeat
		// vote look the same to the user.
		Toast.makeText(context, context.getResources().getString(R.string.e_vote_already), Toast.LENGTH_SHORT).show();
	}
	public void voteNotLogin(Context context, VoteResult votelay){
		// Shows e_not_login and, like the other handlers, ignores votelay.
		Toast.makeText(context, context.getResources().getString(R.string.e_not_login), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void connectionTimeOut(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.e_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void connectionUuavailabl(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.e_unavailable), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void connectionError(Context context) {
		// Shows the same e_timeout string as connectionTimeOut, but with LENGTH_SHORT where
		// LoginResultCallBack uses LENGTH_LONG.
		Toast.makeText(context, context.getResources().getString(R.string.e_timeout), Toast.LENGTH_SHORT).show();
	}

}
