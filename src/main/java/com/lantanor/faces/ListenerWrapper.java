/*
 * Wraps an event listener together with the EventType it was registered with, and forwards events
 * to it unchanged.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

class ListenerWrapper implements IPeEventListener 
{
	private IPeEventListener listener;
	private PeComponent.EventType type;
	
	ListenerWrapper(IPeEventListener listener, PeComponent.EventType type) {
		this.listener = listener;
		this.type = type;
	}
	
	public PeComponent.EventType getType() {
		return type;
	}

	@Override
	public void handleEvent(PeEventObject event) {
		listener.handleEvent(event);
	}

	/**
	 * Equality and hash come from the wrapped listener, so a wrapper compares equal to whatever
	 * its listener equals.
	 */
	@Override
	public boolean equals(Object obj) {
		return listener.equals(obj);
	}

	@Override
	public int hashCode() {
		return listener.hashCode();
	}
}
