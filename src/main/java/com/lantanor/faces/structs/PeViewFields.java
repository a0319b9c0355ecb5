/*
 * Builds an ordered list of field descriptors. Each descriptor is a map holding a name, a type
 * string and, for date kinds, a dateFormat. Callers pass either a Type constant or a Java class,
 * and addField(String, Class) maps the class to a Type.
 */
package com.lantanor.faces.structs;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PeViewFields {

	/**
	 * addField compares these constants by reference. Any Type it does not match, AUTO and STRING
	 * included, is written under its own name, e.g. "auto".
	 */
	public static class Type {
		public static final Type AUTO = new Type("auto", 0);
		public static final Type STRING = new Type("string", 1);
		public static final Type TIMESTAMP = new Type("timestamp", 2);
		public static final Type TIME = new Type("time", 3);
		public static final Type FLOAT = new Type("float", 4);
		public static final Type INT = new Type("int", 5);
		public static final Type BOOL = new Type("bool", 6);

		private String name;
		private int ordinal;

		protected Type(String name, int ordinal) {
			this.name = name;
			this.ordinal = ordinal;
		}

		public String getName() {
			return this.name;
		}

		public int ordinal() {
			return this.ordinal;
		}
	}

	protected List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public PeViewFields() {
	}

	public List<Map<String, String>> getData() {
		return data;
	}

	public void addField(String name) {
		addField(name, Type.AUTO);
	}

	/**
	 * Both java.util.Date and java.sql.Time map to TIME. Other classes, such as short or
	 * BigDecimal, fall back to AUTO, and so does null.
	 */
	public void addField(String name, Class<?> type) {
		if (type == null) {
			addField(name, Type.AUTO);
		} else if (String.class == type) {
			addField(name, Type.STRING);
		} else if (Timestamp.class == type) {
			addField(name, Type.TIMESTAMP);
		} else if (Date.class == type || Time.class == type) {
			addField(name, Type.TIME);
		} else if (int.class == type || long.class == type || Integer.class == type || Long.class == type) {
			addField(name, Type.INT);
		} else if (double.class == type || float.class == type || Double.class == type || Float.class == type) {
			addField(name, Type.FLOAT);
		} else if (boolean.class == type || Boolean.class == type) {
			addField(name, Type.BOOL);
		} else {
			addField(name, Type.AUTO);
		}
	}

	public void addField(String name, Type type) {
		Map<String, String> field = new LinkedHashMap<String, String>();
		field.put("name", name);
		// Keys go in the order name, type, dateFormat; TIMESTAMP, for example, gives type "date"
		// with dateFormat "timestamp". Names are not checked for duplicates.
		if (type == null)
			type = Type.AUTO;
		if (type == Type.TIMESTAMP) {
			field.put("type", "date");
			field.put("dateFormat", "timestamp");
		} else if (type == Type.TIME) {
			field.put("type", "date");
			field.put("dateFormat", "time");
		} else if (type == Type.INT) {
			field.put("type", "int");
		} else if (type == Type.FLOAT) {
			field.put("type", "float");
		} else if (type == Type.BOOL) {
			field.put("type", "bool");
		} else {
			field.put("type", type.getName());
		}
		data.add(field);
	}

	/**
	 * Scans the list for an exact name match. A blank or null name always returns false.
	 */
	public boolean has(String fieldName) {
		if (StringUtils.isNotBlank(fieldName)) {
			for (Map<String, String> field : data) {
				if (fieldName.equals(field.get("name")))
					return true;
			}
		}
		return false;
	}

}
