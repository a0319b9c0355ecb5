/*
 * Base for components mirrored by a remote client. Once a component has an id, adding, replacing
 * or removing listeners for selectors 0..999 also pushes "event" messages onto its response queue.
 * Other selectors, and listeners added before the id exists, stay local. Remote listeners are
 * wrapped with their EventType, and computeEventType decides whether a selector stays deferred.
 * Attributes tracks the same registrations as bitmasks for the creation data, and destroying
 * collects ids, sends one destroy message, fires DESTROYED and drops every listener.
 */
package com.lantanor.faces;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventListenerList;
import com.lantanor.core.PeObject;
import com.lantanor.faces.core.protocol.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeComponent extends PeObject
{
	/**
	 * At -1 it lies outside the remote range, so its listeners stay local and it is fired only on
	 * this side.
	 */
	public static final Integer DESTROYED 	= -1;

	public PeComponent()	{
		super();		
	}

	protected PeComponent(Map<Integer, IPeEventListener> listeners) {
		super(listeners);	
	}

	/**
	 * Null before creation and after destroy; isValid and every event push check it.
	 */
	Long id;
	Response response;

	public final Long getId()
	{
		return id;
	}

	public final boolean isValid() {
		if( id != null )
			return true;
		else
			return false;
	}

	/**
	 * A second call finds id null, so ids stays empty and the already cleared response is not
	 * used.
	 */
	public void destroy() {
		List<Long> ids = new ArrayList<Long>();
		destroy(PeFacesApplication.getInstance(), ids);
		if( ids.size() > 0 )
			response.destroy(ids);

		this.response = null;
	}

	/**
	 * The id is cleared before onDestroyed and the DESTROYED event, so hooks and listeners see
	 * isValid false and removeAllListeners pushes no "noevents" message; the finally block drops
	 * listeners even if a hook throws.
	 */
	void destroy(PeFacesApplication application, List<Long> ids) {
		if( id != null) {
			ids.add(id);
			if( application != null )
				application.unregisterWidget(this);
			id = null;
		}
		
		try {
			onDestroyed();
			fireEvent(DESTROYED);
		}
		finally {
			removeAllListeners();
		}
	}
	
	protected void onDestroyed() {
		
	}

	protected void synchronizeData(Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		// no-op by default; overridden by subclasses
	}

	protected void dispatch(Integer selector, Map<Object, Object> data) {
		// no-op by default; overridden by subclasses
	}

	/**
	 * The code is the number sent as "type" in event messages.
	 */
	public enum EventType
	{
		DEFAULT(0),
		DEFERRED(1),
		WAIT(2);

		private int code;

		EventType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/**
	 * Collects listeners before a component exists and mirrors each remote selector into three
	 * bitmasks that writeData emits.
	 */
	public static class Attributes extends PeObject implements JSONSerializable
	{
		/**
		 * Selectors are OR-ed in as bit masks: eventBits holds remote selectors with listeners,
		 * the other two the deferred and wait subsets.
		 */
		private int eventBits;
		private int eventDeferredBits;
		private int eventWaitBits;

		public void addEventListener(Integer selector, IPeEventListener listener) {
			addEventListener(selector, listener, EventType.DEFAULT);
		}

		public void addEventListener(Integer selector, IPeEventListener listener, EventType type) {
			if( listener != null ) {
				if( isRemoteEvent(selector) ) {
					super.addEventListener(selector, new ListenerWrapper(listener, type));

					eventBits |= selector;
					// Example: selector 2 already has a DEFAULT listener, so adding a DEFERRED one
					// makes computeEventType return DEFAULT and bit 2 leaves eventDeferredBits.
					// The wait bit is only ever set here, never cleared.
					type = computeEventType(selector, listeners(), type);
					if( type == EventType.DEFERRED)
							eventDeferredBits |= selector;
					else
							eventDeferredBits &= ~selector;
					if( type == EventType.WAIT)
							eventWaitBits |= selector;
				}
				else {
					super.addEventListener(selector, listener);
				}				
			}
		}

		public IPeEventListener setEventListener(Integer selector, IPeEventListener listener) {
			return setEventListener(selector, listener, EventType.DEFAULT);
		}

		public IPeEventListener setEventListener(Integer selector, IPeEventListener listener, EventType type) {
			IPeEventListener result = listener;
			if( isRemoteEvent(selector) ) {
				if( listener != null ) {
					// Bits follow this call's type alone, without looking at other listeners.
					result = super.setEventListener(selector, new ListenerWrapper(listener, type));
					
					eventBits |= selector;
					if( type == EventType.DEFERRED)
						eventDeferredBits |= selector;
					else if( (eventDeferredBits | selector) != 0 )
						eventDeferredBits &= ~selector;
					
					if( type == EventType.WAIT)
						eventWaitBits |= selector;
					else if( (eventWaitBits | selector) != 0 )
						eventWaitBits &= ~selector;					
				}
				else {
					// A null listener removes every listener for the selector and clears all three
					// bits.
					result = super.removeEventListeners(selector);
					eventBits &= ~selector;
					eventDeferredBits &= ~selector;
					eventWaitBits &= ~selector;
				}
			}
			else {
				result = super.setEventListener(selector, listener);
			}
			return result;
		}

		public boolean removeEventListener(Integer selector, IPeEventListener listener) {
			boolean result = super.removeEventListener(selector, listener);
			if( result && isRemoteEvent(selector) )
			{
				// Called with DEFAULT, computeEventType returns DEFAULT at once, so any successful
				// removal clears the selector's deferred and wait bits; eventBits is cleared only
				// when no listener remains.
				EventType type = computeEventType(selector, listeners(), EventType.DEFAULT);
				if( super.getEventListener(selector) == null )
					eventBits &= ~selector;
				if( type != EventType.DEFERRED)
					eventDeferredBits &= ~selector;
				if( type != EventType.WAIT)
					eventWaitBits &= ~selector;				
			}
			return result;
		}

		public IPeEventListener removeEventListeners(Integer selector) {
			IPeEventListener result = super.removeEventListeners(selector);
			eventBits &= ~selector;
			eventDeferredBits &= ~selector;
			eventWaitBits &= ~selector;
			return result;
		}	
		
		public final Map<Object, Object> getData() {
			// Insertion order is kept, so keys appear in the order the writeData overrides put
			// them.
			Map<Object, Object> data = new LinkedHashMap<Object, Object>();
			writeData(data);
			return data;
		}
		
		protected void writeData(Map<Object, Object> data) {
			// Example: eventBits 3 with nothing deferred or waiting gives "events": 3, while
			// eventDeferredBits 2 gives {"code": 3, "deferred": 2}.
			if( eventBits != 0 )
			{
				if( eventDeferredBits == 0 && eventWaitBits == 0) {					
					data.put("events", eventBits);
				}
				else {
					Map<String, Integer> events = new HashMap<String, Integer>();
					events.put("code", eventBits);
					if( eventDeferredBits != 0 )
						events.put("deferred", eventDeferredBits);
					if( eventWaitBits != 0 )
						events.put("wait", eventWaitBits);
					data.put("events", events);
				}
			}
		}
	}

	public void addEventListener(Integer selector, IPeEventListener listener) {
		addEventListener(selector, listener, EventType.DEFAULT);
	}

	public void addEventListener(Integer selector, IPeEventListener listener, EventType type) {
		if( listener != null ) {
			// Before the component has an id, or for a local selector, the listener is only
			// stored, unwrapped, and nothing is sent.
			if( id != null && isRemoteEvent(selector) ) {
				super.addEventListener(selector, new ListenerWrapper(listener, type));	
				// Example: selector 1 requested as WAIT sends {"code": 1, "type": 2}, while a
				// DEFERRED request takes the type of another DEFAULT or WAIT listener for that
				// selector.
				type = computeEventType(selector, listeners(), type);
				if( type != EventType.DEFAULT)
				{	
					Map<String, Object> data = new LinkedHashMap<String, Object>();
					data.put("code", selector);
					data.put("type", type.getCode());
					response.push(id, "event", data);
				}
				else {
					response.push(id, "event", selector); // since 0 is the same as "DEFAULT", it doesn't matter handling the case of type == DEFAULT here	
				}
			}
			else {
				super.addEventListener(selector, listener);
			}			
		}		
	}

	public IPeEventListener setEventListener(Integer selector, IPeEventListener listener) {
		return setEventListener(selector, listener, EventType.DEFAULT);
	}

	public IPeEventListener setEventListener(Integer selector, IPeEventListener listener, EventType type) {
		IPeEventListener result = null;
		// Unlike addEventListener, the type is sent as given, without computeEventType.
		if( id != null && isRemoteEvent(selector) ) {
			if( listener != null ) {	
				result = super.setEventListener(selector, new ListenerWrapper(listener, type));	
				if( type != EventType.DEFAULT)
				{
					Map<String, Object> data = new LinkedHashMap<String, Object>();
					data.put("code", selector);
					data.put("type", type.getCode());
					response.push(getId(), "event", data);
				}
				else {
					response.push(getId(), "event", selector); // since 0 is the same as "DEFAULT", it doesn't matter handling the case of type == DEFAULT here	
				}				
			}
			else {
				// A null listener removes all listeners and sends the negated selector, so 4
				// becomes -4.
				result = super.removeEventListeners(selector);
				response.push(getId(), "event", 0 - selector);
			}			
		}
		else {
			result = super.setEventListener(selector, listener);
		}
		return result;
	}	

	public boolean removeEventListener(Integer selector, IPeEventListener listener) {
		boolean result = super.removeEventListener(selector, listener);
		// The removal is announced only when the last listener for the selector is gone.
		if( result && id != null && isRemoteEvent(selector) ) {
			if( super.getEventListener(selector) == null )
				response.push(id, "event", 0 - selector);
		}
		return result;
	}

	public IPeEventListener removeEventListeners(Integer selector) {
		IPeEventListener result = super.removeEventListeners(selector);
		// The negated selector is pushed even when no listener was registered.
		if( id != null && isRemoteEvent(selector) )
			response.push(id, "event", 0 - selector);
		return result;
	}

	public void removeAllListeners() {
		super.removeAllListeners();
		if( id != null )
			response.push(id, "noevents");
	}

	protected static boolean isRemoteEvent(Integer selector) { // only selectors 0..999 are sent to the client
		if( selector >= 0 && selector < 1000 )
			return true;
		else
			return false;
	}

	/**
	 * Only a DEFERRED request is checked: the first wrapper of type DEFAULT or WAIT found for the
	 * selector decides the result, so a selector stays deferred only while all its wrapped
	 * listeners are deferred.
	 */
	private static EventType computeEventType(Integer selector, Map<Integer, IPeEventListener> listeners, EventType defaultType)
	{
		switch( defaultType )
		{
		case DEFAULT:
		case WAIT:
			return defaultType;
		default:
			IPeEventListener listener = listeners.get(selector);
			if( listener instanceof PeEventListenerList )
			{
				for( Iterator<IPeEventListener> iterator=((PeEventListenerList)listener).iterator(); iterator.hasNext(); )
				{
					IPeEventListener item = iterator.next();
					if( item instanceof ListenerWrapper )
					{
						ListenerWrapper wrapper = (ListenerWrapper)item;
						switch( wrapper.getType() )
						{
							case DEFAULT:
							case WAIT:
								return wrapper.getType();
							default:
						}
					}
				}
				return defaultType;
			}
			else if( listener instanceof ListenerWrapper )
			{
				ListenerWrapper wrapper = (ListenerWrapper)listener;
				switch( wrapper.getType() )
				{
					case DEFAULT:
					case WAIT:
						return wrapper.getType();
					default:
				}
				return defaultType;
			}
			else {
				return defaultType;
			}
		}		
	}	
}
