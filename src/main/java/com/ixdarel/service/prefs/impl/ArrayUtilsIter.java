/*
 * Callback that extracts each element's map key for ArrayUtils.toMap.
 */
package com.ixdarel.service.prefs.impl;

public interface ArrayUtilsIter<K, V> {
	public K getKey(V value);
}
