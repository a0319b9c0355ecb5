package com.lantanor.util;

import java.util.function.Function;

/**
 * Conversions of loosely typed values (as decoded from JSON) to boxed numbers. A Number is
 * converted, a String is parsed, and null or anything else gives the default.
 */
public class NumberUtils {

	private static <T> T cast(Object value, T defaultValue, Function<Number, T> convert, Function<String, T> parse) {
		if (value instanceof Number) {
			return convert.apply((Number) value);
		}
		if (value instanceof String) {
			try {
				return parse.apply((String) value);
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return defaultValue;
	}

	public static Byte castToByte(Object value, Byte defaultValue) {
		return cast(value, defaultValue, Number::byteValue, Byte::valueOf);
	}

	public static Short castToShort(Object value, Short defaultValue) {
		return cast(value, defaultValue, Number::shortValue, Short::valueOf);
	}

	public static Integer castToInteger(Object value, Integer defaultValue) {
		return cast(value, defaultValue, Number::intValue, Integer::valueOf);
	}

	public static Long castToLong(Object value, Long defaultValue) {
		return cast(value, defaultValue, Number::longValue, Long::valueOf);
	}

	public static Float castToFloat(Object value, Float defaultValue) {
		return cast(value, defaultValue, Number::floatValue, Float::valueOf);
	}

	public static Double castToDouble(Object value, Double defaultValue) {
		return cast(value, defaultValue, Number::doubleValue, Double::valueOf);
	}
}
