/*
 * Turns PeButton into a split button. Its attributes add a "type" entry, creation sends
 * "SplitButton", and dispatch calls an ARROW_CLICK listener after PeButton's own handling.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.Map;

public class PeSplitButton extends PeButton {
	
	public static class Attributes extends PeButton.Attributes {
		
		@Override
		public void readData (Map<String, Object> cssValues) {
			super.readData(cssValues);
		}

		@Override
		protected void writeData (Map<Object, Object> data) {
			super.writeData(data);

			// Put after super.writeData, so it replaces any "type" the superclass wrote.
			data.put("type", 1);
		}
	}
	
	public static final Integer ARROW_CLICK = 2;

	
	public PeSplitButton (PeSplitButton.Attributes attributes) {
		super(attributes);
	}
	public PeSplitButton (final String text) {
		// An anonymous Attributes subclass whose instance initializer sets the text before the
		// object reaches the main constructor.
		this(new Attributes(){{
			setText(text);
		}});
	}
	public PeSplitButton (final String text, final String icon) {
		this(new Attributes(){{
			setText(text);
			setIcon(icon);
		}});
	}

	@Override
	void createButton(PeButton.Attributes attributes) {
		// Overrides PeButton's createButton so the creation message names SplitButton.
		response.pushNew(getId(), "SplitButton", attributes);
	}

	@Override
	public String getEventName(Integer eventID) {
		// Names both button events here; other selectors fall through to PeButton.
		if (eventID.equals(CLICK)) {
			return "click";
		}
		if (eventID.equals(ARROW_CLICK)) {
			return "arrowclick";
		}
		return super.getEventName(eventID);
	}
	
	@Override
	protected void dispatch (Integer selector, Map<Object, Object> data) {
		// The click bit goes to PeButton; the arrow bit needs a listener. The event carries no data.
		super.dispatch(selector, data);
		// The arrow bit is tested after super.dispatch returns, so a selector such as 3 reaches
		// the arrow listener whatever PeButton did with it.
		if ((selector.intValue() & ARROW_CLICK) != 0) {
			IPeEventListener listener = getEventListener(ARROW_CLICK);
			
			if (listener != null) {
				PeEventObject eventObject = new PeEventObject(PeSplitButton.this);

				listener.handleEvent(eventObject);
			}
		}
	}
}
