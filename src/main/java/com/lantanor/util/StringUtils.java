/*
 * Turns arbitrary values into text, treating null as absent rather than as the text "null".
 */
package com.lantanor.util;

/**
 * Conversions of loosely typed values to text.
 */
public class StringUtils {

	/**
	 * @return <code>String.valueOf(value)</code>, or null when the value is null.
	 */
	public static String castToString(Object value) {
		return castToString(value, null);
	}

	/**
	 * @return <code>String.valueOf(value)</code>, or the default when the value is null.
	 */
	public static String castToString(Object value, String defaultValue) {
		return value == null ? defaultValue : String.valueOf(value);
	}

	/**
	 * @return the value itself if it is a Character, otherwise the first character of its text;
	 *         null when the value is null or its text is empty.
	 */
	public static Character castToCharacter(Object value) {
		// Casting null still gives null, so one branch serves both cases.
		if (value == null || value instanceof Character) {
			return (Character) value;
		}
		String text = String.valueOf(value);
		// For example, 42 gives '4' and an empty String gives null.
		return text.isEmpty() ? null : Character.valueOf(text.charAt(0));
	}

	/**
	 * @return true when the text is null, empty or only whitespace.
	 */
	public static boolean isBlank(String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				// Character.isWhitespace does not count the non-breaking space, so a text of such
				// spaces is not blank.
				if (!Character.isWhitespace(text.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
