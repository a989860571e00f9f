/*
 * Callbacks for three kinds of connection failure, each given a Context so the implementer can
 * show feedback.
 */
package com.quaritra.vote.entity.interfaces;

import android.content.Context;

public interface ConnectResultCallback {
	public abstract void connectionUuavailabl(Context context);
	public abstract void connectionTimeOut(Context context);
	public abstract void connectionError(Context context);
}
