/*
 * Static helpers that fix the charset to UTF-8, so results do not depend on the platform default.
 */
package com.lantanor.util.encoders;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 encoding and decoding of text.
 */
public class UTF8 {

	/**
	 * @return the UTF-8 bytes of the text.
	 */
	public static byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * @return the text of the UTF-8 bytes.
	 */
	public static String decode(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
