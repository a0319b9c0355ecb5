/*
 * Covers what every widget shares: listener registration in the attributes, themes, fake mode, and
 * dependent widgets that follow show and enable changes. It also covers size, inline style and
 * attribute updates, listener messages after creation, and destruction of a subtree. At the end,
 * the first label created after the destroy gets a new id, and the next one reuses the first freed
 * id.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.lantanor.core.IPeEventListener;
import com.lantanor.faces.PeComponent.EventType;
import com.lantanor.faces.panels.PeVerticalPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WidgetBasicsTest extends FacesTestCase {

	@Test
	public void widgetsAreCreatedChangedSubscribedAndDestroyed() throws Exception {
		final PeButton[] w = new PeButton[3];
		final PeVerticalPanel[] panel = new PeVerticalPanel[1];
		final PeLabel[] labels = new PeLabel[2];
		// A single shared listener instance, so removeEventListener(8, none) finds it by identity
		// while the other listener on 8 stays.
		final IPeEventListener none = e -> { };
		final Runnable[] onClick = {() -> { }};
		List<Map<String, Object>> reply = start(form -> {
			PeButton.Attributes attrs = new PeButton.Attributes();
			attrs.addEventListener(PeButton.CLICK, e -> onClick[0].run());
			// The creation message reports code 29 = 1 + 4 + 8 + 16: every registered code except
			// 2, which setEventListener(2, null) cleared. It reports deferred 4, because 16 was
			// added again without DEFERRED.
			attrs.addEventListener(4, none, EventType.DEFERRED);
			attrs.addEventListener(2, none);
			attrs.setEventListener(2, null);
			attrs.addEventListener(8, none);
			attrs.addEventListener(8, e -> { });
			attrs.removeEventListener(8, none);
			attrs.addEventListener(16, none, EventType.DEFERRED);
			attrs.addEventListener(16, none);
			attrs.setTheme(PeWidget.ThemeType.SELECTED, "azul");
			w[0] = new PeButton(attrs);
			w[1] = new PeButton("dependente");
			// w[1] depends on w[0], so the hide and disable below are pushed for both ids.
			w[0].addDependentWidget(w[1]);
			PeButton.Attributes fake = new PeButton.Attributes();
			// A widget in fake mode pushes nothing, not even its text change: no message in the
			// reply carries its id.
			fake.setFakeMode(true);
			w[2] = new PeButton(fake);
			w[2].setText("nada");
			panel[0] = new PeVerticalPanel();
			panel[0].add(labels[0] = new PeLabel("a"));
			panel[0].add(labels[1] = new PeLabel("b"));
		});
		assertEquals(map("code", 29L, "deferred", 4L), ((Map<?, ?>) value(reply, w[0].getId(), "new")).get("events"));
		assertEquals(map("SELECTED", "azul"), ((Map<?, ?>) value(reply, w[0].getId(), "new")).get("theme"));
		assertFalse(w[0].hasEventListener(2));
		for (Map<String, Object> message : reply)
			assertNotEquals(w[2].getId(), message.get("id"));

		final long first = w[0].getId(), second = w[1].getId();
		reply = call(() -> {
			w[0].hide();
			w[0].disable();
			// A null height is left out of the size message, which then holds only the width.
			w[0].setSize("10px", null);
			w[0].setInlineStyle("background-color: red");
			PeButton.Attributes attrs = new PeButton.Attributes();
			attrs.setText("novo");
			w[0].setAttributes(attrs);
		});
		for (long id : new long[] {first, second}) {
			assertEquals(false, value(reply, id, "visible"));
			assertEquals(false, value(reply, id, "enabled"));
		}
		assertEquals(map("width", "10px"), value(reply, first, "size"));
		assertEquals(map("properties", map("backgroundColor", "red")), value(reply, first, "inlineStyle"));
		assertEquals("novo", ((Map<?, ?>) value(reply, first, "attributes")).get("text"));

		reply = call(() -> {
			w[1].addEventListener(PeButton.CLICK, none);
			w[1].addEventListener(2, none, EventType.WAIT);
			w[1].addEventListener(4, none, EventType.DEFERRED);
			w[1].removeEventListener(PeButton.CLICK, none);
			w[1].removeAllListeners();
		});
		// Each listener change pushes one message: an add gives its code, or code and type when a
		// type is passed; a remove gives the negated code, -1; removeAllListeners pushes noevents
		// with a null value.
		assertEquals(Arrays.asList(1L, map("code", 2L, "type", 2L), map("code", 4L, "type", 1L), -1L, null),
			eventValues(reply, second));
		assertEquals("noevents", reply.get(4).get("name"));
		call(() -> {
			w[1].addEventListener(PeButton.CLICK, none);
			w[1].setEventListener(PeButton.CLICK, null);
		});
		// setEventListener with null drops the listener just added.
		assertFalse(w[1].hasEventListener(PeButton.CLICK));

		final List<Long> subtree = Arrays.asList(labels[0].getId(), labels[1].getId(), panel[0].getId());
		// destroy pushes one destroy message under id -1 listing the labels before the panel, then
		// clears the panel's id.
		reply = call(() -> panel[0].destroy());
		assertEquals(subtree, value(reply, -1, "destroy"));
		assertNull(panel[0].getId());

		final PeLabel[] created = new PeLabel[1];
		// Each click now creates a label, whose id is compared with the ids freed above.
		onClick[0] = () -> created[0] = new PeLabel("novo");
		action(first, PeButton.CLICK, null);
		assertFalse(subtree.contains(created[0].getId()));
		// The label from the second click gets the first freed id, the one label a held.
		action(first, PeButton.CLICK, null);
		assertEquals(subtree.get(0), created[0].getId());
	}

	/**
	 * Collects the value of every message addressed to the given id, in reply order; a message
	 * without a value adds null.
	 */
	private static List<Object> eventValues(List<Map<String, Object>> reply, long id) {
		List<Object> values = new ArrayList<>();
		for (Map<String, Object> message : reply)
			if (((Number) message.get("id")).longValue() == id) values.add(message.get("value"));
		return values;
	}

	/**
	 * Builds a HashMap from alternating key and value arguments, for comparison with the maps the
	 * reply holds.
	 */
	private static Map<String, Object> map(Object... entries) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < entries.length; i += 2) map.put((String) entries[i], entries[i + 1]);
		return map;
	}
}
