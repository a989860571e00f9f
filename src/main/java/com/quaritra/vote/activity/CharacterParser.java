/*
 * Turns text into pinyin initials. Each non-ASCII character is encoded as GB2312, and the band of
 * the level-one code range that the code falls in decides its letter. getSelling applies
 * getFirstLetter to each character in turn and keeps any character that gives 0.
 */
package com.quaritra.vote.activity;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，好友列表按字母排序和检索用。
 * 只认 GB2312 一级汉字（按拼音排列的 3755 个常用字）：按它们的区位码范围取声母首字母；
 * 其他字符（字母、数字、二级汉字等）原样保留。
 */
public class CharacterParser {
	/** 各首字母第一个汉字的 GB2312 编码，一级汉字到 0xD7F9 为止 */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
			0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };

	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static final int LAST_CODE = 0xD7F9;

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 一个字符的拼音首字母（小写）；不是一级汉字时返回 0
	 */
	private char getFirstLetter(char c) {
		// ASCII letters, digits and symbols return 0, so getSelling keeps them as they are.
		if (c < 0x80) {
			return 0;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		// Only a two-byte GB2312 result forms a code. A character the charset cannot map is
		// encoded as a one-byte replacement and returns 0.
		if (bytes.length != 2) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		if (code < CODES[0] || code > LAST_CODE) {
			return 0;
		}
		// The scan runs from the last band down, and the first start code not above the code picks
		// the letter. A code between CODES[2] and CODES[3] gives LETTERS[2], 'c'. LETTERS has no
		// i, u or v, so those letters never come out.
		for (int i = CODES.length - 1; i >= 0; i--) {
			if (code >= CODES[i]) {
				return LETTERS[i];
			}
		}
		return 0;
	}

	/**
	 * 把一串文字转成拼音首字母串，例如 "张三abc" 得到 "zsabc"。
	 * 空文字返回 "#"，调用方会取第一个字符来分组。
	 */
	public String getSelling(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		StringBuilder sb = new StringBuilder(chs.length());
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = getFirstLetter(c);
			sb.append(letter != 0 ? letter : c);
		}
		return sb.toString();
	}
}
