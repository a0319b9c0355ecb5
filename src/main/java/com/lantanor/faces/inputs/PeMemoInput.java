/*
 * Multi-line text input control. Its value is always adapted to a string through
 * PeTextInput.convertToString. On creation it pushes a new "MemoInput" with its attributes before
 * the inherited create runs. The attributes add a hide-scrollbars flag to the inherited text
 * attributes.
 */
package com.lantanor.faces.inputs;

import com.lantanor.faces.FacesHack;

import java.util.Map;

@SuppressWarnings("unused")
public class PeMemoInput extends PeInput<PeMemoInput.Attributes> {

	public static class Attributes extends PeTextInput.Attributes {

		Boolean hideScrollbars;

		public void setHideScrollbars(Boolean hide) {
			this.hideScrollbars = hide;
		}

		public boolean isHideScrollbars() {
			return this.hideScrollbars == null ? false : this.hideScrollbars;
		}

		@Override
		public void readData(Map<String, Object> data) {
			super.readData(data);
			Object v = data.get("hideScrollbars");
			// A missing key or a non-Boolean value leaves the current flag unchanged.
			if (v instanceof Boolean) {
				hideScrollbars = (Boolean)v;
			}
		}

		/**
		 * Only a true flag is written. Null and false both leave the key out, which matches
		 * isHideScrollbars reporting false for null.
		 */
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			if (Boolean.TRUE.equals(this.hideScrollbars))
				data.put("hideScrollbars", this.hideScrollbars);
		}

	}

	public PeMemoInput() {
		this((PeMemoInput.Attributes)null);
	}

	public PeMemoInput(PeMemoInput.Attributes attrs) {
		super(attrs);
	}

	protected void create(PeMemoInput.Attributes attrs) {
		FacesHack.response(this).pushNew(this.getId(), "MemoInput", attrs);
		super.create(attrs);
	}

	@Override
	protected Object adaptValue(Object value) {
		return PeTextInput.convertToString(value);
	}

	public void setValue(String text) {
		// setValueSilently differs only in passing false instead of true as the last argument to
		// setRawValue.
		super.setRawValue(text, null, true);
	}

	public void setValueSilently(String text) {
		super.setRawValue(text, null, false);
	}

	public String getValue() {
		return (String)super.getRawValue();
	}

}
