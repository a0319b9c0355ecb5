/*
 * Static pass-throughs that let code outside this package reach package-private parts of an
 * application or widget. They read response queues, dispatch a request, look up a widget by id,
 * destroy an application and force a widget's parent.
 */
package com.lantanor.faces;

import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.protocol.Request;
import com.lantanor.faces.core.protocol.Response;
import com.lantanor.faces.util.PeTimerTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives outside code access to certain package internals.
 */
public class FacesHack 
{
	/**
	 * Creates and stores the timers map on first use, so callers always get a non-null map that
	 * the application keeps.
	 */
	public static Map<Long, PeTimerTask> getTimers(PeFacesApplication application) {
		if( application.timers == null )
			application.timers = new HashMap<Long, PeTimerTask>();
		return application.timers;
	}
	
	public static Response response(PeWidget<?> widget) {
		return widget.response;
	}
	
	public static Response response(PeFacesApplication application) {
		return application.response;
	}
	
	public static void dispatch(PeFacesApplication application, Request request) {
		application.dispatch(request);
	}
	
	public static PeComponent getWidgetById(PeFacesApplication application, Long id) {
		return application.getWidgetById(id);
	}
	
	public static void destroy(PeFacesApplication application) {
		application.destroy();
	}
	
	public static void forceParent(PeWidget<?> widget, IPeComposite parent) {
		widget.forceParent(parent);
	}
}
