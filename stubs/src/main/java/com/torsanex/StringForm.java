package com.torsanex;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the client library's string codec: a dictionary is written as URL-encoded
 * name=value pairs joined by "&amp;", an array as URL-encoded items joined by ",".
 */
class StringForm {
	/**
	 * A null map gives an empty string.
	 */
	static String encodeStringDictionary(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=');
				sb.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	static String[] decodeStringArray(String s) {
		String[] items = s.isEmpty() ? new String[0] : s.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			items[i] = URLDecoder.decode(items[i], StandardCharsets.UTF_8);
		}
		return items;
	}
}
