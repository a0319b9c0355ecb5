package com.lantanor.faces.inputs;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.FacesHack;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.core.IPeFocusable;
import com.lantanor.faces.listeners.PeKeyListenerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Management of the edited value and events for input components
 * 
 * @see PeWidget
 */
public abstract class PeInput<E extends PeInput.Attributes> extends PeWidget<E> implements IPeFocusable {

    /**
     * Various message destination
     */
    public static enum MessageTarget {
        /**
         * These names are sent to the client as strings and read back with valueOf, so renaming a
         * constant changes the values exchanged.
         */
        tooltip, title, side
    };

    /**
     * Selector for the event that is triggered when the value of the control changes.
     */
    public final static Integer VALUE_CHANGED = 1;

    /**
     * Selector for the event that is triggered when the control receives focus.
     */
    public final static Integer FOCUS = 4;

    /**
     * Selector for the event that is triggered when the control loses focus.
     */
    public final static Integer BLUR = 8;

    /**
     * Selector for the event that is triggered when any key is pressed within the control.
     */
    public final static Integer KEY_PRESSED = 16;

    /**
     * These are aliases for the enum constants, so callers can write PeInput.TOOLTIP.
     */
    public final static MessageTarget TOOLTIP = MessageTarget.tooltip;
    
    public final static MessageTarget TITLE = MessageTarget.title;
    
    public final static MessageTarget SIDE = MessageTarget.side;

    /**
     * Common input attributes
     */
    public static abstract class Attributes extends PeWidget.Attributes {

        String fieldTheme;
        
        String invalidHint;
        
        Boolean validateOnBlur;
        
        MessageTarget messageTarget;
        
        Boolean readOnly;
        
        Integer tabIndex;
        
        Boolean required;

        String requiredHint;
        
        String label;
        
        String labelStyle;
        
        Boolean labelTop;
        
        int[] keyMonitor;
        
        /**
         * This supplies the initial value that create copies into the component, without pushing
         * it or firing an event.
         */
        public abstract Object getRawValue();

        public final void setLabel(String text) {
            this.label = text;
        }

        public final void setLabel(String text, boolean showAtTop) {
            this.label = text;
            this.labelTop = showAtTop;
        }

        public final void setLabel(String text, String style) {
            this.label = text;
            this.labelStyle = style;
        }

        public final void setLabel(String text, String style, boolean showAtTop) {
            this.label = text;
            this.labelStyle = style;
            this.labelTop = showAtTop;
        }

        /**
         * Set the style of the label
         * 
         * @param style
         *          The label style definition consisting of CSS properties
         */
        public final void setLabelStyle(String style) {
            this.labelStyle = style;
        }

        /**
         * Return the label value of this field
         * 
         * @return The label text
         */
        public final String getLabel() {
            return label;
        }

        /**
         * Return a flag denoting whether the label is shown at the top of the control
         * 
         * @return True if the label is shown at the top
         */
        public final boolean isLabelAtTop() {
            // An unset flag is reported as false.
            return labelTop != null ? labelTop : false;
        }
        
        /**
         * Return the style of the label
         * 
         * @return The label style expression with CSS properties
         */
        public final String getLabelStyle() {
            return labelStyle;
        }
        
        /**
         * Set the theme of the customizable field.
         * 
         * @param cssSelector
         *          The CSS selector expression whose style is applied on the field.
         */
        public final void setFieldTheme(String cssSelector) {
            this.fieldTheme = cssSelector;
        }

        /**
         * Return the theme of the customizable field.
         * 
         * @return The CSS selector of the style.
         */
        public final String getFieldTheme() {
            return fieldTheme;
        }

        /**
         * Set the preconfigured invalid hint
         * 
         * @param text
         *          The text of the tooltip
         * 
         * @see #markInvalid
         */
        public final void setInvalidHint(String text) {
            this.invalidHint = text;
        }

        /**
         * Return the preconfigured invalid hint
         * 
         * @return The preconfigured invalid hint
         * 
         * @see #setInvalidHint
         */
        public final String getInvalidHint() {
            return invalidHint;
        }
        
        /**
         * Set whether the input field will be validated when it loses focus.
         * 
         * @param validate
         *          Pass true (default) if you want the validation after the focus is lost or pass false to skip this stage
         */
        public final void setValidateOnBlur(Boolean validate) {
            this.validateOnBlur = validate;
        }

        /**
         * Return whether the input field will be validated when it loses focus. This property is true by default
         * 
         * @return Whether the input field will be validated
         */
        public final Boolean getValidateOnBlur() {
            // An unset flag is reported as true, but writeData sends nothing for it, so the client
            // applies its own default.
            return validateOnBlur == null ? true : validateOnBlur;
        }

        /**
         * Set the target to display the validation message.
         * 
         * @param target 
         *          The target area for the message.
         */
        public final void setMessageTarget(MessageTarget target) {
            this.messageTarget = target;
        }

        /**
         * Return the target to display the validation message.
         * 
         * @return The message target, tooltip by default
         */
        public final MessageTarget getMessageTarget() {
            // An unset target is reported as tooltip.
            return messageTarget == null ? MessageTarget.tooltip : messageTarget;
        }

        /**
         * Set whether the input is in the read-only state
         * 
         * @param readOnly
         *          true if the input is read only, false otherwise
         */
        public final void setReadOnly(Boolean readOnly) {
            this.readOnly = readOnly;
        }

        /**
         * Return whether the input is in the read-only state
         * 
         * @return true if the input is read only, false otherwise
         */
        public final Boolean getReadOnly() {
            return readOnly == null ? false : readOnly;
        }

        /**
         * Set the focus order position of the component
         * 
         * @param index
         *          The position
         */
        public final void setTabIndex(Integer index) {
            this.tabIndex = index;
        }

        /**
         * Return the position of the component in the focus order sequence
         * 
         * @return The position
         */
        public final Integer getTabIndex() {
            // An unset index is reported as -1.
            return tabIndex == null ? -1 : tabIndex;
        }

        /**
         * Set whether the edit field will fail validation if it is empty
         * 
         * @param required
         *              True if the field must not be empty
         */
        public final void setRequired(Boolean required) {
            this.required = required;
        }

        /**
         * Return whether the edit field will fail validation if it is empty
         * 
         * @return True only if the field will not pass validation if it is empty
         */
        public final boolean isRequired() {
            return required == null ? false : required;
        }

        /**
         * Set the hint that warns the user about the empty field, if it is validated
         * 
         * @param text
         *          The hint text
         *          
         * @see #setRequired
         */
        public final void setRequiredHint(String text) {
            this.requiredHint = text;
        }

        /**
         * Return the hint that warns the user about the empty field, if it is validated
         * 
         * @return The hint text
         *          
         * @see #setRequired
         */
        public final String getRequiredHint() {
            return requiredHint;
        }
        
        /**
         * Only KEY_PRESSED listeners are inspected. Whatever the helper returns, including null,
         * replaces the previous keyMonitor, so the last registered listener decides which keys are
         * monitored.
         */
        private void catchKeyPressedListener(Integer selector, IPeEventListener listener) {
            if (KEY_PRESSED.equals(selector)) {
                keyMonitor = PeKeyListenerHelper.validateKeyPressedListener(listener);
            }
        }
        
        /**
         * Every listener overload captures the key monitor before delegating, so the monitor is
         * known before writeData runs.
         */
        @Override
        public void addEventListener(Integer selector, IPeEventListener listener) {
            catchKeyPressedListener(selector, listener);
            super.addEventListener(selector, listener);
        }
        
        @Override
        public void addEventListener(Integer selector, IPeEventListener listener, PeComponent.EventType type) {
            catchKeyPressedListener(selector, listener);
            super.addEventListener(selector, listener, type);
        }
        
        @Override
        public IPeEventListener setEventListener(Integer selector, IPeEventListener listener) {
            catchKeyPressedListener(selector, listener);
            return super.setEventListener(selector, listener);
        }
        
        @Override
        public IPeEventListener setEventListener(Integer selector, IPeEventListener listener, PeComponent.EventType type) {
            catchKeyPressedListener(selector, listener);
            return super.setEventListener(selector, listener, type);
        }

        // ---------------------------------------------------------------------------------------------------------------------------
        // implementation
        // ---------------------------------------------------------------------------------------------------------------------------

        @Override
        public void readData(Map<String, Object> data) {
            // A key is applied only when its value has the expected type. Values of any other type
            // are ignored without error.
            super.readData(data);
            
            Object v = data.get("label");
            if (v instanceof String)
                setLabel((String) v);
            v = data.get("labelStyle");
            if (v instanceof String)
                setLabelStyle((String) v);
            // The field is assigned directly because every setLabel overload also overwrites the
            // label text.
            v = data.get("labelTop");
            if (v instanceof Boolean)
                labelTop = (Boolean) v;
            v = data.get("required");
            if (v instanceof Boolean)
                setRequired((Boolean) v);
            v = data.get("requiredHint");
            if (v instanceof String)
                setRequiredHint((String) v);
            v = data.get("fieldTheme");
            if (v instanceof String)
                setFieldTheme((String) v);
            v = data.get("invalidHint");
            if (v instanceof String)
                setInvalidHint((String) v);
            v = data.get("validateOnBlur");
            if (v instanceof Boolean)
                setValidateOnBlur((Boolean) v);
            v = data.get("messageTarget");
            // An unknown name makes valueOf throw IllegalArgumentException.
            if (v instanceof String)
                setMessageTarget(MessageTarget.valueOf((String) v));
            v = data.get("readOnly");
            if (v instanceof Boolean)
                setReadOnly((Boolean) v);
            v = data.get("tabIndex");
            // Any Number is accepted and truncated by intValue, so 2.7 becomes 2.
            if (v instanceof Number)
                setTabIndex(((Number) v).intValue());
        }

        @Override
        protected void writeData(Map<Object, Object> data) {
            super.writeData(data);
            // The label style and position are sent only together with a label text. A style set
            // without a label is not written.
            if (label != null) {
                if (label != null)
                    data.put("label", label);
                if (labelStyle != null)
                    data.put("labelStyle", labelStyle);
                if (labelTop != null)
                    data.put("labelTop", labelTop);
            }
            if (required != null)
                data.put("required", required);
            if (requiredHint != null)
                data.put("requiredHint", requiredHint);
            if (fieldTheme != null)
                data.put("fieldTheme", fieldTheme);
            if (invalidHint != null)
                data.put("invalidHint", invalidHint);
            if (validateOnBlur != null)
                data.put("validateOnBlur", validateOnBlur);
            // The constant name is written here, which matches the valueOf lookup in readData.
            if (messageTarget != null)
                data.put("messageTarget", messageTarget.toString());
            if (readOnly != null)
                data.put("readOnly", readOnly);
            if (tabIndex != null)
                data.put("tabIndex", tabIndex);
            
            // Only set when a KEY_PRESSED listener was registered on the attributes and the helper
            // returned keys.
            if (keyMonitor != null)
                data.put("keyMonitor", keyMonitor);
        }
    }

    /**
     * Constructor that accepts optional attributes.
     * 
     * @param attributes
     *          The attributes expected by the component.
     */
    public PeInput(E attributes) {
        super(attributes);
    }

    /**
     * The value is copied after the base create, with no push and no event. Null attributes leave
     * the value null.
     */
    @Override
    protected void create(E attrs) {
        super.create(attrs);
        if (attrs != null)
            value = attrs.getRawValue();
    }

    /**
     * Only the client changes this flag, through synchronizeData. It stays true until the client
     * reports an invalid state.
     */
    private boolean valid = true;

    protected Object value;
    
    /**
     * Set the labeling text displayed in a widget
     * 
     * @param text
     *          The content
     */
    public final void setLabel(String text) {
        // These component setters only push a message to the client. They do not touch the
        // attributes or any local state.
        FacesHack.response(this).push(getId(), "label", text);
    }

    /**
     * Set the labeling text displayed in a widget, and whether to place it above the content or to left side
     * 
     * @param text
     *              The content
     * @param showAtTop
     *              If true, then label is shown above the content, else it is displayed to the left side
     */
    public final void setLabel(String text, boolean showAtTop) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("text", text);
        data.put("top", showAtTop);
        FacesHack.response(this).push(getId(), "label", data);
    }

    /**
     * Set the labeling text displayed in a widget, and the style it uses
     * 
     * @param text
     *          The content
     * @param style
     *          The style definition consisting of CSS properties
     */
    public final void setLabel(String text, String style) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("text", text);
        data.put("style", style);
        FacesHack.response(this).push(getId(), "label", data);
    }

    /**
     * Set the labeling text displayed in a widget, the style it uses and whether to place it above the 
     * content or the left side
     * 
     * @param text
     *              The content
     * @param style
     *              The style definition consisting of CSS properties
     * @param showAtTop
     *              If true, then label is shown above the content, else it is displayed to the left side
     */
    public final void setLabel(String text, String style, boolean showAtTop) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("text", text);
        data.put("style", style);
        data.put("top", showAtTop);
        FacesHack.response(this).push(getId(), "label", data);
    }

    /**
     * Set the theme of the customizable field.
     * 
     * @param cssSelector
     *          The CSS selector expression whose style is applied on the field.
     */
    public final void setFieldTheme(String cssSelector) {
        FacesHack.response(this).push(getId(), "fieldTheme", cssSelector);
    }

    /**
     * Reset the edited value.
     */
    public void reset() {
        FacesHack.response(this).push(getId(), "reset");
    }

    /**
     * Return true if the entered value is valid according its constraints
     * 
     * @return True if the entered value is valid
     */
    public boolean hasValidValue() {
        return valid;
    }

    /**
     * Show the invalid indicator of the control with the specified message, or clear it if the message is null.
     * 
     * @param message
     *          The invalid hint to be shown
     */
    public void markInvalid(String message) {
        // A null message clears the indicator. The local valid flag is not changed by either
        // branch.
        if (message != null)
            FacesHack.response(this).push(getId(), "invalid", message);
        else
            clearInvalid();
    }

    /**
     * Hide the invalid indicator and hint text.
     */
    public void clearInvalid() {
        FacesHack.response(this).push(getId(), "valid");
    }

    /**
     * Set the preconfigured invalid hint
     * 
     * @param text
     *          The text of the tooltip
     * 
     * @see #markInvalid
     */
    public void setInvalidHint(String text) {
        FacesHack.response(this).push(getId(), "invalidHint", text);
    }

    /**
     * Set whether the input field will be validated when it loses focus. This property is true by default
     * 
     * @param validate
     *          Pass true (default) if you want the validation after the focus is lost or pass false to skip this stage
     */
    public void setValidateOnBlur(boolean validate) {
        FacesHack.response(this).push(getId(), "validateOnBlur", validate);
    }

    /**
     * Set the target to display the validation message.
     * 
     * @param target 
     *          The target selector for the message.
     */
    public void setMessageTarget(MessageTarget target) {
        // The target must not be null, because name() is called on it.
        FacesHack.response(this).push(getId(), "messageTarget", target.name());
    }

    /**
     * Set whether the input is in the read-only state
     * 
     * @param readOnly
     *          true if the input is read only, false otherwise
     */
    public void setReadOnly(boolean readOnly) {
        FacesHack.response(this).push(getId(), "readOnly", readOnly);
    }

    /**
     * Set the focus order position of the component
     * 
     * @param index
     *          The position
     */
    public void setTabIndex(int index) {
        FacesHack.response(this).push(getId(), "tabIndex", index);
    }

    /**
     * Set whether the edit field will fail validation if it is empty
     * 
     * @param required
     *              True if the field must not be empty
     */
    public void setRequired(boolean required) {
        FacesHack.response(this).push(getId(), "required", required);
    }

    /**
     * Set the hint that warns the user about the empty field, if it is validated
     * 
     * @param text
     *          The hint text
     *          
     * @see #setRequired
     */
    public void setRequiredHint(String text) {
        FacesHack.response(this).push(getId(), "requiredHint", text);
    }

    /**
     * Return the plain value without conversions to a date or a numerical type.
     * 
     * @return The raw value.
     */
    public Object getRawValue() {
        return value;
    }

    /**
     * Set the plain value without conversions.
     * 
     * @param value
     *          The plain value
     * @param displayValue
     *          The value that will be shown up in the input element.
     * @param fireEvent
     *          True if the value change event, if any, should be dispatched to the listener.
     */
    void setRawValue(Object value, Object displayValue, boolean fireEvent) {
        // The same object is used for both the local and the remote value.
        setRawValue(value, value, displayValue, fireEvent);
    }

    /**
     * Set the plain value without conversions.
     * 
     * @param localValue
     *          The value that will be assigned locally
     * @param remoteValue
     *          The value that will be sent to the client.
     * @param displayValue
     *          The value that will be shown up in the input element.
     * @param fireEvent
     *          True if the value change event, if any, should be dispatched to the listener.
     */
    void setRawValue(Object localValue, Object remoteValue, Object displayValue, boolean fireEvent) {
        // The value is adapted first so that the comparison and the stored value use the
        // subclass's normalized form. Nothing happens, not even a client push, when the adapted
        // value equals the current one.
        Object newValue = adaptValue(localValue);
        // This is a null-safe equality check: null equals null, and two Dates with the same millis
        // are equal.
        if (newValue == null ? value != null : !newValue.equals(value)) {
            Map<Object, Object> eventData = null;
            if (fireEvent) {
                IPeEventListener listener = getEventListener(VALUE_CHANGED);
                if (listener != null) {
                    // The event data is built only when an event is wanted and a listener exists.
                    // It captures oldValue before forceRawValue overwrites the field.
                    eventData = new HashMap<Object, Object>();
                    eventData.put("value", newValue);
                    eventData.put("oldValue", value);
                }
            }
            forceRawValue(newValue, remoteValue, displayValue);
            if (eventData != null) {
                try {
                    // This must run after forceRawValue, because dispatch takes newValue from the
                    // field and oldValue from eventData.
                    dispatch(VALUE_CHANGED, eventData);
                }
                catch (Throwable e) {
                    // A listener failure is rethrown unchecked. By this point the local value and
                    // the client push have already taken effect.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Set focus to the control.
     */
    @Override
    public void focus() {
        FacesHack.response(this).push(getId(), "focus");
    }

    /**
     * Remove focus from the control.
     */
    public void blur() {
        FacesHack.response(this).push(getId(), "blur");
    }

    /**
     * Assign the value locally and push it to the client without comparison or events.
     * 
     * @param newValue
     *          The value to be set locally
     * @param remoteValue
     *          The value to be set remotely
     * @param displayValue
     *          The value that will be shown up in the input element.
     */
    void forceRawValue(Object newValue, Object remoteValue, Object displayValue) {
        // The value is stored with no adaptation and no comparison. With a display value, the
        // "value1" message carries the pair [remote, display]. Otherwise only the remote value is
        // sent.
        this.value = newValue;
        if (displayValue != null) {
            FacesHack.response(this).push(getId(), "value1", new Object[] {
                remoteValue, displayValue
            });
        }
        else {
            FacesHack.response(this).push(getId(), "value", remoteValue);
        }
    }

    /**
     * Unlike the attribute version, keys are pushed only when the helper returns a non-null array.
     */
    private void catchKeyPressedListener(Integer selector, IPeEventListener listener) {
        if (KEY_PRESSED.equals(selector)) {
            int[] keys = PeKeyListenerHelper.validateKeyPressedListener(listener);
            if (keys != null)
                FacesHack.response(this).push(getId(), "keyMonitor", keys);
        }
    }
    
    @Override
    public void addEventListener(Integer selector, IPeEventListener listener, PeComponent.EventType type) {
        catchKeyPressedListener(selector, listener);
        super.addEventListener(selector, listener, type);
    }

    @Override
    public IPeEventListener setEventListener(Integer selector, IPeEventListener listener, PeComponent.EventType type) {
        catchKeyPressedListener(selector, listener);
        return super.setEventListener(selector, listener, type);
    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // implementation
    // ---------------------------------------------------------------------------------------------------------------------------

    protected abstract Object adaptValue(Object value);

    /**
     * The component stays valid unless the client sends invalid as Boolean TRUE. A value key with
     * a null value clears the value, while a missing key leaves it untouched.
     */
    @Override
    protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
        super.synchronizeData(deferredEvents, data);
        Object v = data.get("invalid");
        valid = !Boolean.TRUE.equals(v);
        if (data.containsKey("value")) {
            v = data.get("value");
            Object newValue = adaptValue(v);
            if (newValue == null ? value != null : !newValue.equals(value)) {
                // The old value is stored in the sync data, and dispatch later reads it as the
                // event's oldValue.
                data.put("oldValue", value);
                value = newValue;
                IPeEventListener listener = getEventListener(VALUE_CHANGED);
                // The event is deferred only when a listener already exists. A listener added
                // afterwards does not see this change.
                if (listener != null) {
                    Integer selector = deferredEvents.get(this);
                    if (selector == null)
                        selector = 0;
                    // The selectors are distinct bits (1, 4, 8, 16), so OR-ing keeps any other
                    // events already pending for this component. For example, 4 | 1 gives 5.
                    selector = selector | VALUE_CHANGED;
                    deferredEvents.put(this, selector);
                }
            }
        }
    }

    /**
     * This is a no-op hook that runs just before each listener call. Subclasses in this package
     * can add fields to the event here.
     */
    void prepareEvent(Map<Object, Object> data, PeEventObject event) {
    }

    /**
     * Each bit is tested on its own, so a combined selector dispatches several events. They always
     * run in the order value change, key, focus, blur.
     */
    @Override
    protected void dispatch(Integer selector, Map<Object, Object> data) {
        IPeEventListener listener;
        if ((selector & VALUE_CHANGED) != 0) {
            listener = getEventListener(VALUE_CHANGED);
            if (listener != null) {
                PeEventObject eventObject = new PeEventObject(this);
                eventObject.setObject("newValue", value);
                eventObject.setObject("oldValue", data.get("oldValue"));
                prepareEvent(data, eventObject);
                listener.handleEvent(eventObject);
            }
        }
        if ((selector & KEY_PRESSED) != 0) {
            listener = getEventListener(KEY_PRESSED);
            if (listener != null) {
                // A key event without a key is dropped. When present, the key must be a Long, or
                // the cast throws.
                if (data.get("key") != null) {
                    PeEventObject eventObject = new PeEventObject(this);
                    eventObject.setInteger("key", ((Long) data.get("key")).intValue());
                    prepareEvent(data, eventObject);
                    listener.handleEvent(eventObject);
                }
            }
        }
        if ((selector & FOCUS) != 0) {
            listener = getEventListener(FOCUS);
            if (listener != null) {
                PeEventObject eventObject = new PeEventObject(this);
                prepareEvent(data, eventObject);
                listener.handleEvent(eventObject);
            }
        }
        if ((selector & BLUR) != 0) {
            listener = getEventListener(BLUR);
            if (listener != null) {
                PeEventObject eventObject = new PeEventObject(this);
                prepareEvent(data, eventObject);
                listener.handleEvent(eventObject);
            }
        }
    }

    @Override
    public String getEventName(Integer selector) {
        if (selector.equals(VALUE_CHANGED))
            return "ValueChanged";
        else if (selector.equals(KEY_PRESSED))
            return "KeyPressed";
        else if (selector.equals(FOCUS))
            return "Focus";
        else if (selector.equals(BLUR))
            return "Blur";
        // Selectors other than the four input events are resolved by the superclass.
        return super.getEventName(selector);
    }
}
