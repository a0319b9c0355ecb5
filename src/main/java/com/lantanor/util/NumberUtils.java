package com.lantanor.util;

/**
 * Conversions of loosely typed values (as decoded from JSON) to boxed numbers. A Number is
 * converted, a String is parsed, and null or anything else gives the default.
 */
public class NumberUtils {

	public static Byte castToByte(Object value, Byte defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).byteValue();
		}
		if (value instanceof String) {
			try {
				return Byte.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Short castToShort(Object value, Short defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).shortValue();
		}
		if (value instanceof String) {
			try {
				return Short.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Integer castToInteger(Object value, Integer defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Long castToLong(Object value, Long defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Float castToFloat(Object value, Float defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value instanceof String) {
			try {
				return Float.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Double castToDouble(Object value, Double defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.valueOf((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}
}
