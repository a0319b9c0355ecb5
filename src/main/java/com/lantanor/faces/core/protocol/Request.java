/*
 * Parses one client JSON request into an ordered action list and a map of per-object state
 * changes, replacing anything a previous load held. Other code then queries it by object reference
 * and by event bit.
 */
package com.lantanor.faces.core.protocol;

import com.adobe.serialization.json.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requisição do cliente: as ações, em ordem, e as mudanças de estado por objeto.
 * <pre>{"actions": [{"reference": -1, "event": 1}], "changes": {"7": {"value": "abc"}}}</pre>
 */
public class Request
{
	private final List<Action> actions = new ArrayList<Action>();
	private final Map<Long, Map<Object, Object>> changes = new LinkedHashMap<Long, Map<Object, Object>>();

	/**
	 * Números inteiros chegam como Long; chaves numéricas de um mapa de mudanças viram Long.
	 */
	@SuppressWarnings("unchecked")
	public void loadFromJSON(String json) {
		Map<String, Object> root = (Map<String, Object>)JSON.decode(json);
		actions.clear();
		changes.clear();
		List<Object> list = (List<Object>)root.get("actions");
		if (list != null) {
			for (Object item : list) {
				Map<String, Object> action = (Map<String, Object>)item;
				// reference and event are read through Number, so any JSON numeric type works. A
				// missing key throws NullPointerException.
				actions.add(new Action(((Number)action.get("reference")).longValue(),
					((Number)action.get("event")).intValue()));
			}
		}
		Map<String, Object> targets = (Map<String, Object>)root.get("changes");
		if (targets != null) {
			for (Map.Entry<String, Object> target : targets.entrySet()) {
				Map<Object, Object> data = new LinkedHashMap<Object, Object>();
				for (Map.Entry<String, Object> entry : ((Map<String, Object>)target.getValue()).entrySet())
					data.put(entry.getKey().matches("-?\\d+") ? Long.valueOf(entry.getKey()) : entry.getKey(), entry.getValue());
				// A non-numeric object key throws NumberFormatException.
				changes.put(Long.valueOf(target.getKey()), data);
			}
		}
	}

	public List<Action> getActions() {
		return actions;
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	public Map<Long, Map<Object, Object>> getChanges() {
		return changes;
	}

	/**
	 * @return As mudanças do objeto, ou nulo quando não há nenhuma.
	 */
	public Map<Object, Object> getTargetChanges(Long reference) {
		return changes.get(reference);
	}

	/**
	 * @return Se alguma ação no objeto tem um bit em comum com o evento.
	 */
	public boolean hasEvent(Long reference, Integer event) {
		for (Action action : actions)
			if (action.reference.equals(reference) && (action.event & event) != 0) return true;
		return false;
	}
}
