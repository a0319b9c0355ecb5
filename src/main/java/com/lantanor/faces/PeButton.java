/*
 * Button widget that announces itself to the client as a "Button", then pushes text, icon and
 * minimum-width changes as property updates on its id. Its Attributes carry the initial values:
 * they are read from a map of strings and written out with the optional menu's id. The button
 * holds the menu from its attributes and destroys it along with itself, or when new attributes
 * bring another menu. Incoming selector bits are turned into click events for the registered
 * listener.
 */
package com.lantanor.faces;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.List;
import java.util.Map;

public class PeButton extends PeWidget<PeButton.Attributes> 
{		
	/**
	 * A bit in the selector mask, which dispatch tests with a bitwise and.
	 */
	public static final Integer CLICK = 0x1;
	
	public static class Attributes extends PeWidget.Attributes {
		private String text;
		private String minWidth;
		private String iconCls;
		private PeMenu menu;
		
		public void setText(String text) {
			this.text = text;
		}
		
		public String getText() {
			return text;
		}
		
		public void setIcon(String cssClassIdentifier) {
			this.iconCls = cssClassIdentifier;
		}
		
		public String getIcon() {
			return iconCls;
		}
		
		public void setMinimumWidth(String value) {
			this.minWidth = value;
		}
		
		public String getMinimumWidth() {
			return minWidth;
		}
		
		public PeMenu getMenu() {
			return menu;
		}
		
		public void setMenu(PeMenu menu) {
			this.menu = menu;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void readData(Map<String, Object> cssValues) {
			super.readData(cssValues);
			
			Object v;
			
			v = cssValues.get("text");
			if( v instanceof String )
				setText((String)v);
			v = cssValues.get("icon");
			if( v instanceof String )
				setIcon((String)v);
			v = cssValues.get("minWidth");
			if( v instanceof String )
				setMinimumWidth((String)v);
		}
		
		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			data.put("type", 0);
			if( text != null)
				data.put("text", this.text);
			if( iconCls != null )
				data.put("icon", this.iconCls);
			if( minWidth != null )
				data.put("minWidth", this.minWidth);
			if( menu != null )
				data.put("menu", menu.getId());			
		}
	}
	
	private PeMenu menu; // the button depends on this menu existing
		
	public PeButton(Attributes attributes) {
		super(attributes);
	}
		
	public PeButton(final String text) {
		// Anonymous subclass whose initializer block fills in the text before the widget is built.
		this(new Attributes() {{
			setText(text);
		}});
	}
	
	public PeButton(final String text, final String icon) {
		this(new Attributes() {{
			setText(text);
			setIcon(icon);			
		}});
	}
	
	@Override
	protected void create(Attributes attrs) {
		createButton(attrs);
		
		if( attrs != null ) {
			menu = attrs.getMenu();					
		}
		
		super.create(attrs);		
	}
	
	void createButton(Attributes attributes) {
		response.pushNew(getId(), "Button", attributes);		
	}
	
	@Override
	void destroy(PeFacesApplication application, List<Long> ids) {
		
		if( menu != null ) {
			menu.destroy(application, ids); // also destroy the associated menu
			menu = null;
		}
		
		super.destroy(application, ids);
	}
	
	@Override
	public void setAttributes(Attributes attrs) {
		if( attrs != null ) {
			if( menu != null && menu != attrs.getMenu() ) {
				// The old menu is destroyed at once, with its own message, even when the new
				// attributes carry no menu; null attributes, or attributes with the same menu, keep it.
				menu.destroy();
				menu = null;
			}
			
			 // we want to keep the menu reference alive for the lifetime of this button
			menu = attrs.getMenu();
		}
		super.setAttributes(attrs);
	}
	
	public void setText(String text) {
		// Only pushes an update for this id; the Attributes fields are not touched here.
		response.push(getId(), "text", text);
	}
	
	public void setIcon(String iconClass) {
		response.push(getId(), "icon", iconClass);
	}
	
	public void setMinimumWidth(String width) {
		response.push(getId(), "minWidth", width);
	}
	
	@Override
	public String getEventName(Integer eventID) {
		if (eventID.equals(CLICK))
			return "click";
		return super.getEventName(eventID);		
	}
	
	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		IPeEventListener listener; 
		// The listener is looked up only when the CLICK bit is set, and the event carries just
		// this button as its source.
		if( (selector & CLICK) != 0 && (listener= getEventListener(CLICK)) != null ) {
			listener.handleEvent(new PeEventObject(this));
		}
	}
}
