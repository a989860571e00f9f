/*
 * Sorts a numeric vote type code into one of two display categories. Each of the seven listed
 * codes gives TYPE_PIC_VOTE (2), and any other value, including 0 or a negative, gives
 * TYPE_TEXT_VOTE (1).
 */
package com.quaritra.vote.util;

public class VoteUtil {

	private static int ZAN = 1001001;
	private static int RIGHT_OR_WORNG = 1001003;
	private static int FIVE_START = 1002001;
	private static int MUTIPULIE_PICS_SINGLE = 1003001;
	private static int MUTIPULIE_PICS_MUTIPLE = 1003002;
	private static int MUTIPULIE_PICS_PK = 1003003;
	private static int MUTIPULIE_PICS_SORT = 1003004;
	
	public static final int TYPE_TEXT_VOTE = 1; // 表示文本投票
	public static final int TYPE_PIC_VOTE = 2; // 表示图片投票

	/**
	 * For example, 1003002 returns 2 and 1001002 returns 1.
	 */
	public static int checkVoteType(int type) {
		if (type == MUTIPULIE_PICS_SINGLE || type == MUTIPULIE_PICS_MUTIPLE
				|| type == MUTIPULIE_PICS_PK || type == MUTIPULIE_PICS_SORT
				|| type == ZAN || type == RIGHT_OR_WORNG || type == FIVE_START) {
			return TYPE_PIC_VOTE;
		} else {
			return TYPE_TEXT_VOTE;
		}
	}
}
