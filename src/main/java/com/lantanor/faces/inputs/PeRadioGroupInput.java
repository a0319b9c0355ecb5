/*
 * Radio group control whose options are kept as two parallel lists: labels, which are sent to the
 * client, and typed values, which stay on the server. The selection travels as an index and is
 * held in value. Attributes collect options, type and an initial index before creation. create
 * then takes the attributes' value list and type into the control and pushes a new
 * "RadioGroupInput". Every key passes through convertValue with the current Type, so lookups by
 * key match stored values. prepareEvent turns the index-based change events into value-based ones.
 */
package com.lantanor.faces.inputs;

import com.lantanor.core.PeEventObject;
import com.lantanor.faces.FacesHack;
import com.lantanor.faces.structs.PeHorizontalAlignment;
import com.lantanor.util.NumberUtils;
import com.lantanor.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "unused", "rawtypes" })
public class PeRadioGroupInput extends PeInput<PeRadioGroupInput.Attributes> {

    public static class Attributes extends PeInput.Attributes {

        /**
         * radioLabels and radioValues are appended together, so index i of one matches index i of
         * the other. A null selectedIndex means nothing is selected.
         */
        private Orientation orientation;
        private List<String> radioLabels;	
		@SuppressWarnings("unchecked")
		private List<Object> radioValues;
        private Type type = Type.STRING;
        private Integer selectedIndex;
        
        /**
		 * @deprecated use {@link PeInput.Attributes#setLabel(String)} instead.
		 */
		@Deprecated
		public void setTitle(String text) {
			super.setLabel(text);
		}
		
		/**
		 * @deprecated use {@link PeInput.Attributes#setLabel(String, String)} instead.
		 */
		@Deprecated
		public void setTitle(String text, PeHorizontalAlignment titleAlign) {
			if (titleAlign != null)
				super.setLabel(text, titleAlign.toString());
			else
				super.setLabel(text);
		}
		
		/**
		 * @deprecated use {@link PeInput.Attributes#setLabel(String, String)} instead.
		 */
		@Deprecated
		public void setTitleAlign(PeHorizontalAlignment titleAlign) {
			// With a null alignment the current label is re-sent with ALIGN_LEFT.
			if (titleAlign != null)
				super.setLabel(super.getLabel(), titleAlign.toString());
			else 
				super.setLabel(super.getLabel(), PeHorizontalAlignment.ALIGN_LEFT.toString());
		}
		
		/**
		 * @deprecated use {@link #setOrientation(Orientation)} instead.
		 */
		@Deprecated
		public void setOrientation(int orientation) {
			// Only 0 and 1 are mapped; any other number is ignored.
			switch (orientation) {
				case 0: setOrientation(ORIENTATION_HORIZONTAL); break;
				case 1: setOrientation(ORIENTATION_VERTICAL); break;
			}
		}
		
		/**
		 * @deprecated use {@link #setValue(Object)} instead.
		 */
		@Deprecated
		public void setSelectedByValue(Object key) {
			setValue(key);
		}
		
        public void setType(Type type) {
            // A null type falls back to STRING, and any options already added are reconverted in
            // place. For example, values "1" and "2" become 1 and 2 after switching to INTEGER.
            this.type = type == null ? Type.STRING : type;
            if (radioValues != null) {
				for (int i = 0, iSize = radioValues.size(); i < iSize; i++) {
					radioValues.set(i, PeRadioGroupInput.convertValue(this.type, radioValues.get(i)));
				}
            }
        }

        public Type getType() {
            return type;
        }

        public void setOrientation(Orientation value) {
            this.orientation = value;
        }

        public Orientation getOrientation() {
            return orientation;
        }
        
        @SuppressWarnings("unchecked")
		public void addOption(Object key, String label) {
        	// The lists are created lazily on the first option, and the key is converted with the
        	// type current at this call.
        	if (radioLabels == null)
        		radioLabels = new ArrayList<>();
        	if (radioValues == null)
        		radioValues = new ArrayList<>();
        	 
        	radioLabels.add(label);
        	radioValues.add(PeRadioGroupInput.convertValue(type, key));
        }

        public void setSelectedIndex(int selectedIndex) {
            // The index is cleared first, so any negative or out-of-range index leaves nothing
            // selected. For example, with 3 options, 5 gives null and 2 is kept. The value list
            // takes precedence over the label list for the bounds check.
            this.selectedIndex = null;
            if (selectedIndex >= 0) {
                if (radioValues != null) {
                     this.selectedIndex = selectedIndex < radioValues.size() ? Integer.valueOf(selectedIndex) : null;
                }
                else if (radioLabels != null) {
               		this.selectedIndex = selectedIndex < radioLabels.size() ? Integer.valueOf(selectedIndex) : null;
                }
            }
        }

        @SuppressWarnings("unchecked")
		public void setValue(Object key) {
           	// The key is converted before indexOf so it matches stored values. Without any options
           	// this call does nothing and keeps the current selection.
           	if (radioValues != null) {
	            key = PeRadioGroupInput.convertValue(this.type, key);
				int index = radioValues.indexOf(key);
				if (index != -1) {
					this.selectedIndex = index;
				}
				else {
					this.selectedIndex = null;
				}
            }
        }
        
		@Override
		protected void writeData(Map<Object, Object> data) {
			// Orientation is sent as its ordinal, and only the labels go out as options. The
			// selection is sent as an index and only when values exist.
			super.writeData(data);
			if (this.orientation != null)
				data.put("orientation", orientation.ordinal());
			if (this.radioLabels != null && !this.radioLabels.isEmpty())
				data.put("options", this.radioLabels);
			if (selectedIndex != null && radioValues != null)
				data.put("value", selectedIndex);
		}        

		@Override
		public Integer getRawValue() {
			return selectedIndex;
		}
		
    }

	public static final Orientation ORIENTATION_HORIZONTAL = Orientation.HORIZONTAL;
	public static final Orientation ORIENTATION_VERTICAL = Orientation.VERTICAL;
    // Control-side state: type and radioValues come from the attributes in create, and title is
    // kept for the deprecated title setters.
    private Type type;
    @SuppressWarnings("unchecked")
	private List<Object> radioValues;
	private String title;

    public PeRadioGroupInput(final String alias, String title) {
        // Builds the attributes in an anonymous subclass's instance initializer, so alias and
        // label are set before the attributes reach the constructor.
        this(new Attributes() {{
            setAlias(alias);
            setLabel(title);
        }});
    }

	public PeRadioGroupInput(final String title) {
		this(new Attributes() {{
			setLabel(title);
		}});
	}

	public PeRadioGroupInput(Attributes attrs) {
		super(attrs);
	}

	@SuppressWarnings("unchecked")
	protected void create(Attributes attrs) {
        if (attrs != null) {
            type = attrs.getType();
            radioValues = attrs.radioValues;
            value = attrs.getRawValue();
            title = attrs.getLabel();
        }

        if (type == null) {
            type = Type.STRING;
        }

		if (radioValues == null)
        	radioValues = new ArrayList<>();

		FacesHack.response(this).pushNew(this.getId(), "RadioGroupInput", attrs);
	}

	@Override
	protected Object adaptValue(Object value) {
		// Values arrive as indexes; any Number is truncated to an Integer through intValue, so 2.7
		// becomes 2, and anything else becomes null.
		if (value instanceof Number) {
			//noinspection RedundantCast
			return Integer.valueOf(((Number)value).intValue());
		}
		return null;
	}

	// Normalises a key to the Java type named by Type using the shown NumberUtils and StringUtils
	// casts.
	private static Object convertValue(Type type, Object value) {
		switch (type) {
            case BYTE: return NumberUtils.castToByte(value, null);
            case SHORT: return NumberUtils.castToShort(value, null);
            case INTEGER: return NumberUtils.castToInteger(value, null);
            case LONG: return NumberUtils.castToLong(value, null);
            case FLOAT: return NumberUtils.castToFloat(value, null);
            case DOUBLE: return NumberUtils.castToDouble(value, null);
            case CHARACTER: return  StringUtils.castToCharacter(value);
            case STRING: return StringUtils.castToString(value);
		}

		return null;
	}
	
	/**
	 * @deprecated use {@link PeInput#setLabel(String)} instead 
	 */
	@Deprecated
    public void setTitle(String text) {
        // The title is stored so setTitleAlign can re-send it with a new alignment.
        title = text;
        super.setLabel(text);
    }
    
	/**
	 * @deprecated use {@link PeInput#setLabel(String, String)} instead
	 */
    @Deprecated
    public void setTitle(String text, PeHorizontalAlignment titleAlign) {
    	if (titleAlign != null) {
	        title = text;
	        super.setLabel(text, titleAlign.toString());
    	}
    	else {
    		title = text;
    		super.setLabel(text);
    	}
    }

	@Deprecated
    public void setTitleAlign(PeHorizontalAlignment titleAlign) {
    	if (titleAlign != null) {
    		super.setLabel(title, titleAlign.toString());
    	}
    	else {
    		super.setLabel(title, PeHorizontalAlignment.ALIGN_LEFT.toString());
    	}
    }

    @Deprecated
    public void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
                setOrientation(ORIENTATION_HORIZONTAL);
                break;
            case 1:
                setOrientation(ORIENTATION_VERTICAL);
                break;
        }
   }

	@Deprecated
    public void setListItems(Map<Object, String> options) {
    	setOptions(options);
    }

	@Deprecated
    public void setSelectedByValue(Object key) {
    	setValue(key);
    }

    public void setOrientation(Orientation orientation) {
        if (orientation != null)
            FacesHack.response(this).push(this.getId(), "orientation", orientation.ordinal());
    }

    @SuppressWarnings({ "unchecked" })
	public void setOptions(Map<Object, String> options) {
    	// invoke value changed event if required
    	Object oldValue = this.getValue();
    	// Old value is read before clearing, since getValue needs the old list. The new values are
    	// converted with the current type, and their labels are collected in the map's iteration
    	// order.
    	this.radioValues.clear();
    	List<String> labels = null;
    	if (options != null) {
    		labels = new ArrayList<>(options.size());
    		for (Map.Entry<Object, String> entry : options.entrySet()) {
				this.radioValues.add(convertValue(type, entry.getKey()));
    			labels.add(entry.getValue());
    		}
    	}
    	int selectedIndex = this.getSelectedIndex();
    	// A selection that points past the new option count is reset to -1.
    	if (selectedIndex >= radioValues.size()) {
    		value = -1;
    	}
    	
		Object newValue = this.getValue();
    	// A change event is raised only when something was selected and the value at the selected
    	// index now differs. For example, if "b" sat at index 1 and the new options put "c" there,
    	// the event reports oldValue "b" and newValue "c".
    	if (oldValue != null && !oldValue.equals(newValue)) {
    		PeEventObject event = new PeEventObject(this);
    		event.setObject("oldIndex", selectedIndex);
    		event.setObject("oldValue", oldValue);
    		event.setObject("newIndex", value);
    		event.setObject("newValue", newValue);
    		fireEvent(VALUE_CHANGED, event);
    	}
    	// A null options map clears the values and pushes null labels.
    	FacesHack.response(this).push(this.getId(), "options", labels);
    }

    public void addOption(Object key, String label) {
		// A null key stores the label itself as the option's value.
		if (key != null) {
			this.radioValues.add(convertValue(type, key));
		}
		else {
			this.radioValues.add(label);
		}
    	FacesHack.response(this).push(this.getId(), "option", label);
    }

	public void setOptionLabel(int index, String text) {
   		// Only the label is pushed; no range check is made here and the values list is unchanged.
   		FacesHack.response(this).push(this.getId(), "optionLabel", new Object[] { Integer.valueOf(index), text });
    }

	public void setOptionLabel(Object key, String text) {
		int index = radioValues.indexOf(convertValue(type, key));
		if (index > -1) {
			setOptionLabel(index, text);
		}
	}

    public void removeOption(int index) {
    	// Out-of-range indexes are ignored. If the selection was at or after the removed index, it
    	// is reset to -1 and a change event reports the old index and value with new index -1.
    	if (index > -1 && index < this.radioValues.size()) {
    		Object oldValue = getValue();
			FacesHack.response(this).push(this.getId(), "removeOption", index);
			this.radioValues.remove(index);
			if (getSelectedIndex() >= index) {
	    		PeEventObject event = new PeEventObject(this);
	    		event.setInteger("oldIndex", getSelectedIndex());
	    		event.setObject("oldValue", oldValue);
				this.value = -1;
	    		event.setInteger("newIndex", -1);
	    		event.setObject("newValue", null);
	    		fireEvent(VALUE_CHANGED, event);
			}
    	}
    }

	public void removeOption(Object key) {
		int index = radioValues.indexOf(convertValue(type, key));
		if (index > -1) {
			removeOption(index);
		}
	}

    public void setSelectedIndex(int index) {
		// Any index outside the options, including -1, resets the selection to null with index -1.
		if (radioValues != null && index >= 0 && index < radioValues.size()) {
			try {
				setRawValue(index, index, null, true);
			}
			catch (IndexOutOfBoundsException exn) {
				setRawValue(null, -1, null, true); // no error, just reset
			}
		}
		else {
    		setRawValue(null, -1, null, true);  // no error, just reset
		}
    }

    public int getSelectedIndex() {
    	// Any value that is not a Number, null included, reads as -1.
    	if (value instanceof Number)
    		return ((Number)value).intValue();
    	return -1;
    }

	public void setValue(Object key) {
		// A key not among the options gives indexOf -1, which setSelectedIndex turns into a reset.
		if (radioValues != null) {
			Object newValue = convertValue(type, key);
			setSelectedIndex(radioValues.indexOf(newValue));
		}
        else {
            setSelectedIndex(-1);
        }
    }

    public Object getValue() {
        int index = getSelectedIndex();
    	// Maps the selected index to its typed value, or null when nothing is selected.
    	return index == -1 ? null : radioValues.get(index);
    }

    public String getStringValue() {
        // These convert the selected value with null as the fallback, so no selection yields null.
        return StringUtils.castToString(getValue(), null);
    }

    public Integer getIntegerValue() {
        return NumberUtils.castToInteger(getValue(), null);
    }

    public Double getDoubleValue() {
        return NumberUtils.castToDouble(getValue(), null);
    }

	@Override
	void prepareEvent(Map<Object, Object> data, PeEventObject event) {
		super.prepareEvent(data, event);

		// the event carries indexes; map them to the option values
		Integer newIndex = event.getInteger("newValue");
		if (newIndex != null) {
			if (newIndex > -1 && newIndex < radioValues.size()) {
				event.setObject("newValue", radioValues.get(newIndex));
			}
			else {
				event.setObject("newValue", null);
			}
			event.setInteger("newIndex", newIndex);
		}
		else {
			event.setInteger("newIndex", -1);
		}

		Integer oldIndex = event.getInteger("oldValue");
		if (oldIndex != null) {
			if (oldIndex > -1 && oldIndex < radioValues.size()) {
				event.setObject("oldValue", radioValues.get(oldIndex));
			}
			else {
				event.setObject("oldValue", null);
			}
			event.setInteger("oldIndex", oldIndex);
		}
		else {
			event.setInteger("oldIndex", -1);
		}
	}


	// Chooses how convertValue normalises option keys; STRING is the default.
	public enum Type implements Serializable {
        BYTE,
        SHORT,
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE,
        CHARACTER,
        STRING
    }

    // Sent as its ordinal, so HORIZONTAL is 0 and VERTICAL is 1, matching the deprecated int
    // setter.
    public enum Orientation implements Serializable {
        HORIZONTAL,
        VERTICAL
    }

}
