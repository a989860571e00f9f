/*
 * Pretty-prints JSON text in one pass without parsing it. A character scanner tracks nesting depth
 * and whether it is inside a string, drops whitespace outside strings, and adds a newline plus
 * depth copies of indent after opening brackets and commas and before closing brackets. Malformed
 * input is still formatted as far as its characters allow.
 */
package com.quaritra.vote.zjsoncache;

/**
 * 把 JSON 文字排版成多行缩进的样子（调试页显示用）
 */
public class JsonTool {
	/**
	 * 每层缩进一个 indent；字符串里的括号、逗号不算。null 返回空串
	 */
	public static String formatJson(String json, String indent) {
		if (json == null) {
			return "";
		}
		if (indent == null) {
			indent = "";
		}
		// With an indent of two spaces, {"a":[1,2]} becomes { then "a": [ indented once, 1, and 2
		// indented twice, then ] and } each on its own line.
		StringBuilder sb = new StringBuilder(json.length() * 2);
		int level = 0;
		boolean inString = false;
		boolean escape = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				sb.append(c);
				// A backslash escapes the next character, so an escaped quote, as in "a\"b", does
				// not end the string.
				if (escape) {
					escape = false;
				} else if (c == '\\') {
					escape = true;
				} else if (c == '"') {
					inString = false;
				}
				continue;
			}
			switch (c) {
			case '"':
				inString = true;
				sb.append(c);
				break;
			case '{':
			case '[':
				sb.append(c);
				// 空的 {} [] 不换行
				int next = nextNonSpace(json, i + 1);
				// Empty containers stay on one line, e.g. "[ ]" becomes "[]", and i jumps past the
				// closing bracket.
				if (next < json.length() && (json.charAt(next) == '}' || json.charAt(next) == ']')) {
					sb.append(json.charAt(next));
					i = next;
				} else {
					level++;
					newLine(sb, indent, level);
				}
				break;
			case '}':
			case ']':
				// Depth never goes below 0, so extra closing brackets print at the left margin.
				level = Math.max(0, level - 1);
				newLine(sb, indent, level);
				sb.append(c);
				break;
			case ',':
				sb.append(c);
				newLine(sb, indent, level);
				break;
			case ':':
				// One space follows each colon outside strings.
				sb.append(": ");
				break;
			case ' ':
			case '\t':
			case '\n':
			case '\r':
				// 原有的空白丢掉
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	private static int nextNonSpace(String s, int from) {
		int i = from;
		// Returns s.length() when only whitespace remains, which the caller checks before reading
		// that index.
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	private static void newLine(StringBuilder sb, String indent, int level) {
		sb.append('\n');
		for (int i = 0; i < level; i++) {
			sb.append(indent);
		}
	}
}
