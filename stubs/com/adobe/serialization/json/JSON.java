/*
 * Stand-in for JSON of as3corelib (com.adobe.serialization.json), which is ActionScript and has
 * no Java artifact. A plain stand-in written for this project.
 */
package com.adobe.serialization.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes Java values as JSON text and decodes JSON text into Java values.
 */
public class JSON {

	/**
	 * Encodes a value. Maps become objects (keys by <code>String.valueOf</code>, in iteration
	 * order); collections and arrays become arrays; a {@link JSONSerializable} is written as its
	 * data; a Date as its epoch milliseconds; a Character as a one-letter string; any other
	 * object as its <code>String.valueOf</code> text.
	 * @param value value to encode, possibly null.
	 * @return the JSON text.
	 */
	public static String encode(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	/**
	 * Decodes JSON text. Objects become mutable LinkedHashMaps, arrays ArrayLists, integral
	 * numbers Longs and the other numbers Doubles.
	 * @param text JSON text.
	 * @return the decoded value, null for <code>null</code>.
	 * @throws IllegalArgumentException when the text is not well-formed JSON.
	 */
	public static Object decode(String text) {
		Parser parser = new Parser(text);
		Object value = parser.readValue();
		parser.skipSpace();
		if (parser.pos < text.length()) {
			throw parser.error("unexpected text after the value");
		}
		return value;
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			writeString(sb, (String) value);
		} else if (value instanceof Boolean) {
			sb.append(value.toString());
		} else if (value instanceof Number) {
			// JSON has no NaN or Infinity.
			if ((value instanceof Double && !Double.isFinite((Double) value))
					|| (value instanceof Float && !Float.isFinite((Float) value))) {
				sb.append("null");
			} else {
				sb.append(value.toString());
			}
		} else if (value instanceof Character) {
			writeString(sb, value.toString());
		} else if (value instanceof JSONSerializable) {
			write(sb, ((JSONSerializable) value).getData());
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				writeString(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value.getClass().isArray()) {
			sb.append('[');
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(sb, Array.get(value, i));
			}
			sb.append(']');
		} else if (value instanceof Date) {
			sb.append(((Date) value).getTime());
		} else {
			writeString(sb, String.valueOf(value));
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	/**
	 * Recursive descent parser over the text, following the JSON grammar strictly.
	 */
	private static final class Parser {
		final String text;
		int pos;

		Parser(String text) {
			this.text = text;
		}

		IllegalArgumentException error(String message) {
			return new IllegalArgumentException("Malformed JSON at position " + pos + ": " + message);
		}

		void skipSpace() {
			while (pos < text.length()) {
				char c = text.charAt(pos);
				if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
					break;
				}
				pos++;
			}
		}

		Object readValue() {
			skipSpace();
			if (pos >= text.length()) {
				throw error("unexpected end of text");
			}
			char c = text.charAt(pos);
			switch (c) {
				case '{': return readObject();
				case '[': return readArray();
				case '"': return readString();
				case 't': readWord("true"); return Boolean.TRUE;
				case 'f': readWord("false"); return Boolean.FALSE;
				case 'n': readWord("null"); return null;
				default:
					if (c == '-' || (c >= '0' && c <= '9')) {
						return readNumber();
					}
					throw error("unexpected character '" + c + "'");
			}
		}

		void readWord(String word) {
			if (!text.startsWith(word, pos)) {
				throw error("expected " + word);
			}
			pos += word.length();
		}

		void expect(char c) {
			skipSpace();
			if (pos >= text.length() || text.charAt(pos) != c) {
				throw error("expected '" + c + "'");
			}
			pos++;
		}

		Map<String, Object> readObject() {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (pos < text.length() && text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				skipSpace();
				if (pos >= text.length() || text.charAt(pos) != '"') {
					throw error("expected a string key");
				}
				String key = readString();
				expect(':');
				map.put(key, readValue());
				skipSpace();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				} else {
					expect('}');
					return map;
				}
			}
		}

		List<Object> readArray() {
			List<Object> list = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (pos < text.length() && text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(readValue());
				skipSpace();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				} else {
					expect(']');
					return list;
				}
			}
		}

		String readString() {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= text.length()) {
					throw error("unterminated string");
				}
				char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c < 0x20) {
					throw error("control character in string");
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= text.length()) {
					throw error("unterminated string");
				}
				c = text.charAt(pos++);
				switch (c) {
					case '"': sb.append('"'); break;
					case '\\': sb.append('\\'); break;
					case '/': sb.append('/'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u':
						if (pos + 4 > text.length()) {
							throw error("bad unicode escape");
						}
						int code = 0;
						for (int i = 0; i < 4; i++) {
							int digit = Character.digit(text.charAt(pos++), 16);
							if (digit < 0) {
								throw error("bad unicode escape");
							}
							code = code * 16 + digit;
						}
						sb.append((char) code);
						break;
					default:
						throw error("bad escape '\\" + c + "'");
				}
			}
		}

		Object readNumber() {
			int start = pos;
			boolean integral = true;
			if (text.charAt(pos) == '-') {
				pos++;
			}
			if (pos < text.length() && text.charAt(pos) == '0') {
				pos++;
			} else if (!readDigits()) {
				throw error("bad number");
			}
			if (pos < text.length() && text.charAt(pos) == '.') {
				integral = false;
				pos++;
				if (!readDigits()) {
					throw error("bad number");
				}
			}
			if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				integral = false;
				pos++;
				if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
					pos++;
				}
				if (!readDigits()) {
					throw error("bad number");
				}
			}
			String number = text.substring(start, pos);
			if (integral) {
				try {
					return Long.valueOf(number);
				} catch (NumberFormatException e) {
					// beyond the range of long
				}
			}
			return Double.valueOf(number);
		}

		boolean readDigits() {
			int start = pos;
			while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
				pos++;
			}
			return pos > start;
		}
	}
}
