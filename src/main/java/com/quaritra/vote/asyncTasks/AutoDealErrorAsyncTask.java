/*
 * Base class that wraps a subclass's background work in a connectivity check and uniform error
 * capture. The final doInBackground calls doInBackGroundWithErrorCode and stores any caught
 * exception in e. onPostExecute then calls onPostExecuteWithErrorCode when e is null, or Abnormal
 * with a code and message from SuperCustomException, and afterwards taskFinished. cancelTask
 * suppresses all of these hooks.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.exception.DataErrorException;
import com.quaritra.vote.exception.NetUnavailableException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class AutoDealErrorAsyncTask<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {

	/**
	 * Written on the background thread and read in onPostExecute; null means the work succeeded.
	 */
	private Exception e;
	//task是不是已经被取消	
	private boolean cancelTag = false;
	protected abstract void taskFinished();
	protected abstract Result doInBackGroundWithErrorCode(Params... params)
			throws IOException, SuperCustomException;
	protected abstract void onPostExecuteWithErrorCode(Result result);
	protected abstract void Abnormal(int errorCode, String errorMsg, Exception e);
	
	@Override
	protected final Result doInBackground(Params... params) {
		Result res = null;
		if (!cancelTag) {
			try {
				if (!NetUtils.isConnected(VoteApplication.getInstence())) {
					throw new NetUnavailableException();
				}
				res = doInBackGroundWithErrorCode(params);
			} catch (ConnectTimeoutException e) {
				this.e = e;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				this.e = e;
				e.printStackTrace();
			} catch (IOException e) {
				this.e = e;
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// The parser's exception is replaced by a DataErrorException carrying a fixed
				// message.
				this.e = new DataErrorException("\u6570\u636e\u683c\u5f0f\u51fa\u9519");
			} catch (SuperCustomException e) {
				this.e = e;
				e.printStackTrace();
			}	
		} 
		return res;
	}
	@Override
	protected final void onPostExecute(Result result) {
		super.onPostExecute(result);
		// Once cancelTask has run, none of the subclass hooks are called, including taskFinished.
		if (!cancelTag) {
			if (e == null) {
				onPostExecuteWithErrorCode(result);
			} else {
				if (e instanceof IOException) {
					Abnormal(SuperCustomException.getErrorCodeWithException(e),
							SuperCustomException
									.getErrorMsgWithException((IOException) e), e);
				} else if (e instanceof SuperCustomException) {
					Abnormal(SuperCustomException.getErrorCodeWithException(e),
							SuperCustomException
									.getErrorMsgWithException((SuperCustomException) e), e);
				}
			}
			taskFinished();	
		}
	}
	
	public void cancelTask(){
		cancelTag=true;
		// The flag is set first so that a doInBackground that has not yet passed its check skips
		// the request.
		super.cancel(true);
	}

}
