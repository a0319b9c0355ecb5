package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.Map;

/**
	This control represents a single line text box control.
*/
public class PeTextInput extends PeInput<PeTextInput.Attributes>
{
    /**
     * writeData sends the constant name and readData maps it back with valueOf, so these names are
     * the data format. An unknown or differently cased name makes readData throw
     * IllegalArgumentException.
     */
    public enum Validator { email,url,alpha,alphanum };
    
    /**
     * Aliases for the enum constants; each one is the same instance as its Validator value.
     */
    public static final Validator EMAIL = Validator.email;
    public static final Validator 	URL = Validator.url;
    public static final Validator ALPHA = Validator.alpha;
    public static final Validator ALPHANUM = Validator.alphanum;
    
    public static class Attributes extends PeInput.Attributes
    {
        String value;
        Validator validator;
        String customValidator;
        String customValidatorHint;
        String keyFilter;
        Integer minLength;
        Integer maxLength;
        String minLengthHint;
        String maxLengthHint;
        Boolean password;

		public Object getRawValue()   { return value; }
        
		public void setValue(String text)   { this.value = text; }
		
        public String getValue()   { return value; }

        public void setValidator(Validator v)   { this.validator = v; }
        
        public Validator getValidator()   { return validator; }
        
        /**        
            @param regexp string of the regular expression value is to pass
            @param hint a status text to be displayed is the value doesn't validate. not mandatory!!!
        **/
        public void setCustomValidator(String regexp,String hint)
        {
            customValidator = regexp;
            customValidatorHint = hint;
        }
        
        public String getCustomValidator()  { return customValidator; }
        
        public String getCustomValidatorHint()  { return customValidatorHint; }
        
        /**
            Only characters that pass this match will be entered into text box. 
            @param regexp string of the regular expression on a single character
            basis.
        */
        public void setKeyFilter(String regexp)
        {
            keyFilter = regexp;
        }
        
        /**
            Minimum character length.
        */
        public void setMinLength(Integer len)
        {
            minLength = len;
        }

        /**
            Minimum character length paired with a custom hint string for when
            length validation check fails.
        */
		public void setMinLength(Integer len,String hint)
        {
            minLength = len;
            minLengthHint = hint;
        }
        
        /**
         * An unset minimum reads as 0, meaning no lower bound.
         */
        public int getMinLength() { return (minLength==null)?0:minLength; }
        
        /**
            Maximum character length
        */
        public void setMaxLength(Integer len)
        {
            maxLength = len;
        }

        /**
            Maximum character length paired with a custom hint string for when
            length validation check fails.
        */
        public void setMaxLength(Integer len,String hint)
        {
            maxLength = len;
            maxLengthHint = hint;
        }

	    /**
	     * An unset maximum reads as Integer.MAX_VALUE, meaning no upper bound.
	     */
	    public int getMaxLength() { return (maxLength==null)?Integer.MAX_VALUE:maxLength; }

        public void setMinLengthHint(String text)    { this.minLengthHint = text; }

        public String getMinLengthHint()    { return minLengthHint; }
        
        public void setMaxLengthHint(String text)    { this.maxLengthHint = text; }
        
        public String getMaxLengthHint()    { return maxLengthHint; }
        
        public void setPasswordMode(Boolean enable)
        {
            password = enable;
        }
        
        /**
         * An unset password flag reads as false.
         */
        public boolean isPasswordMode()   { return (password==null)?false:password; }

        /**
         * Each key overwrites its field only when present with the expected type. Absent or
         * mistyped keys leave earlier values untouched.
         */
        public void readData(Map<String,Object> data)
        {
            super.readData(data);
            Object y = data.get("value");
            // Any non-null value is stored as its toString text, so the Integer 42 becomes "42".
            if (y!=null) setValue(PeTextInput.convertToString(y));
            y = data.get("validator");
            if (y instanceof String) setValidator(Validator.valueOf((String)y));
            y = data.get("customValidator");
            if (y instanceof String)
            {
                String exp = (String)y;
                //	TRY FOR MATCHING HINT TEXT
                y = data.get("customValidatorHint");
                // A missing or non-String hint clears any earlier customValidatorHint.
                if (y instanceof String)
                    setCustomValidator(exp,(String)y);
                else
                    setCustomValidator(exp,null);
            }
            y = data.get("keyFilter");
            if (y instanceof String)  keyFilter = (String)y;
            //	LENGTHS
            y = data.get("minLength");
            // intValue truncates, so 5.9 becomes 5. The one-argument setter leaves any existing
            // hint unchanged.
            if (y instanceof Number)  setMinLength(((Number)y).intValue());
            y = data.get("maxLength");
            if (y instanceof Number) setMaxLength(((Number)y).intValue());
            //	MESSAGING
            y = data.get("minLengthHint");
            if (y instanceof String)  setMinLengthHint((String)y);
            y = data.get("maxLengthHint");
            if (y instanceof String) setMaxLengthHint((String)y);
            y = data.get("password");
            if (y instanceof Boolean)
            {
                password = (Boolean)y;
            }
        }   //	END OF :READDATA
        
        protected void writeData(Map<Object,Object> data)
        {
            super.writeData(data);
            if (value!=null) data.put("value",value);
            if (validator!=null) data.put("validator",validator.toString());
            if (customValidator!=null)
            {
                data.put("customValidator",customValidator);
                // The hint is sent only together with a custom validator; a hint set without one
                // is dropped.
                if (customValidatorHint!=null) data.put("customValidatorHint",customValidatorHint);
            }
            if (keyFilter!=null) data.put("keyFilter",keyFilter);
            if (minLength!=null) data.put("minLength",minLength);
            if (maxLength!=null) data.put("maxLength",maxLength);
            if (minLengthHint!=null) data.put("minLengthHint",minLengthHint);
            if (maxLengthHint!=null) data.put("maxLengthHint",maxLengthHint);
            if (password!=null) data.put("password",password);
        }   //  END OF :WRITEDATA
    }   //  END OF : CLASS ATTRIBUTES

    /**
		Construct with no attributes
    */
    public PeTextInput()
    {
        super(null);
    }

    /**
		Allow custom control subclasses to construct with specifics
		that implement this Attributes class
    */
    public PeTextInput(Attributes attrs)
    {
        super(attrs);
    }

    protected void create(PeTextInput.Attributes attrs)
    {
	    FacesHack.response(this).pushNew(getId(),"TextInput",attrs);
	    super.create(attrs);
    }

    public void setMinLength(int length)
    {
        setMinLength(length,(String)null);
    }

	/**
	 * This updates the client control through the response, not this object's Attributes. With a
	 * hint the payload is the pair [length, hint]; without one it is the bare length, such as 8.
	 */
	public void setMinLength(int length,String hint)
    {
        if (hint!=null)
    		FacesHack.response(this).push(getId(),"minLength",new Object[]{length,hint});
        else
    		FacesHack.response(this).push(getId(),"minLength",length);
    }

    public void setMaxLength(int length)
    {
        setMaxLength(length,(String)null);
    }
    
    /**
     * Same payload rules as setMinLength: [length, hint] when a hint is given, otherwise just the
     * length.
     */
    public void setMaxLength(int length,String hint)
    {
        if (hint!=null)
    		FacesHack.response(this).push(getId(),"maxLength",new Object[]{length,hint});
        else
    		FacesHack.response(this).push(getId(),"maxLength",length);
    }

    public void setMinLengthHint(String text)
    {
        // Pushes the hint on its own, without a length.
        FacesHack.response(this).push(getId(),"minLengthHint",text);
    }
    
    public void setMaxLengthHint(String text)
    {
        FacesHack.response(this).push(getId(),"maxLengthHint",text);
    }

    /**
        Enable or disable password mode. In this mode text entered to
        input box is obscured
    */
    public void setPasswordMode(boolean enable)
    {
        // Like the other control setters, this pushes to the response and does not change
        // Attributes.isPasswordMode.
        FacesHack.response(this).push(getId(),"password",enable);
    }
	
    /**
		Try to get a String out of the value.
		Used by readData and adaptValue
    */
    static String convertToString(Object value)
    {
	    // Strings pass through unchanged and null stays null, so an absent value never becomes the
	    // text "null".
	    if (value instanceof String)
	        return (String)value;
	    else
	    if (value!=null)
            return value.toString();
        else
            return null;
    }
    
	/**
		@param v source value to be accepted by the value property. Actually
		can be anything - must be converted to String, if possible
	*/
	protected Object adaptValue(Object v)
	{
	    return PeTextInput.convertToString(v);
	}
	
	public void setValue(String text)
	{
		super.setRawValue(text,null,true);
	}
	
	public void setValueSilently(String text)
	{
		super.setRawValue(text,null,false);
	}

    public String getValue()   { return (String)super.getRawValue(); }
	
}   //  END OF : CLASS
