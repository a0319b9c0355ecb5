/*
 * Builds a toolbar holding a menu button and a split button, checks the creation messages, and
 * sends client actions to check which listeners they reach. It then replaces the buttons, destroys
 * the toolbar, and checks what is destroyed each time.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adobe.serialization.json.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ButtonMenuToolbarTest extends FacesTestCase {

	/**
	 * Fields rather than locals, so the start lambda can assign them and the assertions can read
	 * them later.
	 */
	PeMenu sub, menu;
	PeButton button;
	PeSplitButton split;
	PeToolbar toolbar;
	final List<Object> events = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	@Test
	public void buttonsMenusAndToolbarReachTheirListeners() throws Exception {
		List<Map<String, Object>> reply = start(form -> {
			sub = new PeMenu(new PeMenu.Attributes() {{ addItem("x", "Exportar"); }});
			menu = new PeMenu(new PeMenu.Attributes() {{ addItem(1, "Abrir"); addSeparator(); addItem(2, "Mais", sub); }});
			button = new PeButton(new PeButton.Attributes() {{ setText("Arquivo"); setMenu(menu); }});
			split = new PeSplitButton("Salvar");
			toolbar = new PeToolbar(new PeToolbar.Attributes() {{ addButton(button); addSeparator(); addButton(split); }});
			button.addEventListener(PeButton.CLICK, e -> events.add("click"));
			split.addEventListener(PeButton.CLICK, e -> events.add("split"));
			split.addEventListener(PeSplitButton.ARROW_CLICK, e -> events.add("arrow"));
			menu.addEventListener(PeMenu.CLICK, e -> {
				events.add(e.getObject("code"));
				menu.getItem(e.getObject("code")).setText("Fechar");
				menu.getItem(e.getObject("code")).setEnable(false);
			});
		});
		// The menu lists its items in order, with a separator as "-" and a submenu given by its
		// id.
		assertEquals("[{\"code\":1,\"text\":\"Abrir\"},\"-\",{\"code\":2,\"text\":\"Mais\",\"menu\":" + sub.getId() + "}]",
			JSON.encode(((Map<String, Object>) value(reply, menu.getId(), "new")).get("items")));
		assertEquals(menu.getId(), ((Map<String, Object>) value(reply, button.getId(), "new")).get("menu"));
		assertEquals("SplitButton", find(reply, split.getId(), "new").get("type"));
		// The message type is "SplitButton", while the "type" inside its creation data is the
		// number 1.
		assertEquals(1L, ((Map<String, Object>) value(reply, split.getId(), "new")).get("type"));
		// The toolbar refers to its buttons by id and keeps "-" for its separator.
		assertEquals(Arrays.asList(button.getId(), "-", split.getId()),
			((Map<String, Object>) value(reply, toolbar.getId(), "new")).get("items"));
		// Separators are not children, so the split button is child 1.
		assertSame(split, toolbar.getChildAt(1));

		action(button.getId(), PeButton.CLICK, null);
		action(split.getId(), PeSplitButton.ARROW_CLICK, null);
		action(split.getId(), PeButton.CLICK, null);
		// The code arrives as the JSON number 2, which the events list holds as 2L; the listener
		// then renames and disables that item.
		reply = action(menu.getId(), PeMenu.CLICK, "{\"code\":2}");
		assertEquals(Arrays.asList("click", "arrow", "split", 2L), events);
		assertEquals("{\"code\":2,\"text\":\"Fechar\"}", JSON.encode(value(reply, menu.getId(), "itemText")));
		assertEquals("{\"code\":2,\"enabled\":false}", JSON.encode(value(reply, menu.getId(), "itemEnabled")));

		// the same menu in new attributes is kept
		call(() -> button.setAttributes(new PeButton.Attributes() {{ setText("Arquivos"); setMenu(menu); }}));
		// Giving the button its current menu again must not destroy that menu.
		assertTrue(menu.isValid());

		// new buttons: the old ones and their menus are destroyed on the client too
		List<Long> ids = Arrays.asList(sub.getId(), menu.getId(), button.getId(), split.getId());
		final PeButton[] created = new PeButton[1];
		reply = call(() -> toolbar.setButtons(Arrays.<Object>asList(created[0] = new PeButton("Novo"))));
		// Replacing the buttons destroys the submenu, the menu and both old buttons, in that
		// order.
		assertEquals(ids, value(reply, -1, "destroy"));
		assertEquals(Arrays.asList(created[0].getId()), value(reply, toolbar.getId(), "buttons"));
		// Destroying the toolbar also destroys its remaining button, which is listed before the
		// toolbar.
		assertEquals(Arrays.asList(created[0].getId(), toolbar.getId()), value(call(() -> toolbar.destroy()), -1, "destroy"));
	}
}
