/*
 * Checked exception that reports code VOTE_DELETED (16); getErrorMsg returns 投票已经删除 unless a
 * message was passed to the constructor.
 */
package com.quaritra.vote.exception;

public class VoteHasDeleteException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public VoteHasDeleteException() {
		super();
	}

	public VoteHasDeleteException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return VOTE_DELETED;
	}

	@Override
	public String getDefErrorMsg() {
		return "投票已经删除";
	}
}
