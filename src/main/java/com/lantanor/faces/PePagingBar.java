/*
 * Paging widget whose client round trip runs through create, dispatch and update. create announces
 * a "PagingBar" to the client. dispatch turns a paging action into an event carrying page,
 * pageSize and pageCount. The listener then answers with update, which pushes the new values back.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.util.NumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bar that moves through the pages of a list. A PePagingProvider built from the PAGING event
 * reads the requested page and sends the result back through update.
 */
public class PePagingBar extends PeWidget<PePagingBar.Attributes> {

	/**
	 * A bit flag in the 0..999 range that is sent to the client.
	 */
	public static final Integer PAGING = 0x1;

	public static class Attributes extends PeWidget.Attributes {
	}

	public PePagingBar(Attributes attributes) {
		super(attributes);
	}

	@Override
	protected void create(Attributes attrs) {
		// Pushed before super.create, so the creation message precedes anything the base class
		// pushes for this id.
		response.pushNew(getId(), "PagingBar", attrs);
		super.create(attrs);
	}

	/**
	 * Pushes the three values together as one "paging" message.
	 */
	public void update(int page, int pageSize, int pageCount) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("page", page);
		data.put("pageSize", pageSize);
		data.put("pageCount", pageCount);
		response.push(getId(), "paging", data);
	}

	@Override
	public String getEventName(Integer eventID) {
		// Uses equals because selectors are boxed Integers, and == would compare references.
		if (eventID.equals(PAGING))
			return "paging";
		return super.getEventName(eventID);
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		IPeEventListener listener;
		// A value missing from the client is put as null, so PePagingProvider falls back to its
		// defaults.
		if( (selector & PAGING) != 0 && (listener = getEventListener(PAGING)) != null ) {
			PeEventObject event = new PeEventObject(this);
			event.setInteger("page", NumberUtils.castToInteger(data.get("page"), null));
			event.setInteger("pageSize", NumberUtils.castToInteger(data.get("pageSize"), null));
			event.setInteger("pageCount", NumberUtils.castToInteger(data.get("pageCount"), null));
			listener.handleEvent(event);
		}
	}
}
