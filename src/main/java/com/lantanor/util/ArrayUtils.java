/*
 * Converts a list of Numbers to an int array.
 */
package com.lantanor.util;

import java.util.List;

/**
 * Array conversions.
 */
public class ArrayUtils {

	/**
	 * @param list list of Numbers.
	 * @return the int values of the list's elements, in order.
	 */
	public static int[] listToIntArray(List<?> list) {
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			// An element that is not a Number throws ClassCastException; fractions are truncated,
			// so 2.9 gives 2.
			result[i] = ((Number) list.get(i)).intValue();
		}
		return result;
	}
}
