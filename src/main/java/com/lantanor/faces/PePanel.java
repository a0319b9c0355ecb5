/*
 * Manages a panel widget whose buttons, toolbars and content are child widgets. Attributes gathers
 * settings and child references and writes them under keys for the "Panel" creation message. The
 * panel adopts those children into a private PeComposite and numbers them by their position in its
 * list. The child methods delegate to that composite while keeping the content field in step, and
 * dispatch routes tool clicks and HTML events to their listeners by selector bits.
 */
package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;
import com.lantanor.faces.exceptions.NotImplementedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PePanel extends PeWidget<PePanel.Attributes> implements IPeComposite {

	public static class Attributes extends PeComposite.Attributes {
		
		private String title;
		private String html;
		private Boolean frame;
		private Boolean border;
		private Boolean bodyBorder;
		private Boolean collapsible;
		private Boolean autoScroll;
		private Boolean floating;
		private Boolean shadow;
		private Boolean collapsed;
		private String[] tools;
		private Boolean titleCollapse;
		private String iconCls;

		/**
		 * These child widgets are sent by id only; the widgets themselves are adopted by the
		 * panel's updateReferences.
		 */
		private PeButton[] buttons;
		private PeToolbar topbar;
		private PeToolbar bottombar;
		private PeWidget<?> content;


		public void setTitle (String text) {
			title = text;
		}

		public String getTitle () {
			return title;
		}

		/**
		 * Sets the HTML content or an URL to an HTML page which should be loaded and displayed
		 */
		public void setHTML (String textOrURL) {
			// A null argument is ignored, so this setter cannot clear html.
			if (textOrURL != null) {
				html = textOrURL;
			}
		}

		/**
		 * Gets the HTML content of this panel (it's either an URL or the HTML content as a string)
		 */
		public String getHTML () {
			return html;
		}

		public void setFrame (Boolean hasFrame) {
			frame = hasFrame;
		}

		public Boolean getFrame () {
			return frame;
		}

		public void setBorder (Boolean hasBorder) {
			border = hasBorder;
		}

		public Boolean getBorder () {
			return border;
		}

		public void setBodyBorder (Boolean hasBodyBorder) {
			bodyBorder = hasBodyBorder;
		}

		public Boolean getBodyBorder () {
			return bodyBorder;
		}

		public void setCollapsible (Boolean isCollapsible) {
			collapsible = isCollapsible;
		}

		public Boolean getCollapsible () {
			return collapsible;
		}

		public void setCollapsed (Boolean mode) {
			collapsed = mode;
		}

		public Boolean getCollapsed () {
			return collapsed;
		}

		public void setTitleCollapse (Boolean mode) {
			titleCollapse = mode;
		}

		public Boolean getTitleCollapse () {
			return titleCollapse;
		}
		
		public void setAutoScroll (Boolean value) {
			autoScroll = value;
			
			// Calls super.setOverflow directly, because going through this class's setOverflow
			// would call setAutoScroll again and never return. Only Boolean.TRUE gives AUTO, so
			// null and FALSE both give HIDDEN.
			if (Boolean.TRUE.equals(value)) {
				super.setOverflow(PeComposite.Overflow.AUTO);
			} else {
				super.setOverflow(PeComposite.Overflow.HIDDEN);
			}
		}
		
		public Boolean getAutoScroll () {
			return autoScroll;
		}
		
		@Override
		public void setOverflow (PeComposite.Overflow state) {
			// Reduces overflow to two states: SCROLL and VISIBLE become AUTO with autoScroll true,
			// and anything else, null included, becomes HIDDEN with autoScroll false.
			if (state == PeComposite.Overflow.AUTO || state == PeComposite.Overflow.SCROLL || state == PeComposite.Overflow.VISIBLE) {
				setAutoScroll(Boolean.TRUE);
				super.setOverflow(PeComposite.Overflow.AUTO);
			} else {
				setAutoScroll(Boolean.FALSE);
				super.setOverflow(PeComposite.Overflow.HIDDEN);
			}
		}
		
		/**
		 * Configures whether this panel is floating.
		 */
		public void setFloating (Boolean floating) {
			this.floating = floating;
		}

		public Boolean getFloating () {
			return floating;
		}

		public void setShadow (Boolean mode) {
			shadow = mode;
		}

		public Boolean getShadow () {
			return shadow;
		}

		public void setIconClass (String cssClass) {
			iconCls = cssClass;
		}

		public String getIconClass () {
			return iconCls;
		}

		public void setTools (String[] ids) {
			tools = ids;
		}

		public String[] getTools () {
			return tools;
		}

		public void setButtons (PeButton[] buttons) {
			this.buttons = buttons;
		}

		public PeButton[] getButtons () {
			return buttons;
		}

		public void setContent (PeWidget<?> content) {
			this.content = content;
		}

		public PeWidget<?> getContent () {
			return content;
		}

		@Override
		public void readData (Map<String, Object> values) {
			super.readData(values);
		}

		@Override
		protected void writeData (Map<Object, Object> data) {
			super.writeData(data);

			if (title != null) {
				data.put("title", title);
			}

			if (html != null) {
				data.put("html", html);
			}

			if (frame != null) {
				data.put("frame", frame);
			}

			if (border != null) {
				data.put("border", border);
			}

			if (bodyBorder != null) {
				data.put("bodyBorder", bodyBorder);
			}

			if (collapsible != null) {
				data.put("collapsible", collapsible);
			}

			if (autoScroll != null) {
				data.put("autoScroll", autoScroll);
			}

			if (floating != null) {
				data.put("floating", floating);
			}

			if (shadow != null) {
				data.put("shadow", shadow);
			}

			if (collapsed != null) {
				data.put("collapsed", collapsed);
			}

			if (tools != null) {
				data.put("tools", tools);
			}

			if (titleCollapse != null) {
				data.put("titleCollapse", titleCollapse);
			}

			if (iconCls != null) {
				data.put("iconCls", iconCls);
			}

			// An empty array writes nothing, the same as null; otherwise the list holds the button
			// ids in array order.
			if (buttons != null && buttons.length > 0) {
				List<Long> items = new ArrayList<Long>(buttons.length);
				
				for (PeButton button : buttons) {
					items.add(button.getId());
				}
				
				data.put("buttons", items);
			}

			if (topbar != null) {
				data.put("topbar", topbar.getId());
			}

			if (bottombar != null) {
				data.put("bottombar", bottombar.getId());
			}

			// prepare child references
			if (content != null) {
				data.put("content", content.getId());
			}
		}
	}
	
	public static final Integer TOOLCLICK = 1;
	public static final Integer HTML_EVENT = 2;
	
	/**
	 * The content widget, which is also listed among the composite's children; the child methods
	 * below clear this field when that child is removed.
	 */
	private PeWidget<?> content;
	
	/**
	 * Field initializers run after the superclass constructor returns, so getId() is called once
	 * super(attributes) is done; the child list starts empty and updateReferences fills it.
	 */
	private PeComposite composite = new PeComposite(PeFacesApplication.getInstance(), getId(), null, new ArrayList<PeWidget<?>>());

	
	public PePanel (PePanel.Attributes attributes) {
		super(attributes);

		// Children are adopted before the creation message is pushed; with null attributes nothing
		// is adopted, but the message is still pushed.
		if (attributes != null) {
			updateReferences(attributes);
		}
		createAction(attributes);
	}
	
	void createAction (PePanel.Attributes attributes) {
		response.pushNew(getId(), "Panel", attributes);
	}

	@Override
	void destroy (PeFacesApplication app, List<Long> ids) {
		super.destroy(app, ids);
		
		// Runs after super.destroy, then drops the composite's id and the composite and content
		// references held here.
		if (composite != null) {
			composite.id = null;
		}
		composite = null;
		content = null;
	}
	
	@Override
	void deleteAllChildren (PeFacesApplication app, List<Long> ids) {
		if (composite != null) {
			composite.deleteAllChildren(app, ids);
		}
	}
	
	@Override
	public void setAttributes (PePanel.Attributes attributes) {
		throw new NotImplementedException();
	}
	/**
	 * Adopts children in a fixed order of buttons, topbar, bottombar and then content, giving each
	 * the composite's current size as its index before adding it; with two buttons and content
	 * only, the indexes come out as 0, 1 and 2.
	 */
	void updateReferences (PePanel.Attributes attributes) {
		if (attributes.getButtons() != null) {
			for (PeButton button : attributes.getButtons()) {
				button.forceParent(this);
				button.setIndex(composite.children.size());
				composite.children.add(button);
			}
		}

		if (attributes.topbar != null) {
			attributes.topbar.forceParent(this);
			attributes.topbar.setIndex(composite.children.size());
			composite.children.add(attributes.topbar);
		}

		if (attributes.bottombar != null) {
			attributes.bottombar.forceParent(this);
			attributes.bottombar.setIndex(composite.children.size());
			composite.children.add(attributes.bottombar);
		}

		if (attributes.content != null) {
			attributes.content.forceParent(this);
			attributes.content.setIndex(composite.children.size());
			composite.children.add(attributes.content);
			content = attributes.content;
		}
	}

	/**
	 * Sets a new title for this panel.
	 */
	public void setTitle (String title) {
		response.push(getId(), "title", title);
	}

	/**
	 * Sets an URL to an HTML page to be loaded and displayed
	 */
	public void setHTML (String htmlOrURL) {
		// Any content widget is destroyed first, so the panel does not keep a content child
		// alongside the new html.
		if (content != null) {
			content.destroy();
			content = null;
		}
		response.push(getId(), "html", htmlOrURL);
	}

	/**
	 * Set a new content for the panel. The old content is destroyed.
	 * @param content the content for the panel (new) or <code>null</code> for no content.
	 */
	public void setContent (PeWidget<?> content) {
		// A still-valid old content is destroyed and an invalid one is only dropped; in both cases
		// the field is then overwritten with the new value.
		if (this.content != null) {
			if (this.content.isValid()) {
				this.content.destroy();
			} else {
				this.content = null;
			}
		}
		this.content = content;

		// The new content takes the next index, e.g. 3 when three children exist, and its id is
		// pushed under "content"; passing null only clears the field and pushes nothing.
		if (content != null) {
			content.forceParent(this);
			content.setIndex(composite.children.size());
			composite.children.add(content);

			response.push(getId(), "content", content.getId());
		}
	}

	/**
	 * Gets the panels content or <code>null</code>.
	 * @return content of the panel or <code>null</code>
	 */
	public PeWidget<?> getContent () {
		return content;
	}

	//--------------------------------------------------------------------------
	// children methods
	//--------------------------------------------------------------------------

	/**
	 * Deletes all children of this panel, including its content.
	 */
	@Override
	public void deleteAllChildren () {
		composite.deleteAllChildren();
		content = null;
	}

	@Override
	public boolean deleteChild (int index) {
		// The content check has to run before delegating, because after the deletion the index no
		// longer points at the content.
		if (composite.getChildAt(index) == content) {
			content = null;
		}
		return composite.deleteChild(index);
	}

	@Override
	public PeWidget<?> getChildAt (int index) {
		return composite.getChildAt(index);
	}

	@Override
	public int getChildCount () {
		return composite.getChildCount();
	}

	@Override
	public List<IPeWidget> removeAllChildren () {
		content = null;
		return composite.removeAllChildren();
	}

	@Override
	public PeWidget<?> removeChild (int index) {
		// Same ordering as deleteChild: the child is compared with content while it is still at
		// that index.
		if (composite.getChildAt(index) == content) {
			content = null;
		}
		return composite.removeChild(index);
	}

	@Override
	public boolean swapCreationOrder(int a, int b) {
		return composite.swapCreationOrder(a, b);
	}
	
	//--------------------------------------------------------------------------
	// event methods
	//--------------------------------------------------------------------------

	@Override
	protected void synchronizeData (Map<PeComponent, Integer> deferredEvents, Map<Object, Object> data) {
		super.synchronizeData(deferredEvents, data);
	}
	
	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		// The bits are tested independently, so selector 3 calls the tool-click listener first and
		// then the HTML listener.
		if ((selector.intValue() & TOOLCLICK) != 0) {
			IPeEventListener listener = getEventListener(TOOLCLICK);
			
			if (listener != null) {
				PeEventObject eventObject = new PeEventObject(this);
				
				// The event carries only the client's "button" value.
				eventObject.setObject("button", data.get("button"));
				
				listener.handleEvent(eventObject);
			}
		}
		
		if ((selector.intValue() & HTML_EVENT) != 0) {
			IPeEventListener listener = getEventListener(HTML_EVENT);
			
			if (listener != null) {
				PeEventObject eventObject = new PeEventObject(this);
				// HTML events copy every entry of the client data into the event.
				CoreHelper.putAllValuesInEvent(eventObject, data);

				listener.handleEvent(eventObject);
			}
		}
	}
	
	@Override
	public String getEventName(Integer selector) {
		// Only TOOLCLICK is named here; other selectors, HTML_EVENT included, go to the
		// superclass.
		if (selector.equals(TOOLCLICK)) {
			return "toolClick";
		}
		return super.getEventName(selector);
	}
}
