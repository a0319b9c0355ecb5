/*
 * Every castTo method runs the value through toNumber, then narrows or widens the result to its
 * own type, and returns the caller's default when toNumber gives null.
 */
package com.lantanor.util;

/**
 * Conversions of loosely typed values (as decoded from JSON) to boxed numbers. A Number is
 * converted, a String is parsed, and null or anything else gives the default.
 */
public class NumberUtils {

	/**
	 * @return the value itself when it is a Number, the text parsed as the given type when it is a
	 * numeric String, null otherwise.
	 */
	private static Number toNumber(Object value, Class<? extends Number> type) {
		// A Number of any type is returned as it is and narrowed by the caller, so castToByte(300,
		// null) gives 44 and castToInteger(2.9, 0) gives 2.
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			String text = (String) value;
			try {
				// The String is parsed with the target type's own rules, so castToInteger("1.5",
				// 7) fails here and returns the default 7.
				if (type == Byte.class) {
					return Byte.valueOf(text);
				} else if (type == Short.class) {
					return Short.valueOf(text);
				} else if (type == Integer.class) {
					return Integer.valueOf(text);
				} else if (type == Long.class) {
					return Long.valueOf(text);
				} else if (type == Float.class) {
					return Float.valueOf(text);
				}
				// Double is used both for Double.class and for any other requested type.
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		// Reached for null, Booleans and any other non-numeric value.
		return null;
	}

	public static Byte castToByte(Object value, Byte defaultValue) {
		Number number = toNumber(value, Byte.class);
		return number == null ? defaultValue : Byte.valueOf(number.byteValue());
	}

	public static Short castToShort(Object value, Short defaultValue) {
		Number number = toNumber(value, Short.class);
		return number == null ? defaultValue : Short.valueOf(number.shortValue());
	}

	public static Integer castToInteger(Object value, Integer defaultValue) {
		Number number = toNumber(value, Integer.class);
		return number == null ? defaultValue : Integer.valueOf(number.intValue());
	}

	public static Long castToLong(Object value, Long defaultValue) {
		Number number = toNumber(value, Long.class);
		return number == null ? defaultValue : Long.valueOf(number.longValue());
	}

	public static Float castToFloat(Object value, Float defaultValue) {
		Number number = toNumber(value, Float.class);
		return number == null ? defaultValue : Float.valueOf(number.floatValue());
	}

	public static Double castToDouble(Object value, Double defaultValue) {
		Number number = toNumber(value, Double.class);
		return number == null ? defaultValue : Double.valueOf(number.doubleValue());
	}
}
