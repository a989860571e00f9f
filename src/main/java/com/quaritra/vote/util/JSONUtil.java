/*
 * Reads single values out of a JSON object string. The whole text is parsed on every call, and the
 * caller's default is returned when the text is null, is not a JSON object, or has no usable value
 * for the key.
 */
package com.quaritra.vote.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 JSON 字符串取值，json 为空或格式不对时返回默认值
 */
public class JSONUtil {
	private static JSONObject parse(String json) {
		try {
			// Any parse failure, including a JSON array or plain text, gives null and therefore
			// the default.
			return json == null ? null : new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(String json, String key, int def) {
		JSONObject object = parse(json);
		// optInt also converts numeric strings, e.g. {"n":"5"} gives 5; a non-numeric value gives
		// def.
		return object == null ? def : object.optInt(key, def);
	}

	public static String getString(String json, String key, String def) {
		JSONObject object = parse(json);
		// The has and isNull checks make a missing key or a JSON null return def instead of the
		// text "null"; numbers and booleans come back as their text.
		return object == null || !object.has(key) || object.isNull(key) ? def : object.optString(key, def);
	}

	public static JSONArray getJSONArray(String json, String key, JSONArray def) {
		JSONObject object = parse(json);
		JSONArray array = object == null ? null : object.optJSONArray(key);
		return array == null ? def : array;
	}
}
