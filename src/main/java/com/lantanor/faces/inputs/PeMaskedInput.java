package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.HashMap;
import java.util.Map;

/**
 * A facade of the control that allows the masking of the edited value.
 */
public class PeMaskedInput extends PeInput<PeMaskedInput.Attributes> {

    /**
     * The attributes expected by the input field.
     * 
     * @see PeMaskedInput
     */
    public static class Attributes extends PeTextInput.Attributes {

        private String maskExpression;

        private Character maskPlaceholder;

        private Boolean maskMergeValue;

        /**
         * Return the string containing the masking expression.
         * 
         * @return See #setMask
         */
        public String getMask() {
            return maskExpression;
        }

        /**
         * Set the string containing the masking expression.
         * 
         * @param expression
         *          The combination of the masking letters and the punctuation characters with which the fields are concatenated.
         */
        public void setMask(String expression) {
            // The placeholder and merge mode are cleared, so writeData falls back to the plain
            // string form.
            this.maskExpression = expression;
            this.maskPlaceholder = null;
            this.maskMergeValue = null;
        }

        /**
         * Set the string with the masking characters and the masking placeholder character
         * 
         * @param expression
         *          The combination of the masking letters and the punctuation characters
         * @param placeHolder
         *          The placeholder character
         */
        public void setMask(String expression, Character placeHolder) {
            this.maskExpression = expression;
            this.maskPlaceholder = placeHolder;
            this.maskMergeValue = null;
        }

        /**
         * Set the string with the masking characters, the masking placeholder character, and the
         * value/placeholder resolution mode.
         * 
         * @param expression
         *          The combination of the masking letters and the punctuation characters
         * @param placeHolder
         *          The placeholder character
         * @param mergeValue
         *          Pass true to merge the value with the placeholder character or false for the mask mode
         */
        public void setMask(String expression, Character placeHolder, boolean mergeValue) {
            this.maskExpression = expression;
            this.maskPlaceholder = placeHolder;
            this.maskMergeValue = mergeValue;
        }
        
        // ---------------------------------------------------------------------------------------------------------------------------
        // implementation
        // ---------------------------------------------------------------------------------------------------------------------------

        @Override
        public void readData(Map<String, Object> data) {
            // A string mask resets the placeholder and the merge mode. A map mask sets all three
            // fields, and keys missing from it become null.
            super.readData(data);
            Object v = data.get("mask");
            if (v instanceof String) {
                this.maskExpression = (String) v;
                this.maskPlaceholder = null;
                this.maskMergeValue = null;
            }
            else if (v instanceof Map) {
                Map<String, Object> mask = (Map<String, Object>) v;
                maskExpression = (String) mask.get("expression");
                // "holder" may be a Character or the String that writeData writes, whose first
                // letter is taken. Any other "holder", or a "merge" that is not a Boolean, makes the
                // casts throw ClassCastException.
                Object holder = mask.get("holder");
                maskPlaceholder = holder instanceof String ? ((String) holder).charAt(0) : (Character) holder;
                maskMergeValue = (Boolean) mask.get("merge");
            }
        }

        @Override
        protected void writeData(Map<Object, Object> data) {
            super.writeData(data);
            // The map form is used only when a placeholder or merge mode is set. Otherwise the
            // mask goes out as a plain string, and nothing is written when all three are null. For
            // example, setMask("99-99") writes "99-99", while setMask("99-99", '_') writes
            // {expression: "99-99", holder: "_"}.
            if (maskPlaceholder != null || maskMergeValue != null) {
                Map<String, Object> mask = new HashMap<String, Object>();
                if (maskExpression != null)
                    mask.put("expression", maskExpression);
                if (maskPlaceholder != null)
                    mask.put("holder", maskPlaceholder.toString());
                if (maskMergeValue != null)
                    mask.put("merge", maskMergeValue);
                data.put("mask", mask);
            }
            else if (maskExpression != null)
                data.put("mask", maskExpression);
        }

    }

    /**
     * Default constructor.
     */
    public PeMaskedInput() {
        // There are no attributes, so the local value starts as null.
        this(null);
    }

    /**
     * Constructor that accepts optional attributes.
     * 
     * @param attrs
     *          The attributes accepted by the component.
     */
    public PeMaskedInput(Attributes attrs) {
        super(attrs);
    }

    @Override
    protected void create(Attributes attrs) {
        // The client "MaskedInput" control is queued before the base create seeds the local value.
        FacesHack.response(this).pushNew(getId(), "MaskedInput", attrs);
        super.create(attrs);
    }

    /**
     * Null stays null, and any other object is converted with toString, so 42 becomes "42".
     */
    static String convertToString(Object value) {
        if (value instanceof String)
            return (String) value;
        if (value != null)
            return value.toString();
        return null;
    }

    @Override
    protected Object adaptValue(Object value) {
        return convertToString(value);
    }

    public void setValue(String text) {
        // The text is used as both the local and the remote value. The display value is null, so a
        // plain "value" message is pushed.
        super.setRawValue(text, null, true);
    }

    public void setValueSilently(String text) {
        super.setRawValue(text, null, false);
    }

    public String getValue() {
        return (String) super.getRawValue();
    }

    /**
     * Set the string containing the masking expression.
     * 
     * @param expression
     *          The combination of the masking letters and the punctuation characters with which the fields are concatenated.
     */
    public void setMask(String expression) {
        // Passing null options selects the plain string form of the mask message.
        setMask(expression, null, null);
    }

    /**
     * Set the string with the masking characters and the masking placeholder character
     * 
     * @param expression
     *          The combination of the masking letters and the punctuation characters
     * @param placeHolder
     *          The placeholder character
     */
    public void setMask(String expression, Character placeHolder) {
        setMask(expression, placeHolder, null);
    }

    /**
     * Set the string with the masking characters, the masking placeholder character, and the
     * value/placeholder resolution mode.
     * 
     * @param expression
     *          The combination of the masking letters and the punctuation characters
     * @param placeHolder
     *          The placeholder character
     * @param mergeValue
     *          Pass true to merge the value with the placeholder character or false for the mask mode
     */
    public void setMask(String expression, Character placeHolder, Boolean mergeValue) {
        // Without options, the mask is sent as a string, and a null expression is sent as ""
        // rather than null. With any option set, a map is sent that holds only the non-null
        // entries.
        if (placeHolder == null && mergeValue == null) {
            if (expression != null)
                FacesHack.response(this).push(getId(), "mask", expression);
            else
                FacesHack.response(this).push(getId(), "mask", "");
        }
        else {
            Map<String, Object> mask = new HashMap<String, Object>();
            if (expression != null)
                mask.put("expression", expression);
            if (placeHolder != null)
                mask.put("holder", placeHolder);
            if (mergeValue != null)
                mask.put("merge", mergeValue);
            FacesHack.response(this).push(getId(), "mask", mask);
        }
    }

    /**
     * Set the minimum length of the user inputted text.
     * 
     * @param length
     *          The minimum number of the input symbols.
     */
    public void setMinLength(int length) {
        setMinLength(length, null);
    }

    /**
     * Set the minimum length of the user inputted text.
     * 
     * @param length
     *          The minimum number of the input symbols.
     * @param hint
     *          The hint to be shown when the minimum number of the input symbols is not met.
     */
    public void setMinLength(int length, String hint) {
        // With a hint, the message carries the pair [length, hint]. Otherwise only the length is
        // sent.
        if (hint != null)
            FacesHack.response(this).push(getId(), "minLength", new Object[] {
                    length, hint
            });
        else
            FacesHack.response(this).push(getId(), "minLength", length);
    }

    /**
     * Set the maximum number of symbols that can be input.
     * 
     * @param length
     *          The maximum number of symbols that can be input.
     */
    public void setMaxLength(int length) {
        setMaxLength(length, null);
    }

    /**
     * Set the maximum number of symbols that can be input.
     * 
     * @param length
     *          The maximum number of symbols that can be input.
     * @param hint
     *          The hint to be shown to the user when the number of symbols is larger than the limit
     */
    public void setMaxLength(int length, String hint) {
        // This follows the same rule as setMinLength: the pair [length, hint] with a hint,
        // otherwise the length alone.
        if (hint != null)
            FacesHack.response(this).push(getId(), "maxLength", new Object[] {
                    length, hint
            });
        else
            FacesHack.response(this).push(getId(), "maxLength", length);
    }

    /**
     * Set the hint for the minimum length restriction
     * 
     * @param text
     *          The hint shown when the user enters less characters than it is required
     * 
     * @see #setMinLength
     */
    public void setMinLengthHint(String text) {
        FacesHack.response(this).push(getId(), "minLengthHint", text);
    }

    /**
     * Set the hint for the maximum length restriction
     * 
     * @param text
     *          The hint shown when the number of the entered symbols is larger than the allowed maximum
     * 
     * @see #setMaxLength
     */
    public void setMaxLengthHint(String text) {
        FacesHack.response(this).push(getId(), "maxLengthHint", text);
    }

    /**
     * Set whether the input field hides the entered text as a password.
     * 
     * @param enable
     *          true if the text will be hidden or false for plain text display mode
     */
    public void setPasswordMode(boolean enable) {
        FacesHack.response(this).push(getId(), "password", enable);
    }

}
