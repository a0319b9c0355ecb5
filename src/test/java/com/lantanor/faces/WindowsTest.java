/*
 * Drives a button click that builds a modal, closable window from its attribute object, then
 * checks the creation message sent to the client. It also checks that a CLOSE listener can refuse
 * the close or let it destroy the window and its content.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WindowsTest extends FacesTestCase {

	@Test
	public void windowOpensAndItsCloseCanBeVetoed() throws Exception {
		// One-element arrays let the lambdas store the components they create, and let the test
		// flip the close decision after start has run, because captured locals must be effectively
		// final.
		final PeButton[] open = new PeButton[1];
		final PeWindow[] window = new PeWindow[1];
		final PeLabel[] content = new PeLabel[1];
		final boolean[] allow = {false};
		start(form -> {
			open[0] = new PeButton("Abrir");
			open[0].addEventListener(PeButton.CLICK, e -> {
				PeWindow.Attributes attrs = new PeWindow.Attributes();
				attrs.setTitle("Janela");
				attrs.setWidth(300);
				attrs.setModal(true);
				attrs.setClosable(true);
				attrs.setContent(content[0] = new PeLabel("corpo"));
				attrs.addEventListener(PeWindow.CLOSE, c -> c.setBoolean("allow", allow[0]));
				window[0] = new PeWindow(attrs);
			});
		});
		List<Map<String, Object>> reply = action(open[0].getId(), PeButton.CLICK, null);
		final Long id = window[0].getId(), body = content[0].getId();
		Map<String, Object> created = find(reply, id, "new");
		assertEquals("Window", created.get("type"));
		assertEquals("{events=4, width=300px, title=Janela, content=" + body + ", modal=true, closable=true}",
			created.get("value").toString());

		// With allow still false the listener sets allow to false, so the test expects an empty
		// reply and the window keeps its id.
		reply = action(id, PeWindow.CLOSE, null);
		assertEquals("[]", reply.toString());
		assertEquals(id, window[0].getId());

		allow[0] = true;
		reply = action(id, PeWindow.CLOSE, null);
		// Once allowed, the last destroy message lists the label before the window, and the
		// window's id then reads null.
		assertEquals(Arrays.asList(body, id), value(reply, -1, "destroy"));
		assertNull(window[0].getId());
	}
}
