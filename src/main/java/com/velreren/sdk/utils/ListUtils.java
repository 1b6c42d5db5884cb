/*
 * Emptiness checks for collections and maps that treat null the same as an empty container.
 */
package com.velreren.sdk.utils;

import java.util.Collection;
import java.util.Map;

public class ListUtils {

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
