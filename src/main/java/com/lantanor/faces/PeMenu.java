/*
 * Builds a client-side menu. Attributes collects separators and item entries, and the constructor
 * picks out the submenus attached to items before it sends the "Menu" creation message. destroy
 * tears those submenus down before the menu itself, and dispatch turns a client click that carries
 * an item code into a CLICK event.
 */
package com.lantanor.faces;

import com.lantanor.core.PeEventObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeMenu extends PeWidget<PeMenu.Attributes> {

	public static class Attributes extends PeWidget.Attributes {
		/**
		 * Holds the string "-" for each separator and a PeMenuItem.Attributes for each item, in
		 * the order they were added, and is written whole under "items".
		 */
		private List<Object> items = new ArrayList<Object>();

		
		public void addSeparator () {
			items.add("-");
		}
		
	    public void addItem (Object code, String text) {
	    	addItem(code, text, null);
	    }
	    
	    public void addItem (Object code, String text, PeMenu menu) {
	    	PeMenuItem.Attributes menuItem = new PeMenuItem.Attributes();
	    	menuItem.setCode(code);
	    	menuItem.setText(text);
	    	menuItem.setMenu(menu);
	    	
	    	items.add(menuItem);
	    }

		@Override
		protected void writeData (Map<Object, Object> data) {
			super.writeData(data);
			
			if (items != null) {
				data.put("items", items);
			}
		}
	}

	public static Integer CLICK = 1;
	
	/**
	 * Holds the submenus referenced by items, kept so they can be destroyed with this menu; it
	 * stays null when no item has a submenu.
	 */
	private List<PeMenu> menus;

	public PeMenu (Attributes attributes) {
		super(attributes);
		
		if (attributes != null) {
			List<PeMenu> menus = new ArrayList<PeMenu>();
			
			// Reads the private list of the nested Attributes directly; the instanceof test skips
			// the separator strings.
			for (Object item : attributes.items) {
				if (item instanceof PeMenuItem.Attributes) {
					PeMenuItem.Attributes menuItem = (PeMenuItem.Attributes) item;
					
					if (menuItem.getMenu() != null) {
						menus.add(menuItem.getMenu());
					}
				}
			}
			
			if (menus.size() > 0) {
				this.menus = menus;
			}
		}
		
		// Runs even with null attributes, in which case no submenus are recorded.
		response.pushNew(getId(), "Menu", attributes);
	}
	
	@Override
	void destroy (PeFacesApplication app, List<Long> ids) {
		// destroy the nested sub menus before this menu itself
		if (menus != null && menus.size() > 0) {
			for (PeMenu menu : menus) {
				menu.destroy(app, ids);
			}
			menus.clear();
			menus = null;
		}
		super.destroy(app, ids);
	}

	/**
	 * Builds a new PeMenuItem bound to this menu's id and the given code on every call; the code
	 * is not checked against the items.
	 */
	public PeMenuItem getItem (Object code) {
		return new PeMenuItem(getId(), response, code);
	}

	@Override
	protected void dispatch (Integer selector, Map<Object, Object> data) {
		if (CLICK.equals(selector)) {
			Object code = data.get("code");
			
			// A click without a code fires no event.
			if (code != null) {
				PeEventObject event = new PeEventObject(this);
				event.setObject("code", code);
				fireEvent(selector, event);
			}
		}
	}
}
