/*
 * Server-side checkbox input that keeps a Boolean value and maps arbitrary domain values onto it.
 * Attributes carries the label, text, initial value and the true, false and undefined mappings;
 * create registers the widget as "CheckInput" and copies those mappings onto the instance.
 * Incoming values pass through adaptValue, which yields null for the undefined marker and
 * otherwise converts through convertToBoolean using the mappings.
 */
package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.Map;

public class PeCheckInput extends PeInput<PeCheckInput.Attributes>
{
	public static class Attributes extends PeInput.Attributes
	{
		String text;
		Boolean value;
		Object trueValue;
		Object falseValue;
		Object undefinedValue;
		
		@Override
		public Object getRawValue()
		{
			return value;
		}
		
		public void setText(String value)
		{
			this.text = value;
		}

		public String getText()
		{
			return text;
		}
		
		public void setValue(Boolean value)
		{
			this.value = value;
		}
		
		public boolean getValue()
		{
			// A null value reads as false here, while getRawValue still returns null.
			return value != null ? value : false;
		}
		
		public void setTrueValue(Object value)
		{
			trueValue = value;
		}
		
		public void setFalseValue(Object value)
		{
			falseValue = value;
		}
		
		/**
		 * Somente um valor será aceito como indefinido
		 * @param value
		 */
		public void setUndefinedValue(Object value)
		{
			this.undefinedValue = value;
		}
		
		@Override
		public void readData(Map<String, Object> data)
		{
			super.readData(data);
			Object v = data.get("value");
			if(v != null)
			{
				// Converted without the true/false mappings, so only Boolean, Number and String
				// inputs produce a value; any other type sets null.
				value = convertToBoolean(v);
			}
		}
		
		@Override
		protected void writeData(Map<Object, Object> data)
		{
			super.writeData(data);
			if(text != null)
				data.put("text", text);
			// Only a true value is written; false and null are both left out of the data.
			if(Boolean.TRUE.equals(value))
				data.put("value", value);
		}
	}

	protected Object trueValue;
	protected Object falseValue;
	protected Object undefinedValue;
	
	public PeCheckInput(final String plabel)
	{
		this(new Attributes() {{
			setLabel(plabel);
		}});
	}
	
	public PeCheckInput(final String plabel, final Boolean pchecked)
	{
		this(new Attributes() {{
			setLabel(plabel);
			setValue(pchecked);
		}});
	}

	public PeCheckInput(Attributes attrs)
	{
		super(attrs);
	}
	
	@Override
	protected void create(Attributes attrs)
	{
		FacesHack.response(this).pushNew(getId(), "CheckInput", attrs);
		if(attrs != null)
		{
			// The mappings are copied before super.create so they are on the instance from then
			// on; null attrs leaves them null.
			trueValue = attrs.trueValue;
			falseValue = attrs.falseValue;
			undefinedValue = attrs.undefinedValue;
		}
		super.create(attrs);
	}

	@Override
	public void setAttributes(Attributes attrs)
	{
		super.setAttributes(attrs);
	}
	
	private static Boolean convertToBoolean(Object value)
	{
		return convertToBoolean(value, null, null);
	}
	
	private static Boolean convertToBoolean(Object value, Object trueValue, Object falseValue)
	{
		// Mappings win over the type rules, and trueValue is tested first, so a value equal to
		// both mappings gives true.
		if(value != null && value.equals(trueValue))
			return true;
		if(value != null && value.equals(falseValue))
			return false;
		
		if(value instanceof Boolean)
			return (Boolean)value;
		
		// Any non-zero number is true: 0.0 gives false, 2 gives true.
		if(value instanceof Number)
			return ((Number)value).doubleValue() != 0 ? true : false;
		
		
		// An empty string or "true" in any case gives true; every other string gives false, so
		// "yes" gives false.
		if(value instanceof String)
			return value == null || "".equals(value) || "true".equalsIgnoreCase((String)value) ?
					true : false;
		
		return null;
	}
	
	@Override
	protected Object adaptValue(Object value)
	{
		// The undefined marker is checked before the mappings, so it yields null even if it also
		// equals trueValue or falseValue.
		if(value != null && value.equals(undefinedValue))
			return null;
		return convertToBoolean(value, trueValue, falseValue);
	}
	
	public void setValue(Boolean value)
	{
		// The last argument is the fire-event flag; setValueSilently passes false to set the same
		// value without firing.
		super.setRawValue(value, null, true);
	}
	
	public void setValueSilently(Boolean value)
	{
		super.setRawValue(value, null, false);
	}
	
	public Boolean getValue()
	{
		return (Boolean)super.getRawValue();
	}
	
	/**
	 * Changing a mapping on the instance affects only values adapted afterwards; the current value
	 * is not reconverted.
	 */
	public void setTrueValue(Object value)
	{
		this.trueValue = value;
	}
	
	public Object getTrueValue()
	{
		return this.trueValue;
	}
	
	public void setFalseValue(Object value)
	{
		this.falseValue = value;
	}
	
	public Object getFalseValue()
	{
		return this.falseValue;
	}
	
	public void setUndefinedValue(Object undefinedValue)
	{
		this.undefinedValue = undefinedValue;
	}
}
