package com.quaritra.vote.entity.interfaces;

/**
 * This interface does not fix the range of currentProgress. Implementers and callers must agree on
 * its scale.
 */
public interface Observer {

	/**
	 * 更新（进度条） 进度
	 * 
	 * @param currentProgress
	 */
	public void update(float currentProgress);

}
