/*
 * Builds a toolbar widget whose item list mixes button widgets, button attribute sets and text
 * markers, and tracks the widget-backed entries as composite children. On creation the widget is
 * announced on the response, a composite with no children is made, and updateReferences adopts
 * each button widget and each menu attached to button attributes as a child. toListObjects turns
 * the item list into what is sent out: widgets become their ids, strings and button attributes
 * pass through, and anything else is dropped. The public IPeComposite methods delegate to that
 * composite, so it must exist before they are called.
 */
package com.lantanor.faces;

import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A basic horizontal toolbar container widget.
 */
public class PeToolbar extends PeWidget<PeToolbar.Attributes> implements IPeComposite {

	public static class Attributes extends PeWidget.Attributes {

		/**
		 * Holds PeButton widgets, PeButton.Attributes and marker strings in insertion order, and
		 * writeData keeps that order.
		 */
		private List<Object> buttons = new ArrayList<Object>();

		/**
		 * Adds a button to the toolbar.
		 * @param button
		 */
		public void addButton(PeButton button) {
			buttons.add(button);
		}

		/**
		 * Adds a button to the toolbar.
		 * @param attributes
		 */
		public void addButton(PeButton.Attributes attributes) {
			buttons.add(attributes);
		}

		/**
		 * Adds a separator, as a "-" text item.
		 */
		public void addSeparator() {
			buttons.add("-");
		}
		
		/**
		 * Adds a spacer, as a " " empty item.
		 */
		public void addSpacer() {
			buttons.add(" ");
		}
		
		/**
		 * Adds a fill.
		 */
		public void addFill() {
			buttons.add("->");
		}
		
		/**
		 * Adds text, as the given <b>text</b> item.
		 */
		public void addText(String text) {
			buttons.add(text);
		}

		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			// An empty button list still writes an empty items entry.
			data.put("items", toListObjects(buttons.toArray()));
		}

	}

	/**
	 * Example: a button widget, "-", then button attributes give the widget's id, "-", then the
	 * same attributes object.
	 */
	private static List<Object> toListObjects(Object []buttons) {
		List<Object> items = new ArrayList<Object>();
		for(Object button: buttons) {
			if(button instanceof PeWidget<?>) {
				items.add(((PeWidget<?>)button).getId());
			} else if(button instanceof String || button instanceof PeButton.Attributes) {
				items.add(button);
			}
		}
		return items;
	}

	// IPeComposite
	private PeComposite composite;

	/**
	 * Creates a new Toolbar.
	 * @param attrs
	 */
	public PeToolbar(Attributes attrs) {
		super(attrs);
	}

	@Override
	protected void create(Attributes attrs) {

		response.pushNew(getId(), "Toolbar", attrs);

		PeFacesApplication app = PeFacesApplication.getInstance();

		composite = new PeComposite(app, getId(), null, new ArrayList<PeWidget<?>>());

		// Must come after the composite is built, because updateReferences appends to
		// composite.children.
		if(attrs != null) updateReferences(attrs.buttons);

		super.create(attrs);
	}

	@Override
	void destroy(PeFacesApplication app, List<Long> ids) {
		super.destroy(app, ids);
		composite.id = null;
		composite.destroy(app, ids);
		composite = null;
	}

	@Override
	public void setAttributes(Attributes attrs) {

		// Adopts widgets and menus from the new attributes before the base class applies them.
		if(attrs != null) updateReferences(attrs.buttons);

		super.setAttributes(attrs);
	}

	@Override
	void deleteAllChildren(PeFacesApplication app, List<Long> ids) {
		super.deleteAllChildren(app, ids);
		composite.deleteAllChildren(app, ids);
	}

	/**
	 * Each adopted child gets the child count before it is appended as its index, so children are
	 * numbered in list order; strings are skipped and attributes without a menu add nothing.
	 * Example: a widget, "-", then attributes with a menu yield indices 0 and 1.
	 */
	void updateReferences(List<Object> buttons) {
		for(Object button: buttons) {
			if(button instanceof PeWidget<?>) {
				PeWidget<?> item = (PeWidget<?>) button;
				item.forceParent(this);
				item.setIndex(composite.children.size());
				composite.children.add(item);
			} else if(button instanceof PeButton.Attributes) {
				PeButton.Attributes buttonAttrs = (PeButton.Attributes) button;
				PeMenu item;
				if((item = buttonAttrs.getMenu()) != null) {
					item.forceParent(this);
					item.setIndex(composite.children.size());
					composite.children.add(item);
				}
			}
		}
	}

	/**
	 * Replaces the current set of buttons
	 * @param buttons
	 */
	public void setButtons(List<Object> buttons) {
		PeFacesApplication app = PeFacesApplication.getInstance();
		List<Long> ids = new ArrayList<Long>();
		// Old children are deleted first and their ids collected so a single destroy message can
		// be sent, and that message is skipped when nothing was removed.
		composite.deleteAllChildren(app, ids);
		if (ids.size() > 0)
			response.destroy(ids);
		updateReferences(buttons);
		response.push(getId(), "buttons", toListObjects(buttons.toArray()));
	}

	/**
	 * Deletes and destroys all children of this Toolbar.
	 */
	@Override
	public void deleteAllChildren() {
		composite.deleteAllChildren();
	}

	/**
	 * Deletes and destroys the child from this Toolbar.
	 */
	@Override
	public boolean deleteChild(int index) {
		return composite.deleteChild(index);
	}

	@Override
	public PeWidget<?> getChildAt(int index) {
		return composite.getChildAt(index);
	}

	@Override
	public int getChildCount() {
		return composite.getChildCount();
	}

	@Override
	public List<IPeWidget> removeAllChildren() {
		return composite.removeAllChildren();
	}

	@Override
	public PeWidget<?> removeChild(int index) {
		return composite.removeChild(index);
	}

	@Override
	public boolean swapCreationOrder(int a, int b) {
		return composite.swapCreationOrder(a, b);
	}

}
