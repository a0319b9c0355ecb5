/*
 * Checks that key listeners declare the key codes they want. Codes given to a delegate when it is
 * built appear as keyMonitor inside the widget's creation message. Codes of a listener added later
 * get a keyMonitor message of their own. Key events sent back by the client reach the matching
 * handler with the key number. The shared pressed list records each handler call in order, and a
 * listener that names no keys is refused with an exception.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lantanor.core.PeEventObject;
import com.lantanor.faces.inputs.PeInput;
import com.lantanor.faces.inputs.PeTextInput;
import com.lantanor.faces.listeners.PeKeyEventDelegate;
import com.lantanor.faces.listeners.PeKeyEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class KeyListenersTest extends FacesTestCase {

	/**
	 * Both handlers add to this list in the order the two actions are sent, so the final assertion
	 * also checks that order.
	 */
	final List<String> pressed = new ArrayList<String>();

	/** The method the delegate calls. */
	@SuppressWarnings("unused")
	private void onKey(PeEventObject event) {
		pressed.add("delegate " + event.getInteger("key"));
	}

	@Test
	public void declaredKeysReachTheKeyMonitorAndTheKeyEventReachesTheListener() throws Exception {
		// One-slot and two-slot arrays let the lambdas passed to start and call assign widgets
		// that the test reads later, since a lambda cannot assign a captured local variable.
		final PeTextInput[] input = new PeTextInput[2];
		List<Map<String, Object>> reply = start(form -> {
			PeTextInput.Attributes attrs = new PeTextInput.Attributes();
			attrs.addEventListener(PeInput.KEY_PRESSED, new PeKeyEventDelegate(this, "onKey", 13, 27));
			input[0] = new PeTextInput(attrs);
			input[1] = new PeTextInput();
		});
		// The codes are passed as int 13 and 27 but read back from the reply as Long values, hence
		// 13L and 27L.
		assertEquals(Arrays.asList(13L, 27L), ((Map<?, ?>) value(reply, input[0].getId(), "new")).get("keyMonitor"));

		reply = call(() -> input[1].addEventListener(PeInput.KEY_PRESSED, new PeKeyEventListener(9) {
			public void handleEvent(PeEventObject event) {
				pressed.add("listener " + event.getInteger("key"));
			}
		}));
		assertEquals(Arrays.asList(9L), value(reply, input[1].getId(), "keyMonitor"));

		action(input[0].getId(), PeInput.KEY_PRESSED, "{\"key\":27}");
		action(input[1].getId(), PeInput.KEY_PRESSED, "{\"key\":9}");
		assertEquals(Arrays.asList("delegate 27", "listener 9"), pressed);

		// a key listener must declare its keys
		call(() -> {
			try {
				// A plain lambda is not a key listener, so this add must throw before fail() is
				// reached.
				input[1].addEventListener(PeInput.KEY_PRESSED, e -> pressed.add("plain"));
				fail();
			} catch (RuntimeException expected) {
				assertEquals("Listener is not instance of IKeyEventListener or extends PeKeyEventListener.",
					expected.getMessage());
			}
		});
	}
}
