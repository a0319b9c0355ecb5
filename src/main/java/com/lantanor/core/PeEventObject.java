/*
 * Event payload made of a source reference and a name-to-value map. The typed getters convert
 * values leniently and return null or a default on a type mismatch instead of throwing.
 */
package com.lantanor.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Evento entregue aos ouvintes: a origem e um mapa de valores nomeados. O mesmo objeto passa por
 * todos os ouvintes, de modo que um ouvinte pode devolver valores (por exemplo "allow").
 */
public class PeEventObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized event has a null source. The values map is serialized, so its
	 * values must be serializable.
	 */
	private transient Object source;
	private Map<String, Object> values = new HashMap<String, Object>();

	public PeEventObject(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public void setObject(String name, Object value) {
		values.put(name, value);
	}

	public Object getObject(String name) {
		return values.get(name);
	}

	public void setString(String name, String value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object v = values.get(name);
		// Any stored value is rendered with String.valueOf; for example, a Long 42 becomes "42".
		return v == null ? null : String.valueOf(v);
	}

	public void setInteger(String name, Integer value) {
		values.put(name, value);
	}

	/**
	 * Qualquer número é convertido; nulo quando ausente.
	 */
	public Integer getInteger(String name) {
		Object v = values.get(name);
		// Non-integral numbers are truncated, so 3.9 gives 3. A String such as "5" is not a Number
		// and yields null.
		return v instanceof Number ? Integer.valueOf(((Number)v).intValue()) : null;
	}

	public void setBoolean(String name, boolean value) {
		values.put(name, value);
	}

	/**
	 * Falso quando ausente.
	 */
	public boolean getBoolean(String name) {
		return asBoolean(name, false);
	}

	public boolean asBoolean(String name) {
		return asBoolean(name, false);
	}

	public boolean asBoolean(String name, boolean defaultValue) {
		Object v = values.get(name);
		if (v instanceof Boolean) return (Boolean)v;
		// Strings go through Boolean.parseBoolean, so "TRUE" is true and "yes" is false. Other
		// types, such as Integer 1, fall back to the default.
		if (v instanceof String) return Boolean.parseBoolean((String)v);
		return defaultValue;
	}

	public int asInt(String name, int defaultValue) {
		Integer v = getInteger(name);
		return v == null ? defaultValue : v;
	}
}
