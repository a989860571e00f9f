/*
 * Orders group members by the first character of their sort letters, with A to Z ascending and
 * every other case grouped as "#" after them.
 */
package com.quaritra.vote.util;

import com.quaritra.vote.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * 按首字母排序好友：A-Z 在前，"#"（非字母开头）排在最后；首字母相同的保持原来的次序
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {
	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		String l1 = letter(o1);
		String l2 = letter(o2);
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			// Two "#" entries compare equal, and a single "#" sorts after any letter, e.g. ("#",
			// "B") gives 1.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return l1.compareTo(l2);
	}

	private static String letter(GroupMemberBean bean) {
		String s = bean == null ? null : bean.getSortLetters();
		// A null bean, null or empty letters, or a first character outside uppercase A to Z all
		// map to "#", so lowercase "a" also counts as "#".
		if (s == null || s.length() == 0 || !s.substring(0, 1).matches("[A-Z]")) {
			return "#";
		}
		return s.substring(0, 1);
	}
}
