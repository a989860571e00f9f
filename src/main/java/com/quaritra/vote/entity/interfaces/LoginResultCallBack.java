/*
 * A base for login callbacks. Each failure handler shows a long Toast with a string resource from
 * the given Context. Subclasses must supply loginSuccess and may override the handlers.
 * Toast.makeText must run on a thread with a Looper, normally the main thread.
 */
package com.quaritra.vote.entity.interfaces;

import android.content.Context;
import android.widget.Toast;

import com.quaritra.vote.R;
import com.quaritra.vote.entity.Account;

public abstract class LoginResultCallBack implements ConnectResultCallback {
	
	/**登陆成功后，执行的具体动作，子类应该根据需要进行实现*/
	public abstract void loginSuccess(Account account);

	public void loginInfoError(Context context){
		// Shows e_pwd_wrong. It is not part of ConnectResultCallback, so callers must invoke it
		// directly.
		Toast.makeText(context, context.getResources().getString(R.string.e_pwd_wrong), Toast.LENGTH_LONG).show();
	}
	

	@Override
	public void connectionTimeOut(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.e_timeout), Toast.LENGTH_LONG).show();
	}

	@Override
	public void connectionUuavailabl(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.e_unavailable), Toast.LENGTH_LONG).show();
	}

	@Override
	public void connectionError(Context context) {
		// Shows the same e_timeout message as connectionTimeOut, so users see no difference
		// between a timeout and a general connection error.
		Toast.makeText(context, context.getResources().getString(R.string.e_timeout), Toast.LENGTH_LONG).show();
	}
	
	public void systemError(Context context){
		// Shows e_sys_error. Like loginInfoError, it is an extra handler outside the interface.
		Toast.makeText(context, context.getResources().getString(R.string.e_sys_error), Toast.LENGTH_LONG).show();
	}

}
