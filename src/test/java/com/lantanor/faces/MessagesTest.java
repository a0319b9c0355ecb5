/*
 * Opens each kind of message dialog from a button click and checks what is pushed under id -2. The
 * open slot is swapped between clicks, so one button listener shows an alert, then a confirm, then
 * a prompt. The client's answers to the last two are sent back as event 1 on id -2, and the shared
 * listener records the clicked button and the typed text.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;

import com.lantanor.core.IPeEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MessagesTest extends FacesTestCase {

	@Test
	public void dialogsArePushedAndThePressedButtonReachesTheListener() throws Exception {
		final PeButton[] button = new PeButton[1];
		final List<Object> answers = new ArrayList<>();
		final IPeEventListener listener = e -> {
			answers.add(e.getObject(PeMessages.PARAM_CLICKED));
			answers.add(e.getString(PeMessages.PARAM_VALUE));
		};
		// Replaced before each click; the button listener only runs whatever is stored here at
		// that moment.
		final Runnable[] open = new Runnable[1];
		start(form -> {
			button[0] = new PeButton("Perguntar");
			button[0].addEventListener(PeButton.CLICK, e -> open[0].run());
		});
		open[0] = () -> PeMessages.showDialog("Aviso", "Salvo", PeMessages.Icon.INFO);
		List<Map<String, Object>> reply = action(button[0].getId(), PeButton.CLICK, null);
		// The first dialog comes as a new message of type MessageDialog; the later dialogs are
		// read from open messages on the same id.
		Map<String, Object> created = find(reply, -2, "new");
		assertEquals("MessageDialog", created.get("type"));
		assertEquals("{title=Aviso, message=Salvo, type=alert, icon=INFO}", created.get("value").toString());

		open[0] = () -> PeMessages.confirmDialog("Confirma", "Apagar?", PeMessages.Buttons.YES_NO, listener);
		reply = action(button[0].getId(), PeButton.CLICK, null);
		assertEquals("{events=1, title=Confirma, message=Apagar?, type=confirm, buttons=YESNO}",
			value(reply, -2, "open").toString());
		// clicked 2 is read back as NO, and the text as null because the confirm sends none.
		action(-2, 1, "{\"clicked\":2}");

		open[0] = () -> PeMessages.inputDialog("Nome", "Digite o nome", listener, true);
		reply = action(button[0].getId(), PeButton.CLICK, null);
		assertEquals("{events=1, title=Nome, message=Digite o nome, type=prompt, buttons=OKCANCEL, wait=true}",
			value(reply, -2, "open").toString());
		// clicked 1 is read back as OK, and the typed text is passed through unchanged.
		action(-2, 1, "{\"clicked\":1,\"text\":\"Ana\"}");
		assertEquals("[NO, null, OK, Ana]", answers.toString());
	}
}
