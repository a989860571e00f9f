/*
 * Click handler that opens a one-item popup for asking a friend to make a question's answer
 * public, then sends that request in the background. A click on the anchor view builds an
 * ItemListWindow with a single 求公开 item. Choosing that item starts a DoPublicAsyncTask for
 * questionID and friendID. The task's callbacks show and hide the loading indicator when the
 * context is a BaseActivity, and they report the outcome with toasts.
 */
package com.quaritra.vote.listencer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quaritra.vote.activity.BaseActivity;
import com.quaritra.vote.activity.view.itemwindow.ItemListWindow;
import com.quaritra.vote.activity.view.itemwindow.WindowItem;
import com.quaritra.vote.asyncTasks.DoPublicAsyncTask;
import com.quaritra.vote.util.JSONUtil;

public class QGKClickListencer implements View.OnClickListener {

	private String friendID;
    private String questionID;

	private Context context;
	
	public QGKClickListencer(String friendID,String questionID,Context context){
		this.friendID = friendID;
		this.questionID = questionID;
		this.context = context;
	}
	
	/**
	 * Accepts a numeric question id and stores it as its decimal string, so both constructors
	 * leave the same field type.
	 */
	public QGKClickListencer(String friendID,int questionID,Context context){
		this.friendID = friendID;
		this.questionID = String.valueOf(questionID);
		this.context = context;
	}

	@Override
	public void onClick(final View v) {
		final ItemListWindow quickAction = new ItemListWindow(context, 0);
		
		WindowItem qgk = new WindowItem(2, "求公开", null);
		
		
		quickAction.addActionItem(qgk);
		quickAction.setOnActionItemClickListener(new ItemListWindow.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(ItemListWindow source, int pos, int actionId) {
				// Any item choice sends the request, since pos and actionId are not checked. A new
				// task is built on each choice because an AsyncTask instance can run only once.
				DoPublicAsyncTask asyncTask = new DoPublicAsyncTask(v.getContext(),questionID,friendID);
				asyncTask.setCallBack(new DoPublicAsyncTask.DoPublicCallBack() {
					
					@Override
					public void success(String values) {
						// The reply's result field maps 1 to "sent" and 2 to "already sent".
						// Anything else, including a missing field read as 0, maps to the failure
						// toast.
						int rescode = JSONUtil.getInt(values, "result", 0);
						if(rescode == 1){
							Toast.makeText(context, "求公开发送成功", Toast.LENGTH_LONG).show();
						}else if(rescode == 2){
							Toast.makeText(context, "已发送过求公开", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(context, "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
						}
						
						if(context instanceof BaseActivity){
							((BaseActivity)context).hideLoadding();
						}
					}
					
					@Override
					public void perExetute() {
						if(context instanceof BaseActivity){
							((BaseActivity)context).showLoadding();
						}
					}

					@Override
					public void fail() {
						// On failure, both hiding the loader and the failure toast happen only
						// when the context is a BaseActivity.
						if(context instanceof BaseActivity){
							((BaseActivity)context).hideLoadding();
							Toast.makeText(context, "求公开发送失败,请稍后再试", Toast.LENGTH_LONG).show();
						}
					}
				});
				asyncTask.execute();
			}
		});

		quickAction.show(v,v.getRootView());
		
	}

}
