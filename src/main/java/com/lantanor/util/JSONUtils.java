/*
 * Thin static wrappers over the encode and decode methods of the JSON class, with no checks or
 * conversions of their own.
 */
package com.lantanor.util;

import com.adobe.serialization.json.JSON;

/**
 * JSON text of values and values of JSON text, through {@link JSON}.
 */
public class JSONUtils {

	/**
	 * @return the JSON text of the value.
	 */
	public static String serialize(Object value) {
		return JSON.encode(value);
	}

	/**
	 * @return the value of the JSON text: Maps for objects, Lists for arrays.
	 */
	public static Object parse(String text) {
		return JSON.decode(text);
	}
}
