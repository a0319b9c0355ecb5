/*
 * Fan-out listener that PeObject stores once a selector gets a second listener. handleEvent passes
 * the same event object to each entry in insertion order.
 */
package com.lantanor.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vários ouvintes num mesmo seletor, chamados na ordem em que foram adicionados.
 */
public class PeEventListenerList implements IPeEventListener, Iterable<IPeEventListener>
{
	private final List<IPeEventListener> listeners = new ArrayList<IPeEventListener>();

	public void add(IPeEventListener listener) {
		listeners.add(listener);
	}

	public boolean remove(IPeEventListener listener) {
		for (Iterator<IPeEventListener> it = listeners.iterator(); it.hasNext();) {
			// Removes only the first equal entry, so a listener added twice needs two removals.
			if (it.next().equals(listener)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public int size() {
		return listeners.size();
	}

	public IPeEventListener get(int index) {
		return listeners.get(index);
	}

	@Override
	public Iterator<IPeEventListener> iterator() {
		return listeners.iterator();
	}

	/**
	 * Percorre uma cópia, de modo que um ouvinte pode alterar a lista.
	 */
	@Override
	public void handleEvent(PeEventObject event) {
		// An exception from one listener stops the remaining ones. Listeners added during dispatch
		// are first called on the next event.
		for (IPeEventListener listener : new ArrayList<IPeEventListener>(listeners))
			listener.handleEvent(event);
	}
}
