/*
 * Checks how PeFacesApplication creates forms from app.xml entries and how it closes them.
 * Customers records in via which constructor ran, so createForm can be checked to choose the one
 * matching the parent and argument given. An unknown id, a missing class, a non-widget class and
 * an unmatched argument must each raise a FormCreationException of its own type. Editor refuses to
 * close, so closeAllForms(false) must keep it and closeAllForms(true) must destroy it, while the
 * main form survives both.
 */
package com.lantanor.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.exceptions.FormCreationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FormsTest extends FacesTestCase {

	public static class Customers extends PeComposite {
		public String via = "()";
		public IPeComposite parent;

		public Customers() {
		}

		public Customers(IPeComposite parent) {
			this.parent = parent;
			via = "(parent)";
		}

		public Customers(String argument) {
			via = "(" + argument + ")";
		}

		public Customers(IPeComposite parent, String argument) {
			this.parent = parent;
			via = "(parent, " + argument + ")";
		}
	}

	public static class Editor extends PeComposite implements IPeCloseableForm {
		public boolean canClose() {
			return false;
		}
	}

	@Override
	protected String forms() {
		// ghost names a class that cannot be found and text names a class that is not a widget, so
		// those two failure types can be reached.
		return "<form id=\"customers\" class=\"" + Customers.class.getName() + "\" title=\"Clientes\"/>"
			+ "<form id=\"editor\" class=\"" + Editor.class.getName() + "\" title=\"Editor\"/>"
			+ "<form id=\"ghost\" class=\"com.example.Nothing\"/>"
			+ "<form id=\"text\" class=\"java.lang.String\"/>";
	}

	private Customers create(String id, IPeComposite parent, Object argument) throws FormCreationException {
		return (Customers) app.createForm(id, parent, argument);
	}

	@Test
	public void createForm() throws Exception {
		final Object[] result = new Object[4];
		start(form -> {
			try {
				result[0] = create("customers", null, null).via;
				result[1] = create("customers", null, "7").via;
				// With the main form as parent, the parent-only constructor is expected, and the
				// form itself is kept so its parent and title can be checked.
				result[2] = create("customers", form, null);
				result[3] = create("customers", form, "7").via;
			} catch (FormCreationException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("()", result[0]);
		assertEquals("(7)", result[1]);
		assertEquals("(parent)", ((Customers) result[2]).via);
		// The form passed as parent is the application's root, so the stored parent must be that
		// same object.
		assertSame(app.getRoot(), ((Customers) result[2]).parent);
		assertEquals("Clientes", ((Customers) result[2]).getFormAttributes("title"));
		assertEquals("(parent, 7)", result[3]);

		assertEquals(FormCreationException.FORM_NOT_FOUND, failure("nothing", null));
		assertEquals(FormCreationException.CLASS_NOT_FOUND, failure("ghost", null));
		assertEquals(FormCreationException.CLASS_IS_NOT_WIDGET, failure("text", null));
		// An Integer argument matches none of the constructors, which accept only a String after
		// the optional parent.
		assertEquals(FormCreationException.CONSTRUCTOR_NOT_FOUND, failure("customers", 42));
	}

	private int failure(final String id, final Object argument) {
		// Stays 0 if createForm does not throw.
		final int[] type = {0};
		call(() -> {
			try {
				app.createForm(id, null, argument);
			} catch (FormCreationException e) {
				type[0] = e.getType();
			}
		});
		return type[0];
	}

	/** The ids of every destroy message of the reply. */
	@SuppressWarnings("unchecked")
	private static List<Object> destroyed(List<Map<String, Object>> reply) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> message : reply)
			if ("destroy".equals(message.get("name"))) ids.addAll((List<Object>) message.get("value"));
		return ids;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void openModalAndCloseAllForms() throws Exception {
		// start(null) leaves the main form empty.
		start(null);
		final PeWidget<?>[] forms = new PeWidget<?>[2];
		List<Map<String, Object>> reply = call(() -> {
			app.openModal("customers", 300, 200);
			try {
				forms[0] = app.createForm("editor");
				forms[1] = app.createForm("customers");
			} catch (FormCreationException e) {
				throw new AssertionError(e);
			}
		});
		Map<String, Object> window = null;
		// The last Window message in the reply is taken as the modal's window.
		for (Map<String, Object> message : reply)
			if ("Window".equals(message.get("type"))) window = message;
		assertEquals("Clientes", ((Map<String, Object>) window.get("value")).get("title"));
		assertEquals(true, ((Map<String, Object>) window.get("value")).get("modal"));
		// The modal form's id, used below to see whether it is destroyed.
		Object modal = ((Map<String, Object>) window.get("value")).get("content");

		Long editor = forms[0].getId(), customers = forms[1].getId(), main = app.getRoot().getId();
		// closeAllForms(false) is expected to destroy the window, its content and customers, while
		// keeping the editor, whose canClose is false, and the main form.
		List<Object> destroyed = destroyed(call(() -> app.closeAllForms(false)));
		assertTrue(destroyed.contains(window.get("id")));
		assertTrue(destroyed.contains(modal));
		assertTrue(destroyed.contains(customers));
		assertFalse(destroyed.contains(editor));
		assertFalse(destroyed.contains(main));

		// With true, the editor is destroyed as well, and the modal, already gone, must not be
		// listed again.
		destroyed = destroyed(call(() -> app.closeAllForms(true)));
		assertTrue(destroyed.contains(editor));
		assertFalse(destroyed.contains(modal));
		assertFalse(destroyed.contains(main));
		assertTrue(app.getRoot().isValid());
	}
}
