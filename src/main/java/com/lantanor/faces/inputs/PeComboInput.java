/*
 * Server-side combo box whose value is converted to one configured Type. Its list is filled either
 * from a fixed code-to-text map or on demand by a DATA_PROVIDER listener. Attributes holds the
 * initial state and writes it, leaving out nulls, for the "ComboInput" widget that create
 * registers. When the client requests data, dispatch gathers query, start and limit, asks the
 * provider listener, and pushes a normalised total-and-data map back. Setting a code without
 * display text also asks that listener for the matching text, requesting one row starting at 0.
 */
package com.lantanor.faces.inputs;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.FacesHack;
import com.lantanor.faces.providers.PeDataProvider;
import com.lantanor.faces.structs.PeViewFields;
import com.lantanor.util.NumberUtils;
import com.lantanor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeComboInput extends PeInput<PeComboInput.Attributes>
{
	public static enum Type
	{
		BYTE,
		SHORT,
		INTEGER,
		LONG,
		FLOAT,
		DOUBLE,
		CHARACTER,
		STRING
	}
	
	/**
	 * Event selector for list-data requests; dispatch tests it as a bit, so any selector with bit
	 * 2 set triggers a data request.
	 */
	public static final Integer DATA_PROVIDER = 2;

	@Deprecated
	public static class Fields extends PeViewFields
	{
		
	}
	
	public static class Attributes extends PeInput.Attributes
	{
		/**
		 * Defaults to STRING; setType maps null back to STRING.
		 */
		Type type = Type.STRING;
		Object value;
		Integer listMaxHeight;
		Integer listMinWidth;
		Boolean editable;
		Integer listPageSize;
		Boolean listResizable;
		Boolean forceSelection;
		Map<Object, String> items;
		PeViewFields fields;
		String listTemplate;
		String itemSelector;
		
		public void setType(Type type)
		{
			this.type = type == null ? Type.STRING : type;
			// An existing value is reconverted, so calling setType after setValue still leaves the
			// value in the new type.
			if(value != null)
				value = convertValue(this.type, value);
		}
		
		public Type getType()
		{
			return type;
		}
		
		public void setValue(Object value)
		{
			// Converted with the type in force at this moment; a later setType converts it again.
			this.value = convertValue(type, value);
		}
		
		public Byte getByteValue()
		{
			// Each typed getter converts the stored value anew on every call and leaves the stored
			// value unchanged.
			return (Byte)convertValue(Type.BYTE, value);
		}
		
		public Short getShortValue()
		{
			return (Short)convertValue(Type.SHORT, value);
		}
		
		public Integer getIntegerValue()
		{
			return (Integer)convertValue(Type.INTEGER, value);
		}
		
		public Long getLongValue()
		{
			return (Long)convertValue(Type.LONG, value);
		}
		
		public Float getFloatValue()
		{
			return (Float)convertValue(Type.FLOAT, value);
		}
		
		public Double getDoubleValue()
		{
			return (Double)convertValue(Type.DOUBLE, value);
		}
		
		public Character getCharacterValue()
		{
			return (Character)convertValue(Type.CHARACTER, value);
		}
		
		public String getStringValue()
		{
			return (String)convertValue(Type.STRING, value);
		}
		
		public Object getValue()
		{
			return value;
		}
		
		@Override
		public Object getRawValue()
		{
			return value;
		}
		
		public void setListHeight(Integer height)
		{
			listMaxHeight = height;
		}
		
		public Integer getListHeight()
		{
			return listMaxHeight;
		}
		
		public void setListMinWidth(Integer width)
		{
			listMinWidth = width;
		}
		
		public Integer getListMinWidth()
		{
			return listMinWidth;
		}
		
		public void setEditable(Boolean enable)
		{
			this.editable = enable;
		}
		
		public boolean isEditable()
		{
			return editable == null ? false : editable;
		}
		
		public void setListPageSize(Integer size)
		{
			listPageSize = size;
		}
		
		public int getListPageSize()
		{
			return listPageSize == null ? 0 : listPageSize;
		}
		
		public void setListResizable(Boolean enable)
		{
			listResizable = enable;
		}
		
		public boolean isListResizable()
		{
			return listResizable == null ? false : listResizable;
		}
		
		public void setForceSelection(Boolean enable)
		{
			forceSelection = enable;
		}
		
		public boolean getForceSelection()
		{
			return forceSelection == null ? false : forceSelection;
		}

		public void setListItems(Map<Object, String> data)
		{
			items = data;
			// A fixed item map and a data provider exclude each other: setting items removes the
			// DATA_PROVIDER listener, and the setEventListener override below clears items once a
			// provider is set, so whichever is set last wins.
			super.setEventListener(DATA_PROVIDER, null);
		}
		
		public Map<Object, String> getListItems()
		{
			return items;
		}
		
		public void setListItems(String[] data)
		{
			// Array positions become keys in insertion order, so {"A","B"} maps 0 to "A" and 1 to
			// "B"; a null array throws NullPointerException.
			Map<Object, String> options = new LinkedHashMap<>();
			for(int i = 0, iSize = data.length; i < iSize; i++)
				options.put(i, data[i]);
			setListItems(options);
		}

		/**
		 * Configura a template de renderização dos itens da lista
		 * @param htmlTemplate
		 * @param itemSelector Seletor do item
		 */
		public void setListTemplate(String htmlTemplate, String itemSelector)
		{
			listTemplate = htmlTemplate;
			this.itemSelector = itemSelector;
		}
		
		public void setFields(PeViewFields fields)
		{
			// The passed fields object is modified in place: code and text are added if missing,
			// so whatever is sent always includes both.
			if(fields != null)
			{
				if(!fields.has("code"))
					fields.addField("code");
				if(!fields.has("text"))
					fields.addField("text");
			}
			this.fields = fields;
		}
		
		@Override
		public IPeEventListener setEventListener(Integer selector, IPeEventListener listener)
		{
			IPeEventListener result = super.setEventListener(selector, listener);
			// Checked after the listener is stored, so passing a null provider leaves items
			// untouched.
			if(getEventListener(DATA_PROVIDER) != null)
				items = null;
			return result;
		}
		
		@Override
		public void readData(Map<String, Object> values)
		{
			super.readData(values);
		}
		
		@Override
		protected void writeData(Map<Object, Object> data)
		{
			super.writeData(data);
			if(value != null)
				data.put("value", value);
			// Attribute names differ from the keys written: listMaxHeight goes out as maxHeight
			// and listMinWidth as minListWidth.
			if(listMaxHeight != null)
				data.put("maxHeight", listMaxHeight);
			if(listMinWidth != null)
				data.put("minListWidth", listMinWidth);
			if(editable != null)
				data.put("editable", editable);
			if(listResizable != null)
				data.put("resizable", listResizable);
			if(forceSelection != null)
				data.put("forceSelection", forceSelection);
			if(listPageSize != null)
				data.put("pageSize", listPageSize);
			if(items != null)
				data.put("items", items);
			// itemSelector and fields are written only together with a template; without one they
			// are dropped.
			if(listTemplate != null)
			{
				data.put("template", listTemplate);
				if(itemSelector != null)
					data.put("itemSelector", itemSelector);
				if(fields != null)
					data.put("fields", fields.getData());
			}
		}
	}
	
	protected Type type = Type.STRING;

	public PeComboInput()
	{
		// With null attributes the type stays at its STRING default.
		super(null);
	}
	
	public PeComboInput(Attributes attrs)
	{
		super(attrs);
		// The type is read once the superclass constructor returns, falling back to STRING for
		// null attributes.
		type = attrs == null ? Type.STRING : attrs.getType();
	}
	
	@Override
	protected void create(Attributes attrs)
	{
		FacesHack.response(this).pushNew(getId(), "ComboInput", attrs);
		super.create(attrs);
	}
	
	@Override
	protected Object adaptValue(Object value)
	{
		// Every incoming value is converted to the configured type.
		return convertValue(type, value);
	}
	
	protected static Object convertValue(Type type, Object value)
	{
		// A null type throws NullPointerException from this switch.
		switch(type)
		{
			case BYTE:
				return NumberUtils.castToByte(value, null);
			case SHORT:
				return NumberUtils.castToShort(value, null);
			case INTEGER:
				return NumberUtils.castToInteger(value, null);
			case LONG:
				return NumberUtils.castToLong(value, null);
			case FLOAT:
				return NumberUtils.castToFloat(value, null);
			case DOUBLE:
				return NumberUtils.castToDouble(value, null);
			case CHARACTER:
				return StringUtils.castToCharacter(value);
			case STRING:
				return StringUtils.castToString(value);
		}
		return null;
	}
	
	public Byte getByteValue()
	{
		return (Byte)convertValue(Type.BYTE, super.getRawValue());
	}
	
	public Short getShortValue()
	{
		return (Short)convertValue(Type.SHORT, super.getRawValue());
	}
	
	public Integer getIntegerValue()
	{
		return (Integer)convertValue(Type.INTEGER, super.getRawValue());
	}
	
	public Long getLongValue()
	{
		return (Long)convertValue(Type.LONG, super.getRawValue());
	}
	
	public Float getFloatValue()
	{
		return (Float)convertValue(Type.FLOAT, super.getRawValue());
	}
	
	public Double getDoubleValue()
	{
		return (Double)convertValue(Type.DOUBLE, super.getRawValue());
	}
	
	public Character getCharacterValue()
	{
		return (Character)convertValue(Type.CHARACTER, super.getRawValue());
	}
	
	public String getStringValue()
	{
		return (String)convertValue(Type.STRING, super.getRawValue());
	}
	
	public Object getValue()
	{
		return super.getRawValue();
	}
	
	public void setValue(Object value)
	{
		setValue(value, null);
	}
	
	/**
	 * Configura um par código/texto para o componente
	 * @param code
	 * @param text Informe nulo para indicar que a pesquisa deve ser feita através do componente remoto
	 */
	public void setValue(Object code, String text)
	{
		// Fires change events; setValueSilently passes false to suppress them.
		super.setRawValue(code, text, true);
	}
	
	/**
	 * Configura um par código/texto para o componente silenciando os eventos
	 * @param code
	 * @param text Informe nulo para indicar que a pesquisa deve ser feita através do componente remoto
	 */
	public void setValueSilently(Object code, String text)
	{
		super.setRawValue(code, text, false);
	}
	
	@Override
	void setRawValue(Object localValue, Object remoteValue, Object displayValue, boolean fireEvent)
	{
		// The lookup runs only when a code is given without display text; with text, or with a
		// null code, the values go straight to the superclass.
		if(localValue != null && displayValue == null)
		{
			IPeEventListener listener = getEventListener(DATA_PROVIDER);
			if(listener != null)
			{
				PeEventObject eventObject = new PeEventObject(this);
				// Asks the provider for one row starting at 0, keyed by the code under "value";
				// the listener's answer is then read from "result".
				eventObject.setInteger("start", 0);
				eventObject.setInteger("limit", 1);
				eventObject.setObject("value", localValue);
				listener.handleEvent(eventObject);
				Object model = eventObject.getObject("result");
				// A data provider answer is reduced to its first option, while a map answer is
				// used as it is; its "text" entry, if present, becomes the display value, and
				// otherwise the display value stays null.
				if(model instanceof PeDataProvider)
				{
					PeDataProvider provider = (PeDataProvider)model;
					model = provider.createOption(0);
				}
				if(model instanceof Map)
				{
					Object text = ((Map<?,?>)model).get("text");
					if(text != null)
						displayValue = text.toString();
				}
			}
		}
		super.setRawValue(localValue, remoteValue, displayValue, fireEvent);
	}
	
	public void setListItems(Map<Object, String> data)
	{
		// Pushed straight to the client; the attributes' items are not updated.
		FacesHack.response(this).push(getId(), "items", data);
	}
	
	@Override
	public String getEventName(Integer selector)
	{
		if(selector.equals(DATA_PROVIDER))
			return "dataProvider";
		return super.getEventName(selector);
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data)
	{
		super.dispatch(selector, data);
		// The superclass handles the selector first; this block then serves list data.
		if((selector & DATA_PROVIDER) != 0)
		{
			String query = null;
			int start = 0;
			// These defaults hold when the client omits a field or sends the wrong type; for
			// example, a limit sent as a String is ignored and 5 is used.
			int limit = 5;

			Object v = data.get("query");
			if(v instanceof String)
				query = (String)v;
			
			v = data.get("start");
			if(v instanceof Number)
				start = ((Number)v).intValue();
			
			v = data.get("limit");
			if(v instanceof Number)
				limit = ((Number)v).intValue();
			
			Map<Object, Object> result = null;
			IPeEventListener listener = getEventListener(DATA_PROVIDER);
			if(listener != null)
			{
				PeEventObject eventObject = new PeEventObject(this);
				eventObject.setString("query", query);
				eventObject.setInteger("start", start);
				eventObject.setInteger("limit", limit);
				eventObject.setObject("value", getRawValue());
				listener.handleEvent(eventObject);
				Object model = eventObject.getObject("result");
				if(model instanceof PeDataProvider)
					result = mountData((PeDataProvider)model);
				else if(model instanceof Map)
					result = (Map<Object, Object>)model;
			}
			// Normalises the reply: no result gives total 0 and empty data; a missing total is
			// filled from the data list size, so three rows give total 3; a missing total with
			// non-list data, or a total with null data, resets both to empty. A map returned by
			// the listener is modified in place.
			if(result == null)
			{
				result = new HashMap<Object, Object>();
				result.put("total", 0);
				result.put("data", new ArrayList<>());
			}
			else
			{
				Object total = result.get("total");
				Object values = result.get("data");
				if(total == null)
				{
					if(values instanceof List)
						result.put("total", ((List<?>)values).size());
					else
					{
						result.put("total", 0);
						result.put("data", new ArrayList<>());
					}
				}
				else if(values == null)
				{
					result.put("total", 0);
					result.put("data", new ArrayList<>());
				}
			}
			
			// The reply is always pushed, even when no provider listener exists, in which case the
			// client gets an empty page.
			FacesHack.response(this).push(getId(), "data", result);
		}
	}
	
	private Map<Object, Object> mountData(PeDataProvider model)
	{
		Map<Object, Object> result = new HashMap<Object, Object>();
		result.put("total", model.getTotal());
		List<Object> data = new ArrayList<Object>(model.getPageSize());
		// Options are read from index 0 up to the page size and stop at the first null, so page
		// size 10 with createOption(3) null yields 3 rows; the request's start and limit reach
		// only the listener, through the event.
		for(int i = 0, iSize = model.getPageSize(); i < iSize; i++)
		{
			Map<String, Object> option = model.createOption(i);
			if(option == null)
				break;
			data.add(option);
		}
		result.put("data", data);
		return result;
	}
	
	public void clearCurrentValue()
	{
		// Only tells the client to clear its value; the server-side raw value is not changed here.
		FacesHack.response(this).push(getId(), "clearValue");
	}
}
