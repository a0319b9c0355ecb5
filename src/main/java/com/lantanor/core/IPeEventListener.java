/*
 * Single callback through which PeObject.fireEvent delivers each event to a listener.
 */
package com.lantanor.core;

/**
 * Ouvinte de eventos de um PeObject.
 */
public interface IPeEventListener
{
	void handleEvent(PeEventObject event);
}
