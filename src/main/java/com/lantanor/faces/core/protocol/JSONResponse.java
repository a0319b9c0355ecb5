/*
 * Collects one request's client messages as ordered maps and renders them with toJSON. Postponed
 * actions wait in a keyed queue until commit runs them. Each message has "id" and "name", plus
 * "value", and "type" for creations. Id -1 marks messages that belong to no object, such as
 * destroy lists and exceptions.
 */
package com.lantanor.faces.core.protocol;

import com.adobe.serialization.json.JSON;
import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.faces.core.protocol.actions.PostponeAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resposta de uma aplicação, escrita como um array JSON de mensagens na ordem em que foram
 * empilhadas.
 */
public class JSONResponse implements Response, Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/**
	 * Keyed by getKey, so a second action with the same key replaces the first while keeping the
	 * first one's place in the order.
	 */
	private final Map<Object, PostponeAction> actions = new LinkedHashMap<Object, PostponeAction>();

	private Map<String, Object> message(Long id, String name) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("id", id);
		message.put("name", name);
		messages.add(message);
		return message;
	}

	public synchronized void push(Long id, String name) {
		message(id, name);
	}

	public synchronized void push(Long id, String name, Object value) {
		message(id, name).put("value", value);
	}

	public synchronized void pushNew(Long id, String type, Object attributes) {
		Map<String, Object> message = message(id, "new");
		message.put("type", type);
		// JSONSerializable attributes are stored as the map returned by getData at push time; any
		// other object is stored as given.
		message.put("value", attributes instanceof JSONSerializable ? ((JSONSerializable)attributes).getData() : attributes);
	}

	public synchronized void pushAction(PostponeAction action) {
		actions.put(action.getKey(), action);
	}

	public synchronized void destroy(List<Long> ids) {
		// Copies the ids, so the caller may keep changing its own list.
		push(-1L, "destroy", new ArrayList<Long>(ids));
	}

	public synchronized void exception(String message) {
		exception(message, null);
	}

	public synchronized void exception(String message, Throwable exn) {
		Map<String, Object> value = new LinkedHashMap<String, Object>();
		value.put("message", message);
		if (exn != null) value.put("detail", exn.toString());
		push(-1L, "exception", value);
	}

	/**
	 * Ações empilhadas durante o fechamento também são executadas.
	 */
	public void commit() {
		while (true) {
			List<PostponeAction> pending;
			synchronized (this) {
				if (actions.isEmpty()) return;
				pending = new ArrayList<PostponeAction>(actions.values());
				actions.clear();
			}
			// Runs outside the lock so executed actions can push messages and queue new actions;
			// those new actions are picked up in the next pass. Actions with a null id are
			// skipped.
			for (PostponeAction action : pending)
				if (action.getId() != null) action.execute();
		}
	}

	public synchronized void clear() {
		messages.clear();
		actions.clear();
	}

	public synchronized boolean isEmpty() {
		return messages.isEmpty() && actions.isEmpty();
	}

	public synchronized String toJSON() {
		// Only messages are encoded; queued actions never appear in the output.
		return JSON.encode(messages);
	}
}
