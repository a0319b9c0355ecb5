/*
 * Delegates to java.util.Base64 and chooses the URL alphabet or the basic one by a single bit of
 * options.
 */
package com.lantanor.util.encoders;

import java.io.IOException;

/**
 * Base64 encoding and decoding, without line breaks and with padding.
 */
public class Base64 {

	/**
	 * Option for the URL and file name safe alphabet, with '-' and '_' in place of '+' and '/'.
	 */
	public static final int URL_SAFE = 16;

	/**
	 * @param text Base64 text.
	 * @param options {@link #URL_SAFE} or 0.
	 * @return the decoded bytes.
	 * @throws IllegalArgumentException when the text is not Base64 of the given alphabet.
	 */
	public static byte[] decode(String text, int options) {
		// Only the URL_SAFE bit is tested; any other bits in options are ignored.
		return ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder()).decode(text);
	}

	/**
	 * @param source bytes to encode.
	 * @param options {@link #URL_SAFE} or 0.
	 * @return the Base64 text.
	 * @throws IOException never; kept for the callers, which catch it.
	 */
	public static String encodeBytes(byte[] source, int options) throws IOException {
		// Both the basic and the URL encoder pad with '=' and insert no line breaks.
		return ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder()).encodeToString(source);
	}
}
