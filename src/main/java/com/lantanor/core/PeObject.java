/*
 * Base for anything that receives events: a lazily created map from an Integer selector to one
 * listener. Several listeners on the same selector are held together in a PeEventListenerList. A
 * null map means no listeners, and every reader checks for it. fireEvent looks up the selector and
 * hands the event to whatever is stored there, either a single listener or the list that fans out.
 */
package com.lantanor.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Objeto com ouvintes de eventos por seletor.
 */
public class PeObject
{
	private Map<Integer, IPeEventListener> listeners;

	public PeObject() {
	}

	protected PeObject(Map<Integer, IPeEventListener> listeners) {
		this.listeners = listeners;
	}

	/**
	 * Um segundo ouvinte no mesmo seletor transforma a entrada numa PeEventListenerList.
	 */
	public void addEventListener(Integer selector, IPeEventListener listener) {
		if (listener == null) return;
		if (listeners == null) listeners = new HashMap<Integer, IPeEventListener>();
		// The first listener is stored bare, the second wraps both in a list, and later ones are
		// appended to that list.
		IPeEventListener current = listeners.get(selector);
		if (current == null) {
			listeners.put(selector, listener);
		} else if (current instanceof PeEventListenerList) {
			((PeEventListenerList)current).add(listener);
		} else {
			PeEventListenerList list = new PeEventListenerList();
			list.add(current);
			list.add(listener);
			listeners.put(selector, list);
		}
	}

	/**
	 * Substitui o ouvinte do seletor (nulo remove) e devolve o anterior.
	 */
	public IPeEventListener setEventListener(Integer selector, IPeEventListener listener) {
		if (listener == null) return removeEventListeners(selector);
		if (listeners == null) listeners = new HashMap<Integer, IPeEventListener>();
		// Replaces the whole entry, including a PeEventListenerList, with the one listener given.
		return listeners.put(selector, listener);
	}

	public boolean removeEventListener(Integer selector, IPeEventListener listener) {
		if (listeners == null || listener == null) return false;
		IPeEventListener current = listeners.get(selector);
		if (current == null) return false;
		if (current instanceof PeEventListenerList) {
			PeEventListenerList list = (PeEventListenerList)current;
			if (!list.remove(listener)) return false;
			// Collapses back after a removal, so the entry stays a list only while it holds two or
			// more listeners.
			if (list.size() == 1) listeners.put(selector, list.get(0));
			else if (list.size() == 0) listeners.remove(selector);
			return true;
		}
		if (current.equals(listener)) {
			listeners.remove(selector);
			return true;
		}
		return false;
	}

	public IPeEventListener removeEventListeners(Integer selector) {
		return listeners == null ? null : listeners.remove(selector);
	}

	public void removeAllListeners() {
		listeners = null;
	}

	public IPeEventListener getEventListener(Integer selector) {
		return listeners == null ? null : listeners.get(selector);
	}

	public boolean hasEventListener(Integer selector) {
		return getEventListener(selector) != null;
	}

	/**
	 * Returns the live map, not a copy; it stays null until a listener is added.
	 */
	public Map<Integer, IPeEventListener> listeners() {
		return listeners;
	}

	void changeListeners(Map<Integer, IPeEventListener> listeners) {
		this.listeners = listeners;
	}

	public void fireEvent(Integer selector) {
		fireEvent(selector, new PeEventObject(this));
	}

	public void fireEvent(Integer selector, PeEventObject event) {
		IPeEventListener listener = getEventListener(selector);
		// If no listener is registered for the selector, the event is dropped silently.
		if (listener != null) listener.handleEvent(event);
	}

	public String getEventName(Integer selector) {
		// The default name is the decimal selector, so 4 gives "4". Subclasses map their own
		// selectors to names.
		return String.valueOf(selector);
	}

	public Object getData() {
		return null;
	}
}
