/*
 * Covers both sides of a menu item. Attributes is the JSON description written when a menu is
 * created. PeMenuItem is a later handle that sends per-item updates through the shared Response,
 * addressed by the owning menu's id and tagged with the item's code.
 */
package com.lantanor.faces;

import com.adobe.serialization.json.JSONSerializable;
import com.lantanor.faces.core.protocol.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handle to one item of a PeMenu, addressed by the menu's id and the item code. It is not a
 * widget of its own: every change is pushed to the menu with the code of the item.
 */
public class PeMenuItem {

	public static class Attributes implements JSONSerializable {
		private Object code;
		private String text;
		private PeMenu menu;

		public void setCode(Object code) {
			this.code = code;
		}

		public void setText(String text) {
			this.text = text;
		}

		/**
		 * The sub menu is written by id, so it must be created before the parent menu.
		 */
		public void setMenu(PeMenu menu) {
			this.menu = menu;
		}

		public PeMenu getMenu() {
			return menu;
		}

		@Override
		public Map<Object, Object> getData() {
			// Only fields that are set are written, in the order code, text, menu, so an item
			// without text sends no text key.
			Map<Object, Object> data = new LinkedHashMap<Object, Object>();
			if( code != null )
				data.put("code", code);
			if( text != null )
				data.put("text", text);
			if( menu != null )
				data.put("menu", menu.getId());
			return data;
		}
	}

	private Long menuId;
	private Response response;
	private Object code;

	public PeMenuItem(Long menuId, Response response, Object code) {
		this.menuId = menuId;
		this.response = response;
		this.code = code;
	}

	/**
	 * Pushes the change straight to the client; the menu's attributes are not updated.
	 */
	public void setText(String text) {
		pushItem("itemText", "text", text);
	}

	public void setEnable(boolean enable) {
		pushItem("itemEnabled", "enabled", enable);
	}

	public void setVisible(boolean value) {
		pushItem("itemVisible", "visible", value);
	}

	/**
	 * The value goes out beside the item code, e.g. {"code": 3, "text": "Open"}.
	 */
	private void pushItem(String name, String key, Object value) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("code", code);
		data.put(key, value);
		// The message goes to the menu's id; for example, setEnable(false) pushes "itemEnabled"
		// with {"code": code, "enabled": false}.
		response.push(menuId, name, data);
	}
}
