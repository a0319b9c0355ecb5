/*
 * Keeps the per-thread current application and holds helpers that reach into PeObject and
 * PeEventObject. attachApplication must run before request code calls PeApplication.getInstance,
 * and dettachApplication must run after it. Otherwise the lookup sees null or a stale application.
 */
package com.lantanor.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acesso do framework a partes internas do núcleo.
 */
public class CoreHelper
{
	private static final ThreadLocal<PeApplication> current = new ThreadLocal<PeApplication>();

	/**
	 * Liga a aplicação à thread corrente durante o atendimento de uma requisição.
	 */
	public static void attachApplication(PeApplication application) {
		current.set(application);
	}

	public static void dettachApplication() {
		// remove() rather than set(null), so a pooled thread does not keep the previous request's
		// application reachable.
		current.remove();
	}

	static PeApplication getApplication() {
		return current.get();
	}

	/**
	 * Troca em silêncio os ouvintes remotos (0..999) do objeto pelos do mapa dado; os locais
	 * permanecem. Um mapa nulo apenas remove os remotos.
	 */
	public static void changeListeners(PeObject object, Map<Integer, IPeEventListener> listeners) {
		Map<Integer, IPeEventListener> result = new HashMap<Integer, IPeEventListener>();
		if (object.listeners() != null) result.putAll(object.listeners());
		for (Iterator<Integer> it = result.keySet().iterator(); it.hasNext();) {
			Integer selector = it.next();
			// Example: existing {5: a, 1500: b} merged with new {7: c} ends as {1500: b, 7: c}.
			if (selector >= 0 && selector < 1000) it.remove();
		}
		if (listeners != null) result.putAll(listeners);
		// An empty result is stored as null, which is the same "no listeners" state a new PeObject
		// starts in.
		object.changeListeners(result.isEmpty() ? null : result);
	}

	public static void putAllValuesInEvent(PeEventObject event, Map<?, ?> values) {
		if (values == null) return;
		for (Map.Entry<?, ?> entry : values.entrySet())
			event.setObject(String.valueOf(entry.getKey()), entry.getValue());
	}
}
