/*
 * Static helpers that convert between org.json objects and flat string maps, and build a request
 * signature. jsonObjectToMap flattens a JSON object into strings, and map2string goes the other
 * way, restoring nested arrays and objects. reqDataMD5 hashes key=value pairs in whatever order
 * the given map iterates them, so passing the result of sortMap gives a signature string in key
 * order.
 */
package com.valtevik.sdk.utils;

import com.valtevik.sdk.constant.STSSConstants;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>名称：json工具类<br/ >
 * <p>含义：json工具类</p>
 * <p>使用场景：全局使用</p><br/ >
 */

public class STSSAggJsonUtils {

	/**
	 * <P>名称：根据key拉取json字串中内容<br/ >
	 * <p>含义：根据key拉取json字串中内容</p>
	 * <p>使用场景：全局使用</p><br/ >
	 */
	public static String getSign(String key, String jsonString) {
		// A missing key returns "", while text that is not valid JSON throws a RuntimeException
		// wrapping the JSONException.
		String sign = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			if (obj.has(key))
				sign = obj.getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return sign;
	}
	/**
	 * <P>名称：jsonObject队map的转换<br/ >
	 * <p>含义：jsonObject队map的转换</p>
	 * <p>使用场景：全局使用</p><br/ >
	 */
	public static HashMap<String, String> jsonObjectToMap(JSONObject jsonObject) {
		HashMap<String, String> kvs = new HashMap<String, String>();
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object value = null;
			try {
				// If reading a value fails, the exception is printed and the key is still stored,
				// with the text "null".
				value = jsonObject.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			kvs.put(key, valueToString(value));
		}
		return kvs;
	}

	/**
	 * Map转String
	 *
	 * @param map
	 * @return String
	 */
	public static String map2string(Map<String, String> map)
	{
		JSONObject jsonObject = new JSONObject();

		Set<Map.Entry<String, String>> entries = map.entrySet();
		for (Map.Entry<String, String> entry : entries) {
			String key = entry.getKey();
			String s = entry.getValue();
			if (s == null) {
				continue;
			}
			try {
				String t = s.trim();
				// A value that looks like a JSON array or object once trimmed is parsed and nested
				// as real JSON, so "[1,2]" becomes an array while "abc" stays a string; "{oops}"
				// fails to parse and falls back to its raw text.
				if (t.startsWith("[") && t.endsWith("]")) {
					jsonObject.put(key, new JSONArray(s));
				} else if (t.startsWith("{") && t.endsWith("}")) {
					jsonObject.put(key, new JSONObject(s));
				} else {
					jsonObject.put(key, s);
				}

			} catch (Exception e) {
				STSSAggLog.eLog(e.getMessage());
				// 不是合法json的内容按原字符串上传
				try {
					jsonObject.put(key, s);
				} catch (JSONException ignored) {
				}
			}
		}
		return jsonObject.toString();
	}

	public static String reqDataMD5(Map<String,String> map){
		Set<String> entrys = map.keySet();
		StringBuilder basestring = new StringBuilder();

		for (String key : entrys) {
			// Each pair is added as key=value& without escaping, and a null value appears as
			// "null". The app key goes last, so an empty map signs only key= followed by the app
			// key.
			basestring.append(key).append("=").append(map.get(key)).append("&");
		}

		// the app key is masked in the log output
		int keyStart = basestring.length();
		basestring.append("key").append("=").append(STSSConstants.sdkParams.getAppKey());
		STSSAggLog.dLog(STSSAggJsonUtils.class.toString(),"签名原串："+basestring.substring(0, keyStart)+"key=***");
		return EncryptUtils.md5(basestring.toString()).toLowerCase();
	}

	/**
	 * 使用Map按key进行排序
	 * @param map
	 * @return
	 */
	public static Map<String, String> sortMap(Map<String, String> map) {
		// A null or empty input returns null rather than an empty map, so callers must check
		// before iterating.
		if (map == null || map.isEmpty()) {
			return null;
		}
		// String.compareTo orders by UTF-16 code unit, so uppercase keys sort before lowercase
		// ones, e.g. "Z" before "a".
		Map<String, String> sortMap = new TreeMap<>(new Comparator<String>() {
			public int compare(String key1, String key2) {
				return key1.compareTo(key2);
			}
		});
		sortMap.putAll(map);
		return sortMap;
	}
	@SuppressWarnings("rawtypes")
	private static String valueToString(Object value) {
		if (value == null)
			return "null";
		// Nested objects are flattened through jsonObjectToMap and HashMap.toString, giving text
		// such as {a=1} rather than JSON, while arrays keep their JSON text.
		if (value instanceof JSONObject) {
			return jsonObjectToMap((JSONObject) value).toString();
		} else if (value instanceof JSONArray) {
			return ((JSONArray) value).toString();
		} else {
			return value.toString();
		}
	}
}
