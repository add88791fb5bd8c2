package com.torsanex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client library's converter between string maps and the channel's key/value
 * lists.
 */
class Converter {
	/**
	 * A null map gives an empty list.
	 */
	static ArrayList<TorsaNexChannelGenerated.KeyValuePair> fromMap(Map<String, String> map) {
		ArrayList<TorsaNexChannelGenerated.KeyValuePair> list = new ArrayList<TorsaNexChannelGenerated.KeyValuePair>();
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				list.add(new TorsaNexChannelGenerated.KeyValuePair(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	static Map<String, String> toMap(ArrayList<TorsaNexChannelGenerated.KeyValuePair> list) {
		Map<String, String> map = new HashMap<String, String>();
		for (TorsaNexChannelGenerated.KeyValuePair kv : list) {
			map.put(kv.Key, kv.Value);
		}
		return map;
	}
}
