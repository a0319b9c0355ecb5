package com.lantanor.faces.inputs;

import com.lantanor.Performer;
import com.lantanor.faces.FacesHack;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A facade of the date controls.
 * <p>
 * It features a list of days disabled within a week, a list of dates disabled, and the range of the valid date values.
 */
public class PeDateInput  extends PeInput<PeDateInput.Attributes> {

    /**
     * The attributes expected by the date control.
     * 
     * @see PeDateInput
     */
    public static class Attributes extends PeInput.Attributes {

        Date value;

        int[] disabledDays;

        String disabledDaysHint;

        Date[] disabledDates;

        String disabledDatesHint;

        Date minValue, maxValue;

        String minHint, maxHint;

        @Override
        public Object getRawValue() {
            return value;
        }

        /**
         * Set the initial date that is attached to the input field.
         * 
         * @param date
         *          The initial date.
         */
        public void setValue(Date date) {
            this.value = date;
        }

        /**
         * Return the initial date that is attached to the input field.
         * 
         * @return The initial date attached.
         */
        public Date getValue() {
            return value;
        }

        /**
         * Disable days in a week.
         * 
         * @param days
         *          A list of day indexes.
         */
        public void setDisabledDays(int[] days) {
            this.disabledDays = days;
        }

        /**
         * Return the list of disabled days.
         * 
         * @return The days disabled in a week. See #setDisabledDays
         */
        public int[] getDisabledDays() {
            return disabledDays;
        }

        /**
         * Set the hint that is shown when a disabled day is selected.
         * 
         * @param text
         *          The hint.
         */
        public void setDisabledDaysHint(String text) {
            this.disabledDaysHint = text;
        }

        /**
         * Return the hint of the disabled day selection.
         * 
         * @return The hint. See #setDisabledDaysHint
         */
        public String getDisabledDaysHint() {
            return disabledDaysHint;
        }

        /**
         * Disable a list of dates.
         * 
         * @param dates
         *          A list of dates disabled.
         */
        public void setDisabledDates(Date[] dates) {
            this.disabledDates = dates;
        }

        /**
         * Return the list of the disabled dates.
         * 
         * @return The list of the dates disabled. See #setDisabledDates
         */
        public Date[] getDisabledDates() {
            return disabledDates;
        }

        /**
         * Set the hint that is shown when a disabled date is selected.
         * 
         * @param text
         *          The hint.
         */
        public void setDisabledDatesHint(String text) {
            this.disabledDatesHint = text;
        }

        /**
         * Return the hint of the disabled date selection.
         * 
         * @return The hint. See #setDisabledDatesHint
         */
        public String getDisabledDatesHint() {
            return disabledDatesHint;
        }

        /**
         * Set the minimum value of the validity scope.
         * 
         * @param date
         *          The minimum of the scope.
         */
        public void setMinValue(Date date) {
            this.minValue = date;
        }

        /**
         * Return the minimum value of the validity scope.
         * 
         * @return See #setMinValue
         */
        public Date getMinValue() {
            return minValue;
        }

        /**
         * Set the maximum value of the validity scope.
         * 
         * @param date
         *          The maximum of the scope.
         */
        public void setMaxValue(Date date) {
            this.maxValue = date;
        }

        /**
         * Return the maximum value of the validity scope.
         * 
         * @return See #setMaxValue
         */
        public Date getMaxValue() {
            return maxValue;
        }

        /**
         * Set the hint that is displayed when selecting dates that are less than the minimum.
         * 
         * @param text
         *          The hint.
         */
        public void setMinHint(String text) {
            this.minHint = text;
        }

        /**
         * Return the hint that is displayed when selecting dates that are less than the minimum.
         * 
         * @return See #setMinHint
         */
        public String getMinHint() {
            return minHint;
        }

        /**
         * Set the hint that is displayed when selecting dates larger than the maximum.
         * 
         * @param text
         *          The hint.
         */
        public void setMaxHint(String text) {
            this.maxHint = text;
        }

        /**
         * Return the hint that is displayed when selecting dates larger than the maximum.
         * 
         * @return See #setMaxHint
         */
        public String getMaxHint() {
            return maxHint;
        }

        // ---------------------------------------------------------------------------------------------------------------------------
        // implementation
        // ---------------------------------------------------------------------------------------------------------------------------

        @Override
        public void readData(Map<String, Object> data) {
            super.readData(data);
        }

        /**
         * Only non-null attributes are written, so an unset key leaves the client's own default in
         * place. Every Date goes out as epoch milliseconds from getTime().
         */
        @Override
        protected void writeData(Map<Object, Object> data) {
            super.writeData(data);
            if (value != null)
                data.put("value", value.getTime());
            if (disabledDays != null)
                data.put("disabledDays", disabledDays);
            if (disabledDaysHint != null)
                data.put("disabledDaysHint", disabledDaysHint);
            if (disabledDates != null) {
                // Every element of disabledDates must be non-null, because each one is converted
                // with getTime(). The resulting list keeps the same order and length as the array.
                List<Long> dates = new ArrayList<Long>(disabledDates.length);
                for (Date date : disabledDates)
                    dates.add(date.getTime());
                data.put("disabledDates", dates);
            }
            if (disabledDatesHint != null)
                data.put("disabledDatesHint", disabledDatesHint);
            if (minValue != null)
                data.put("minValue", minValue.getTime());
            if (minHint != null)
                data.put("minHint", minHint);
            if (maxValue != null)
                data.put("maxValue", maxValue.getTime());
            if (maxHint != null)
                data.put("maxHint", maxHint);
        }

    }

    /**
     * Default constructor.
     */
    public PeDateInput() {
        // No attributes are passed, so PeInput.create leaves the local value null.
        super(null);
    }

    /**
     * Constructor that accepts optional attributes.
     * 
     * @param attrs
     *          The attributes expected by the component.
     */
    public PeDateInput(Attributes attrs) {
        super(attrs);
    }

    /**
     * The client "DateInput" control is queued before the base create runs. After that, the local
     * value is seeded from attrs.
     */
    @Override
    protected void create(Attributes attrs) {
        FacesHack.response(this).pushNew(getId(), "DateInput", attrs);
        super.create(attrs);
    }

    /**
     * A Date is returned unchanged, and a Number is read as epoch milliseconds (0 becomes
     * 1970-01-01T00:00:00Z). A String is parsed with the short date format. An
     * unparseable string, null or any other type yields null.
     */
    private static Date convertToDate(Object value) {
        if (value instanceof Date)
            return (Date) value;
        if (value instanceof Number)
            return new Date(((Number) value).longValue());
        if (value instanceof String) {
            try {
                // A parse failure turns into null instead of propagating.
                return Performer.Formats.getShortDateFormat().parse((String) value);
            }
            catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected Object adaptValue(Object value) {
        // Every value stored locally passes through here, so getValue can always cast to Date.
        return convertToDate(value);
    }

    /**
     * The local value is the Date and the remote value is its epoch millis. The display value is
     * null, so a plain "value" message is pushed. VALUE_CHANGED fires only when the new date
     * differs from the current one by equals.
     */
    public void setValue(Date value) {
        super.setRawValue(value, value != null ? value.getTime() : null, null, true);
    }

    /**
     * Same as setValue, including the push to the client, but no VALUE_CHANGED event is
     * dispatched.
     */
    public void setValueSilently(Date value) {
        super.setRawValue(value, value != null ? value.getTime() : null, null, false);
    }

    /**
     * The cast holds because value is only ever assigned from Attributes.getRawValue or from
     * adaptValue, and both yield a Date or null.
     */
    public Date getValue() {
        return (Date) super.getRawValue();
    }

}
