/*
 * Walks a tab panel through adding tabs, then a vetoed and an allowed change made by the server,
 * then both kinds of change made by the client. The BEFORE_CHANGE listener reads the allow flag
 * every time it runs, so flipping the flag between calls switches the veto. The changes list
 * records every CHANGE as last>current index.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TabPanelTest extends FacesTestCase {

	@Test
	public void addTabsThenChangeWithVetoAndClientChange() throws Exception {
		final PeTabPanel[] tabs = new PeTabPanel[1];
		// A one-element array so the veto can be flipped after the listener is registered.
		final boolean[] allow = { false };
		final List<String> changes = new ArrayList<String>();
		List<Map<String, Object>> reply = start(form -> {
			// the BEFORE_CHANGE listener comes with the Attributes
			PeTabPanel.Attributes attrs = new PeTabPanel.Attributes();
			// The listener answers by setting allow on the event; a false answer is what makes
			// setActiveTab below return false.
			attrs.addEventListener(PeTabPanel.BEFORE_CHANGE, e -> e.setBoolean("allow", allow[0]));
			tabs[0] = new PeTabPanel(attrs);
			tabs[0].add("Um", new PeLabel("corpo"));
			// A panel is added as it is, without a title, and becomes tab 1.
			tabs[0].add(new PePanel(null));
			tabs[0].addEventListener(PeTabPanel.CHANGE,
				e -> changes.add(e.getInteger("lastIndex") + ">" + e.getInteger("currentIndex")));
		});
		long id = tabs[0].getId();
		// a widget other than a panel is wrapped in a titled panel; both tabs are added in order
		PePanel first = (PePanel) tabs[0].getChildAt(0);
		assertEquals("Um", ((Map<?, ?>) value(reply, first.getId(), "new")).get("title"));
		List<Object> added = new ArrayList<Object>();
		// Collects the addChild messages addressed to the tab panel as id@at, so both the child
		// and its position are checked.
		for (Map<String, Object> m : reply)
			if (((Number) m.get("id")).longValue() == id && "addChild".equals(m.get("name"))) {
				Map<?, ?> child = (Map<?, ?>) m.get("value");
				added.add(child.get("id") + "@" + child.get("at"));
			}
		assertEquals(Arrays.asList(first.getId() + "@0", tabs[0].getChildAt(1).getId() + "@1"), added);
		assertEquals(0, tabs[0].getActiveTab());

		// the BEFORE_CHANGE listener vetoes: nothing pushed, no CHANGE
		final boolean[] result = new boolean[1];
		reply = call(() -> result[0] = tabs[0].setActiveTab(1));
		assertFalse(result[0]);
		assertNull(find(reply, id, "forceTab"));
		assertEquals(0, tabs[0].getActiveTab());
		assertTrue(changes.isEmpty());

		// then allows: forceTab goes out and CHANGE brings last and current index
		allow[0] = true;
		reply = call(() -> result[0] = tabs[0].setActiveTab(1));
		assertTrue(result[0]);
		assertEquals(1L, value(reply, id, "forceTab"));
		assertEquals(1, tabs[0].getActiveTab());
		assertEquals(Arrays.asList("0>1"), changes);

		// the client's change
		reply = action(id, PeTabPanel.CHANGE, "{\"currentIndex\":0,\"lastIndex\":1}");
		assertNull(find(reply, -1, "exception"));
		assertEquals(0, tabs[0].getActiveTab());
		// the client's BEFORE_CHANGE, allowed, is forced back and reported as a CHANGE
		reply = action(id, PeTabPanel.BEFORE_CHANGE, "{\"currentIndex\":0,\"targetIndex\":1}");
		assertEquals(1L, value(reply, id, "forceTab"));
		assertEquals(Arrays.asList("0>1", "1>0", "0>1"), changes);
	}
}
