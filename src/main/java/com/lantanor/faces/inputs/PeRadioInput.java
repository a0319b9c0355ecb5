package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.Map;

//--------------------------------------------------------------------------
/**
	PeRadioInput is an input wrapper that assumes a 
	boolean value type.
**/
public class PeRadioInput extends PeInput<PeRadioInput.Attributes>
{
    private Object trueValue;
    private Object falseValue;

    /**
     * Attributes for a radio control. trueValue and falseValue are never read from or written to
     * the data map; create copies them onto the control instead.
     */
    public static class Attributes extends PeInput.Attributes
    {
        Boolean value;
        Object trueValue;
        Object falseValue;
        String groupName;
        
		public Object getRawValue()   { return value; }
        
		public void setValue(Boolean checked)   { this.value = checked; }
		
		/**
		 * An unset value reads as false, so a button built without a checked state reports
		 * unchecked.
		 */
		public boolean getValue()        { return (value!=null) ? value.booleanValue() : false; }
		
		/**
			Value to be set to source when this item is selected.
		*/
		public void setTrueValue(Object v)   { trueValue = v; }
		
		/**
			Value to be set to source when this item not is selected.
		*/
		public void setFalseValue(Object v)  { falseValue = v; }
		
		/**
			These radio buttons belong to a group whose name is the given value.
		*/
		public void setGroupName(String s)  { groupName = s; }
        
        public void readData(Map<String,Object> data)
        {
            super.readData(data);
            Object y = data.get("value");
            // Any non-null entry replaces the value. A type convertToBoolean cannot handle, such
            // as a list, sets the value back to null.
            if (y!=null) value = PeRadioInput.convertToBoolean(y);
            y = data.get("groupName");
            if (y instanceof String) groupName = (String)y;
        }
        
        protected void writeData(Map<Object,Object> data)
        {
            super.writeData(data);
            if (value!=null) data.put("value",value);
            if (groupName!=null) data.put("groupName",groupName);
        }
    }


   	public PeRadioInput(String plabel)
   	{
   		// The value is left null here, so the button starts out unchecked.
   		this(new Attributes()
   			{{
   				setLabel(plabel);
   			}});
   	}

	//	CONSTRUCT
   	public PeRadioInput(String plabel,Boolean pchecked)
   	{
   		this(new Attributes()
   			{{
   				setLabel(plabel);
   				setValue(pchecked);
   			}});
   	}


	//	CONSTRUCT
   	public PeRadioInput(PeRadioInput.Attributes attrs)
   	{
   		super(attrs);
   	}
   	
	protected void create(PeRadioInput.Attributes attrs)
	{
	    FacesHack.response(this).pushNew(getId(),"RadioInput",attrs);
	    
	    //  ALSO KEEP TRUE/FALSE VALUES ON THE CONTROL
	    if (attrs!=null)
	    {
	        // writeData never sends these two values, so the control keeps its own copies. With
	        // null attrs, the values already held are left as they are.
	        trueValue = attrs.trueValue;
	        falseValue = attrs.falseValue;
	    }
	    
	    super.create(attrs);
	}

    /**
		Convert arbitrary object that hasn't been matched to either trueValue or
		falseValue to a boolean
    */ 
    private static Boolean convertToBoolean(Object v)
    {
	    // A number counts as true when non-zero: 2 and -0.5 give TRUE, 0 gives FALSE. A string
	    // gives TRUE only for "true" in any case, so "1" or "yes" give FALSE. Any other type gives
	    // null.
	    if (v instanceof Boolean)
	        return (Boolean)v;
	    else
        if (v instanceof Number)
	        return (((Number)v).doubleValue()!=0.0d)?Boolean.TRUE:Boolean.FALSE;
	    else
	    if (v instanceof String)
	        return (((String)v).equalsIgnoreCase("true"))?Boolean.TRUE:Boolean.FALSE;
	    else
	    return null;
    }

	/**
		@param v source value to be accepted by the value property. Actually
		can be anything - must be converted to Boolean, if possible
	*/
	protected Object adaptValue(Object v)
	{
	    return convertToBoolean(v);
	}

	public void setValue(Boolean value)  { super.setRawValue(value,null,true); }
	
	/**
	 * Same as setValue, except that false is passed as the last setRawValue argument.
	 */
	public void setValueSilently(Boolean value)  { super.setRawValue(value,null,false); }
	
	public void setTrueValue(Object object)  { trueValue=object; }

 	public Object getTrueValue()   { return trueValue; }

	public void setFalseValue(Object object)  { falseValue=object; }

 	public Object getFalseValue()   { return falseValue; }

	/**
		@return whether or not button is checked
	*/
	public Boolean getValue()   { return (Boolean)super.getRawValue(); }
	
	
}
