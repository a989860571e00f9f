package com.quaritra.vote.entity;

/**
 * @ClassName: Sex
 * @Description: 性别的枚举类型
 */
public enum Sex {
	/**
	 * The constant order fixes ordinal(): MALE is 0 and FEMALE is 1. Reordering them changes any
	 * stored ordinal.
	 */
	MALE,//男
	FEMALE;//女
}
