/*
 * Stand-in for JSON of as3corelib (com.adobe.serialization.json), which is ActionScript and has
 * no Java artifact. A stand-in written for this project that hands the work on to Gson
 * (com.google.code.gson:gson).
 */
package com.adobe.serialization.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes Java values as JSON text and decodes JSON text into Java values, through Gson.
 */
public class JSON {

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
			.create();

	/**
	 * Encodes a value. Maps become objects (keys by <code>String.valueOf</code>, in iteration
	 * order, null values written); collections and arrays become arrays; a
	 * {@link JSONSerializable} is written as its data; a Date as its epoch milliseconds; a
	 * Character as a one-letter string; any other object as its <code>String.valueOf</code> text.
	 * @param value value to encode, possibly null.
	 * @return the JSON text.
	 */
	public static String encode(Object value) {
		return GSON.toJson(tree(value));
	}

	/**
	 * Decodes JSON text, strictly. Objects become mutable LinkedHashMaps, arrays ArrayLists,
	 * integral numbers Longs and the other numbers Doubles.
	 * @param text JSON text.
	 * @return the decoded value, null for <code>null</code>.
	 * @throws IllegalArgumentException when the text is not well-formed JSON.
	 */
	public static Object decode(String text) {
		// Always strict; the public JSON.decode takes a strict flag that defaults to true, and
		// this stub has no such argument.
		JsonReader reader = new JsonReader(new StringReader(text));
		reader.setStrictness(Strictness.STRICT);
		try {
			JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
			if (reader.peek() != JsonToken.END_DOCUMENT) {
				throw new IllegalArgumentException(
						"Malformed JSON: unexpected text after the value");
			}
			return value(element);
		} catch (IOException e) {
			throw new IllegalArgumentException("Malformed JSON: " + e.getMessage(), e);
		}
	}

	private static JsonElement tree(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		} else if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		} else if (value instanceof Number) {
			// JSON has no NaN or Infinity.
			if ((value instanceof Double && !Double.isFinite((Double) value))
					|| (value instanceof Float && !Float.isFinite((Float) value))) {
				return JsonNull.INSTANCE;
			}
			return new JsonPrimitive((Number) value);
		} else if (value instanceof JSONSerializable) {
			return tree(((JSONSerializable) value).getData());
		} else if (value instanceof Map) {
			JsonObject object = new JsonObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.add(String.valueOf(entry.getKey()), tree(entry.getValue()));
			}
			return object;
		} else if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			for (Object item : (Collection<?>) value) {
				array.add(tree(item));
			}
			return array;
		} else if (value.getClass().isArray()) {
			JsonArray array = new JsonArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.add(tree(Array.get(value, i)));
			}
			return array;
		} else if (value instanceof Date) {
			return new JsonPrimitive(((Date) value).getTime());
		}
		// Strings, Characters and any other object, enums included, as text.
		return new JsonPrimitive(String.valueOf(value));
	}

	private static Object value(JsonElement element) {
		if (element.isJsonNull()) {
			return null;
		} else if (element.isJsonObject()) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), value(entry.getValue()));
			}
			return map;
		} else if (element.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(value(item));
			}
			return list;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		} else if (primitive.isString()) {
			return primitive.getAsString();
		}
		String number = primitive.getAsString();
		try {
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			// a fraction, an exponent or beyond the range of long
			return Double.valueOf(number);
		}
	}
}
