/*
 * Collection helpers: index a list by a key the caller extracts, or copy varargs into a new
 * ArrayList.
 */
package com.ixdarel.service.prefs.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrayUtils {
	public static <K, V> Map<K, V> toMap(List<V> list, ArrayUtilsIter<K, V> iter) {
		Map<K, V> map = new HashMap<K, V>(list.size());
		for (V i : list) {
			// Equal keys overwrite, so the last element in list order wins.
			map.put(iter.getKey(i), i);
		}
		return map;
	}
	
	public static <T> List<T> makeList(T... args) {
		List<T> result = new ArrayList<T> ();
		for (T item : args) {
			result.add(item);
		}
		return result;
	}
}
