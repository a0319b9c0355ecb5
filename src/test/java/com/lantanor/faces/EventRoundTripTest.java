/*
 * Confirms one full round trip: a button CLICK sent from the client runs a server listener, and
 * the label text set by that listener comes back in the same reply. It also checks that the screen
 * size and user agent sent with START stay available on the application.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EventRoundTripTest extends FacesTestCase {

	@Test
	public void clickReachesTheListenerAndItsPushComesBack() throws Exception {
		final PeLabel[] label = new PeLabel[1];
		final PeButton[] button = new PeButton[1];
		start(form -> {
			label[0] = new PeLabel("antes");
			button[0] = new PeButton("Ok");
			button[0].addEventListener(PeButton.CLICK, new IPeEventListener() {
				public void handleEvent(PeEventObject event) {
					label[0].setText("depois");
				}
			});
		});
		// the browser's data of the start is kept
		assertEquals(1280, app.getScreenSize().getWidth());
		assertEquals("junit", app.getUserAgent());
		List<Map<String, Object>> reply = action(button[0].getId(), PeButton.CLICK, null);
		assertEquals("depois", value(reply, label[0].getId(), "text"));
	}
}
