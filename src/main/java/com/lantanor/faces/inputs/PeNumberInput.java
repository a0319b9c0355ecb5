/*
 * Numeric input control whose value is always adapted to a Double. Its Attributes hold the initial
 * value plus optional length, decimal, sign and range settings, each with optional hint texts.
 * Each field stays null until set, and most getters substitute a default in that case. writeData
 * sends only the fields that were set, so the client receives no defaults. After create pushes a
 * new "NumberInput" with these attributes, the control's own setters push single properties by id
 * without touching any Attributes object.
 */
package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.Map;

public class PeNumberInput extends PeInput<PeNumberInput.Attributes> {

	public static class Attributes extends PeInput.Attributes {

		/**
		 * Initial value, also exposed through getRawValue; null means no value.
		 */
		Double value;

		Integer minLength;
		Integer maxLength;
		String minLengthHint;
		String maxLengthHint;

		Boolean allowDecimals;
		Character decimalSeparator;
		Integer decimalPrecision;
		Boolean allowNegative;

		Double minValue;
		Double maxValue;
		String minHint;
		String maxHint;
		String nanHint;

		@Override
		public Object getRawValue() {
			return value;
		}

		public void setValue(Double number) {
			this.value = number;
		}

		public Double getValue() {
			return value;
		}

		public void setMinLength(Integer length) {
			this.minLength = length;
		}

		/**
		 * Sets the length and its hint together; the one-argument overload leaves the hint as it
		 * was.
		 */
		public void setMinLength(Integer length, String hint) {
			this.minLength = length;
			this.minLengthHint = hint;
		}

		public int getMinLength() {
			// An unset minimum length reads as 0 and an unset maximum as Integer.MAX_VALUE, so an
			// unset pair places no bound on length.
			return this.minLength == null ? 0 : minLength.intValue();
		}

		public void setMaxLength(Integer length) {
			this.maxLength = length;
		}

		public void setMaxLength(Integer length, String hint) {
			this.maxLength = length;
			this.maxLengthHint = hint;
		}

		public int getMaxLength() {
			return this.maxLength == null ? Integer.MAX_VALUE : maxLength.intValue();
		}

		public void setMinLengthHint(String text) {
			this.minLengthHint = text;
		}

		public String getMinLengthHint() {
			return minLengthHint;
		}

		public void setMaxLengthHint(String text) {
			this.maxLengthHint = text;
		}

		public String getMaxLengthHint() {
			return maxLengthHint;
		}

		public void setAllowDecimals(Boolean allow) {
			this.allowDecimals = allow;
		}

		public boolean getAllowDecimals() {
			// Decimals count as allowed unless explicitly set to false.
			return this.allowDecimals == null ? true : allowDecimals.booleanValue();
		}

		public void setDecimalSeparator(Character separator) {
			this.decimalSeparator = separator;
		}

		public char getDecimalSeparator() {
			// An unset separator reads as '.'.
			return this.decimalSeparator == null ? '.' : decimalSeparator.charValue();
		}

		public void setDecimalPrecision(Integer number) {
			// A precision of 2, the default, is stored as null, so it is never written and
			// getDecimalPrecision reports 2. For example, setDecimalPrecision(2) writes nothing,
			// while 0, 1 or 4 is kept and written.
			if (number == null || number.intValue() == 2)
				this.decimalPrecision = null;
			else
				this.decimalPrecision = number;
		}

		public int getDecimalPrecision() {
			return this.decimalPrecision == null ? 2 : decimalPrecision.intValue();
		}

		public void setAllowNegative(Boolean allow) {
			this.allowNegative = allow;
		}

		public Boolean getAllowNegative() {
			// No default is applied here, so this returns null when the field was never set.
			return allowNegative;
		}

		public void setMinValue(Double value) {
			this.minValue = value;
		}

		public double getMinValue() {
			// Unset bounds read as negative and positive infinity, so any finite value lies within
			// an unset range.
			return this.minValue == null ? Double.NEGATIVE_INFINITY : minValue.doubleValue();
		}

		public void setMaxValue(Double value) {
			this.maxValue = value;
		}

		public double getMaxValue() {
			return this.maxValue == null ? Double.POSITIVE_INFINITY : maxValue.doubleValue();
		}

		public void setMinHint(String text) {
			this.minHint = text;
		}

		public String getMinHint() {
			return minHint;
		}

		public void setMaxHint(String text) {
			this.maxHint = text;
		}

		public String getMaxHint() {
			return maxHint;
		}

		public void setNanHint(String value) {
			this.nanHint = value;
		}

		public String getNanHint() {
			return nanHint;
		}

		@Override
		public void readData(Map<String, Object> data) {
			super.readData(data);
		}

		protected void writeData(Map<Object, Object> data) {
			// Each field is written only when non-null. Values that getters merely default are
			// therefore not sent; for example, an unset maxLength is omitted rather than sent as
			// Integer.MAX_VALUE.
			super.writeData(data);
			if (this.value != null)
				data.put("value", this.value);
			if (this.minLength != null)
				data.put("minLength", this.minLength);
			if (this.maxLength != null)
				data.put("maxLength", this.maxLength);
			if (this.minLengthHint != null)
				data.put("minLengthHint", this.minLengthHint);
			if (this.maxLengthHint != null)
				data.put("maxLengthHint", this.maxLengthHint);
			if (this.allowDecimals != null)
				data.put("allowDecimals", this.allowDecimals);
			if (this.decimalSeparator != null)
				data.put("decimalSeparator", this.decimalSeparator);
			if (this.decimalPrecision != null)
				data.put("decimalPrecision", this.decimalPrecision);
			if (this.allowNegative != null)
				data.put("allowNegative", this.allowNegative);
			if (this.minValue != null)
				data.put("minValue", this.minValue);
			if (this.maxValue != null)
				data.put("maxValue", this.maxValue);
			if (this.minHint != null)
				data.put("minHint", this.minHint);
			if (this.maxHint != null)
				data.put("maxHint", this.maxHint);
			if (this.nanHint != null)
				data.put("nanHint", this.nanHint);
		}

	}

	public PeNumberInput() {
		this((Attributes)null);
	}

	public PeNumberInput(Attributes attrs) {
		super(attrs);
	}

	protected void create(Attributes attrs) {
		FacesHack.response(this).pushNew(this.getId(), "NumberInput", attrs);
		super.create(attrs);
	}

	/**
	 * A Double is returned as is, and any other Number is widened through doubleValue, so Integer
	 * 5 becomes 5.0. A String is parsed, so "3.5" gives 3.5, and a non-numeric string throws
	 * NumberFormatException. Every other type, and null, yields null.
	 */
	private static Double convertToDouble(Object value) {
		if (value instanceof Double)
			return (Double)value;
		if (value instanceof Number)
			return new Double(((Number)value).doubleValue());
		if (value instanceof String)
			return new Double((String)value);
		return null;
	}

	@Override
	protected Object adaptValue(Object value) {
		return convertToDouble(value);
	}

	public void setValue(Double value) {
		// setValueSilently below differs only in passing false instead of true as the last
		// argument to setRawValue.
		super.setRawValue(value, null, true);
	}

	public void setValueSilently(Double value) {
		super.setRawValue(value, null, false);
	}

	public Double getValue() {
		return (Double)super.getRawValue();
	}

	public void setMinLength(Integer length) {
		// These setters push the given value, null included, straight to the response under the
		// control's id. The client receives the change directly and no local field keeps it.
		FacesHack.response(this).push(this.getId(), "minLength", length);
	}

	public void setMaxLength(Integer length) {
		FacesHack.response(this).push(this.getId(), "maxLength", length);
	}

	public void setMinLengthHint(String text) {
		FacesHack.response(this).push(this.getId(), "minLengthHint", text);
	}

	public void setMaxLengthHint(String text) {
		FacesHack.response(this).push(this.getId(), "maxLengthHint", text);
	}

	public void setAllowDecimals(Boolean allow) {
		FacesHack.response(this).push(this.getId(), "allowDecimals", allow);
	}

	public void setDecimalSeparator(Character separator) {
		FacesHack.response(this).push(this.getId(), "decimalSeparator", separator);
	}

	public void setAllowNegative(Boolean allow) {
		FacesHack.response(this).push(this.getId(), "allowNegative", allow);
	}

	public void setMinValue(Double value) {
		FacesHack.response(this).push(this.getId(), "minValue", value);
	}

	public void setMaxValue(Double value) {
		FacesHack.response(this).push(this.getId(), "maxValue", value);
	}

	public void setMinHint(String text) {
		FacesHack.response(this).push(this.getId(), "minHint", text);
	}

	public void setMaxHint(String text) {
		FacesHack.response(this).push(this.getId(), "maxHint", text);
	}

	public void setNanHint(String value) {
		FacesHack.response(this).push(this.getId(), "nanHint", value);
	}

}
