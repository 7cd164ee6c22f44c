/*
 * Joins a map into query-string form, either URL-encoding each key and value in a given charset or
 * leaving them as they are; both public methods share join, where a null charset means no
 * encoding.
 */
package com.welbelix.fusionsdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class ParamUtil {

	/**
	 * "k=v&k2=v2" with keys and values URL-encoded in charset.
	 */
	public static StringBuffer encodeParams(Map map, String charset) throws UnsupportedEncodingException {
		return join(map, charset);
	}

	/**
	 * "k=v&k2=v2" as it is.
	 */
	public static String mapToString(Map map) {
		try {
			return join(map, null).toString();
		} catch (UnsupportedEncodingException e) {
			// join with a null charset never calls URLEncoder, so this branch cannot be reached.
			throw new IllegalStateException(e);
		}
	}

	private static StringBuffer join(Map map, String charset) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// A null key or value becomes the text "null".
			String key = String.valueOf(entry.getKey());
			String value = String.valueOf(entry.getValue());
			// The separator goes before every pair but the first, so an empty map gives "".
			if (sb.length() > 0) {
				sb.append("&");
			}
			// With UTF-8, {a: "x y"} becomes "a=x+y", since URLEncoder writes a space as +.
			sb.append(charset == null ? key : URLEncoder.encode(key, charset)).append("=")
					.append(charset == null ? value : URLEncoder.encode(value, charset));
		}
		return sb;
	}
}
