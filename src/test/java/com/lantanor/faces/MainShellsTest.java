/*
 * Runs two main-window shells through login, menu selection and logout. Shell handles the LOGIN,
 * SELECTED and LOGOUT events itself and builds its menu from LoginData. ShellV2 checks the
 * password itself and builds a tabbed menu whose image items lead to dispatchMenuAction. The
 * static log records every handler call in order, and forms() maps the id opened on selection to
 * the Module class. Small PNG files are written under the test folder first, because the shells
 * load images from those paths and push their width.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PeComponent.EventType;
import com.lantanor.faces.forms.PeMainForm;
import com.lantanor.faces.forms.PeMainFormV2;
import com.lantanor.faces.forms.PeMainMenuV2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MainShellsTest extends FacesTestCase {

	/**
	 * Static so the static nested shell classes can write to it; it outlives a single test run, so
	 * the test clears it first.
	 */
	static final List<String> log = new ArrayList<>();

	/**
	 * An empty composite that the form entry in forms() names as the class for the cadastro id.
	 */
	public static class Module extends PeComposite {
	}

	public static class Shell extends PeMainForm {
		/**
		 * Answers login with one menu entry, code 7, holding one sub-entry, code 8; login pushes
		 * this menu as text together with a content message for the new body.
		 */
		protected void onLogin(PeEventObject event) {
			log.add("login " + event.getString("usr"));
			LoginData data = new LoginData("erp");
			data.addMenu("Cadastros", 7).addSubMenu("Clientes", "cli", 8);
			login(data);
		}

		/**
		 * Opens the cadastro form whatever code arrives; show builds the Module inside a window
		 * titled from forms().
		 */
		protected void onSelected(PeEventObject event) {
			log.add("selected " + event.getInteger("code"));
			show("cadastro");
		}

		protected void onLogout(PeEventObject event) {
			log.add("logout");
			logout();
		}
	}

	/**
	 * The type argument is the type of the menu action codes, here the String handed to
	 * dispatchMenuAction.
	 */
	public static class ShellV2 extends PeMainFormV2<String> {
		/**
		 * Only one fixed user and password pair is accepted; anything else leads to an error
		 * message dialog pushed under id -2.
		 */
		protected boolean validUser(String user, String password) {
			return "ana".equals(user) && "123".equals(password);
		}

		protected void createMenu(PeMainMenuV2 menu) {
			// The option's image must exist under the test folder: the test writes it with png and
			// later reads its width of 4.
			menu.addMenu("Cadastros").addOption("resources/images/performer/clientes.png", null, "clientes", EventType.WAIT);
			menu.addMenu("Consultas");
		}

		protected void dispatchMenuAction(String code) {
			log.add("menu " + code);
			show("Menu " + code, new PeLabel(code));
		}
	}

	@Override
	protected String forms() {
		// The title given here is the one the window opened on SELECTED must show.
		return "<form id=\"cadastro\" class=\"" + Module.class.getName() + "\" title=\"Cadastro de clientes\"/>";
	}

	/**
	 * Writes a blank 4 by 3 PNG at the given path under the temporary folder, creating the parent
	 * folders first.
	 */
	private void png(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", file);
	}

	@Test
	public void mainShellsLogInSelectAndLogOut() throws Exception {
		log.clear();
		for (String name : new String[] {"main-t10/sys-erp-button", "main-t10/botao_sair", "botao_sair", "clientes"})
			png("resources/images/performer/" + name + ".png");
		final PeMainPanel[] shell = new PeMainPanel[1];
		final ShellV2[] v2 = new ShellV2[1];
		List<Map<String, Object>> reply = start(form -> {
			shell[0] = new Shell();
			v2[0] = new ShellV2();
		});
		final long id = shell[0].getId(), id2 = v2[0].getId();
		// Before login, ShellV2 lays itself out with the login template.
		assertEquals("templates/pe-login-v2.html", ((Map<?, ?>) value(reply, id2, "layout")).get("url"));

		// PeMainForm: LOGIN builds the body, SELECTED opens the module of app.xml, LOGOUT clears both
		reply = action(id, PeMainPanel.LOGIN, "{\"usr\":\"ana\",\"pwd\":\"1\"}");
		assertEquals("{system: \"erp\", options: [{caption: \"Cadastros\", code: 7, suboptions: [{caption: \"Clientes\", "
			+ "icon: \"cli\", code: 8, eventType: 2}], eventType: 2}]}", value(reply, id, "login"));
		final PeWidget<?> body = shell[0].getContent();
		assertEquals(body.getId(), value(reply, id, "content"));
		reply = action(id, PeMainPanel.SELECTED, "{\"code\":7}");
		// The module opened by SELECTED is the dialog content; its parent is the window whose
		// creation message carries the form title and the module id.
		final PeWidget<?> module = ((Shell) shell[0]).getDialogContent();
		final PeWidget<?> window = (PeWidget<?>) module.getParent();
		assertEquals("Cadastro de clientes", ((Map<?, ?>) value(reply, window.getId(), "new")).get("title"));
		assertEquals(module.getId(), ((Map<?, ?>) value(reply, window.getId(), "new")).get("content"));
		// select pushes its code back; 7 passed as int is read from the reply as 7L.
		assertEquals(7L, value(call(() -> shell[0].select(7)), id, "select"));
		reply = action(id, PeMainPanel.LOGOUT, null);
		// Logout pushes, in order, logout, nocontent and one destroy each for body and window,
		// after which both widgets have a null id.
		assertEquals("[logout, nocontent, destroy, destroy]", names(reply));
		assertNull(body.getId());
		assertNull(window.getId());

		// PeMainFormV2: a wrong password is refused, a valid one draws the menu, whose item reaches
		// dispatchMenuAction; the exit image goes back to the login screen
		final String login = "{\"actions\":[{\"reference\":" + v2[0].getChildAt(2).getId() + ",\"event\":1}],\"changes\":{\""
			+ v2[0].getChildAt(0).getId() + "\":{\"value\":\"ana\"},\"" + v2[0].getChildAt(1).getId() + "\":{\"value\":\"%s\"}}}";
		reply = send(String.format(login, "errada"));
		assertEquals("Usuário/Senha não válido", ((Map<?, ?>) value(reply, -2, "new")).get("message"));
		reply = send(String.format(login, "123"));
		assertEquals("templates/pe-main-v2.html", ((Map<?, ?>) value(reply, id2, "layout")).get("url"));
		// After login, the menu's first child is a tab panel with one tab per addMenu call, and
		// the first tab is active.
		PeTabPanel tabs = (PeTabPanel) v2[0].getMenu().getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals(0, tabs.getActiveTab());
		assertEquals("Consultas", ((Map<?, ?>) value(reply, tabs.getChildAt(1).getId(), "new")).get("title"));
		// The first tab's panel content is a composite holding one image per option; its
		// naturalWidth of 4 is the width of the file png wrote.
		PeWidget<?> item = ((PeComposite) ((PePanel) tabs.getChildAt(0)).getContent()).getChildAt(0);
		assertEquals(4L, ((Map<?, ?>) value(reply, item.getId(), "new")).get("naturalWidth"));
		reply = action(item.getId(), PeImage.CLICK, null);
		long dialog = ((PeWidget<?>) v2[0].getDialogContent().getParent()).getId();
		assertEquals("Menu clientes", ((Map<?, ?>) value(reply, dialog, "new")).get("title"));
		call(() -> v2[0].closeDialog());
		// Child 0 is now the exit image; clicking it restores the login template and leaves the
		// shell with three children, the same ones the login request used.
		reply = action(v2[0].getChildAt(0).getId(), PeImage.CLICK, null);
		assertEquals("templates/pe-login-v2.html", ((Map<?, ?>) value(reply, id2, "layout")).get("url"));
		assertEquals(3, v2[0].getChildCount());
		assertEquals("[login ana, selected 7, logout, menu clientes]", log.toString());
	}

	/**
	 * Collects the name of every message in the reply, in reply order, as text.
	 */
	private static String names(List<Map<String, Object>> reply) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> message : reply) names.add(message.get("name"));
		return names.toString();
	}
}
