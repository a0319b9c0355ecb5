/*
 * Wraps a Date for a time control. Attributes collects the starting settings, and writeData sends
 * each Date as epoch milliseconds. create pushes a "TimeInput" creation entry carrying those
 * attributes before the base class runs. adaptValue turns incoming Date, Number or String values
 * into a Date or null, and the value setters and getter go through the base raw-value methods.
 */
package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
	This input wraps a java Date value, sent to the client
	in milliseconds.
**/
public class PeTimeInput extends PeInput<PeTimeInput.Attributes>
{
    public static class Attributes extends PeInput.Attributes
    {
        /**
         * Kept as a Date here, but writeData sends only its getTime() long, so the client sees a
         * millisecond count.
         */
        private Date value;
        private Date minValue;
        private Date maxValue;
        private String minText;
        private String maxText;
        private Integer increment;
        /**
         * Set through setListCaption and written under the key "title".
         */
        private String title;
        /**
         * Set through setListHeight and written under the key "maxHeight".
         */
        private Integer maxHeight;
        private Integer listWidth;
        private Integer minListWidth;
        private Boolean editable;
        
		public Object getRawValue()   { return value; }

        public void setValue(Date o)   { value = o; }

        public Date getValue()   { return value; }

        public void setMinValue(Date o)   { minValue = o; }

        public Date getMinValue()   { return minValue; }

        public void setMaxValue(Date o)   { maxValue = o; }

        public Date getMaxValue()   { return maxValue; }

        public void setMinText(String s)   { minText = s; }

        public String getMinText()   { return minText; }

        public void setMaxText(String s)   { maxText = s; }

        public String getMaxText()   { return maxText; }
        
        /**
            Time increment between list entries.
        */
        public void setIncrement(Integer count)    { increment = count; }

        public Integer getIncrement()   { return increment; }

        public void setListCaption(String text)   { title = text; }

        public String getListCaption()   { return title; }

        public void setListHeight(Integer height)   { maxHeight = height; }

        public Integer getListHeight()   { return maxHeight; }

        /**
            Width of the list.
        */
        public void setListWidth(Integer width)   { listWidth = width; }

        public Integer getListWidth()   { return listWidth; }

        public void setListMinWidth(Integer width)
        {
            minListWidth = width;
        }

        public Integer getListMinWidth()   { return minListWidth; }
        
        public void setEditable(Boolean enable)
        {
            editable = enable;
        }

        public Boolean getEditable()   { return editable; }

        public void readData(Map<String,Object> data)
        {
            // Only the base attributes are read from the map here; the time-specific fields keep
            // whatever their setters gave them.
            super.readData(data);
        }

        protected void writeData(Map<Object,Object> data)
        {
            super.writeData(data);
	        // Each entry is written only when its field is non-null, so unset options are absent
	        // from the map. Dates become longs: a Date one hour after the epoch is written as
	        // 3600000.
	        if (value!=null)
	            data.put("value",value.getTime());
	        if (minValue!=null)
	            data.put("minValue",minValue.getTime());
	        if (minText!=null)
	            data.put("minText",minText);
	        if (maxValue!=null)
	            data.put("maxValue",maxValue.getTime());
	        if (maxText!=null)
	            data.put("maxText",maxText);
	        if (increment!=null)
                data.put("increment",increment);
            if (title!=null)
                data.put("title",title);
            if (maxHeight!=null)
                data.put("maxHeight",maxHeight);
            if (listWidth!=null)
                data.put("listWidth",listWidth);
            if (minListWidth!=null)
                data.put("minListWidth",minListWidth);
            if (editable!=null)
                data.put("editable",editable);
        }
    }

    /**
		Construct with no attributes
    */
   	public PeTimeInput()
   	{
   	    super(null);
	}

	/**
		Allow custom control subclasses to construct with specifics
		that implement this Attributes class
    */
   	public PeTimeInput(PeTimeInput.Attributes attrs)
   	{
   		super(attrs);
   	}
   	
	protected void create(PeTimeInput.Attributes attrs)
	{
	    // The creation entry is pushed with attrs before super.create runs, so it comes ahead of
	    // anything the base class pushes.
	    FacesHack.response(this).pushNew(getId(),"TimeInput",attrs);
	    super.create(attrs);
	}

    /**
        @param v source value to be accepted by the value property. Actually
		can be anything - must be converted to Date, if possible
    */
    protected Object adaptValue(Object v)
    {
        // A Date passes through unchanged. A Number is read as epoch milliseconds through
        // longValue, so 90000 gives 90 seconds past the epoch and 1.9 gives 1 ms. A String is
        // parsed with the default-locale time format, and any other type gives null.
        if (v instanceof Date)
            return v;
        else
        if (v instanceof Number)
            return new Date(((Number)v).longValue());
        else
        if (v instanceof String)
        {
            try
            {
                return DateFormat.getTimeInstance().parse((String)v);
            }
            catch (ParseException ex)
            {
            }
            
            // Reached when parsing throws ParseException, so text that does not match the time
            // format becomes null rather than an error.
            return null;
        }
        else
        return null;
    }

	/**
	 * Passes true as the last setRawValue argument, and setValueSilently passes false; nothing
	 * else differs between them.
	 */
	public void setValue(Date value)
	{
	    super.setRawValue(value,null,true);
	}
	
	public void setValueSilently(Date value)
	{
	    super.setRawValue(value,null,false);
	}
	
   	/**
   	 * The cast holds because adaptValue only ever returns a Date or null.
   	 */
   	public Date getValue()   { return (Date)super.getRawValue(); }
   	
}   //  END OF :: CLASS
