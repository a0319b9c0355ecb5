package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;
import com.lantanor.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container implementation that renders its children in a tab strip with each child acting as a tab
 * body when selected.
 * <p>TabPanel</p>
 */
public class PeTabPanel extends PeWidget<PeTabPanel.Attributes> implements IPeComposite {

	public static class Attributes extends PeWidget.Attributes {
		
		private Integer tabWidth;
		private Integer minTabWidth;
		private Boolean resizeTabs;
		private Boolean enableTabScroll;
		private Integer scrollIncrement;
		private Integer scrollRepeatInterval;
		private Double scrollDuration;
		private Boolean animScroll;
		private String tabPosition;
		private Integer activeTab;
		
		private List<Item> items = new ArrayList<Item>();

		/**
		 * Sets the initial width in pixels of each tab.
		 * @param width
		 */
		public void setTabWidth(Integer width) {
			tabWidth = width;
		}

		/**
		 * Sets the minimum width in pixels of each tab when resizeTabs = true.
		 * @param width
		 */
		public void setMinTabWidth(Integer width) {
			minTabWidth = width;
		}

		/**
		 * Set to true to automatically resize each tab so that the tabs will completely fill the
		 * visible strip.
		 * @param enabled
		 */
		public void setResizeTabs(Boolean enabled) {
			resizeTabs = enabled;
		}

		/**
		 * Set to true to cause the tab strip to automatically display scroller buttons when there
		 * are more tabs than fit in the tab strip.
		 * @param enabled
		 */
		public void setEnableTabScroll(Boolean enabled) {
			enableTabScroll = enabled;
		}

		/**
		 * The number of pixels to scroll each time a tab scroll button is pressed.
		 * @param step
		 */
		public void setScrollIncrement(Integer step) {
			scrollIncrement = step;
		}

		/**
		 * The number of milliseconds to delay between each auto scroll when a tab scroll button is
		 * continuously pressed.
		 * @param interval
		 */
		public void setScrollRepeatInterval(Integer interval) {
			scrollRepeatInterval = interval;
		}

		/**
		 * The number of milliseconds to scroll the tab strip when it is automatically scrolled when
		 * animScroll is true.
		 * @param duration
		 */
		public void setScrollDuration(Double duration) {
			scrollDuration = duration;
		}

		/**
		 * Set to true to enable animated scrolling of tabs when a tab scroll button is pressed.
		 * @param active
		 */
		public void setAnimScroll(Boolean active) {
			animScroll = active;
		}

		/**
		 * "top" or "bottom".
		 * @param position
		 */
		public void setTabPosition(String position) {
			tabPosition = position;
		}

		/**
		 * The index of the tab that is initially active (0 when not set).
		 * @param index
		 */
		public void setActiveTab(Integer index) {
			activeTab = index;
		}

		/**
		 * Falls back to 0 when no index was set.
		 */
		public int getActiveTab() {
			return activeTab == null ? 0 : activeTab;
		}
		
		/**
		 * Adds a tab with the given title.
		 * @param title
		 * @param tabContent
		 */
		public void addItem(String title, PeWidget<?> tabContent) {
			Item item = new Item();
			item.title = title;
			item.tabContent = tabContent;
			items.add(item);
		}
		
		/**
		 * Adds a tab without a title.
		 * @param tabContent
		 */
		public void addItem(PeWidget<?> tabContent) {
			Item item = new Item();
			item.title = null;
			item.tabContent = tabContent;
			items.add(item);
		}

		@Override
		public void readData(Map<String, Object> values) {
			super.readData(values);
		}
		
		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			// Only attributes that were set are written, so unset ones are absent from the data.
			if(tabWidth != null) data.put("tabWidth", tabWidth);
			if(minTabWidth != null) data.put("minTabWidth", minTabWidth);
			if(resizeTabs != null) data.put("resizeTabs", resizeTabs);
			if(enableTabScroll != null) data.put("enableTabScroll", enableTabScroll);
			if(scrollIncrement != null) data.put("scrollIncrement", scrollIncrement);
			if(scrollRepeatInterval != null) data.put("scrollRepeatInterval", scrollRepeatInterval);
			if(scrollDuration != null) data.put("scrollDuration", scrollDuration);
			if(animScroll != null) data.put("animScroll", animScroll);
			if(tabPosition != null) data.put("tabPosition", tabPosition);
			if(activeTab != null) data.put("activeTab", activeTab);
			// Each tab is sent as its content widget's id plus an optional title. The "items" key
			// is left out when there are no tabs.
			if(items.size() > 0) {				
				List<Map<Object, Object>> panelIds = new ArrayList<Map<Object, Object>>();
				for(Item item: items) {
					Map<Object, Object> value = new HashMap<Object, Object>();
					if(item.title != null) value.put("title", item.title);
					value.put("id", item.tabContent.getId());
					panelIds.add(value);
				}
				data.put("items", panelIds);
			}
		}

	}
	
	/**
	 * TabPanel event type dispatched when the active tab is changed.
	 */
	public static final Integer CHANGE = 1;

	/**
	 * TabPanel event type dispatched before the active tab is changed.
	 */
	public static final Integer BEFORE_CHANGE = 2;
	
	// IPeComposite
	private PeComposite composite;

	private int activeTab;
	
	/**
	 * Pairs a tab body with its optional title. A null title writes no "title" entry.
	 */
	private static class Item {
		String title;
		PeWidget<?> tabContent;
	}

	public PeTabPanel(Attributes attrs) {
		// The superclass gets null. attrs reach the client only through the pushNew below, after
		// the tab bodies are placed in the composite.
		super(null);

		PeFacesApplication app = PeFacesApplication.getInstance();

		if(attrs != null) {
			List<PeWidget<?>> children = new ArrayList<PeWidget<?>>(attrs.items.size());
			for(Item item: attrs.items) children.add(item.tabContent);
			composite = new PeComposite(app, getId(), null, children);
			activeTab = attrs.getActiveTab();
			CoreHelper.changeListeners(this, attrs.listeners());
		} else {
			composite = new PeComposite(app, getId(), null, new ArrayList<PeWidget<?>>());
			// -1 means there is no tab to be active. add() and updateTabRemoved treat it that way.
			activeTab = -1;
		}

		response.pushNew(getId(), "TabPanel", attrs);
	}

	@Override
	void destroy(PeFacesApplication app, List<Long> ids) {
		super.destroy(app, ids);
		// Clears the composite's id before dropping the reference.
		composite.id = null;
		composite = null;
	}

	@Override
	void deleteAllChildren(PeFacesApplication app, List<Long> ids) {
		composite.deleteAllChildren(app, ids);
		activeTab = -1;
	}

	/**
	 * Adds the given panel as a new tab at the end of the TabPanel's strip, keeping its own title.
	 * @param tabContent
	 */
	public void add(PePanel tabContent) {
		add(null, tabContent);
	}

	/**
	 * Adds a new tab to the end of the TabPanel's strip. A PePanel is used as the tab itself, any
	 * other widget is wrapped in a new PePanel. The <code>title</code> will be applied to the tab if
	 * it is not null.
	 * @param title
	 * @param tabContent
	 */
	public void add(String title, PeWidget<?> tabContent) {
		PePanel tab;
		// A PePanel is used as the tab directly, and a null title leaves its own title. Any other
		// widget is wrapped in a new PePanel that carries the title.
		if(tabContent instanceof PePanel) {
			tab = (PePanel) tabContent;
			if(title != null) tab.setTitle(title);
		} else {
			PePanel.Attributes attrs = new PePanel.Attributes();
			attrs.setTitle(title);
			attrs.setContent(tabContent);
			tab = new PePanel(attrs);
		}
		composite.addWidgetAt(-1, tab, null);
		// The first tab added to an empty panel becomes the active one.
		if(activeTab == -1) {
			activeTab = 0;
		}
	}

	/**
	 * The index of the currently-active tab.
	 * @return
	 */
	public int getActiveTab() {
		return activeTab;
	}

	/**
	 * Sets the specified tab as the active tab. A BEFORE_CHANGE listener may set "allow" to false
	 * to cancel the tab change, in which case false is returned.
	 * @param index
	 * @return
	 */
	public boolean setActiveTab(int index) {
		// Selecting the tab that is already active fires no events and still returns true.
		if(index != activeTab) {
			// Captured before activeTab changes, so the CHANGE event reports the previous index.
			int lastIndex = activeTab;
			IPeEventListener listener;
			// With a BEFORE_CHANGE listener, the change goes out as "forceTab" after it is
			// allowed. Without one, it goes out as the "activeTab" property.
			if((listener = getEventListener(BEFORE_CHANGE)) != null) {
				PeEventObject event = new PeEventObject(this);
				event.setInteger("currentIndex", activeTab);
				event.setInteger("targetIndex", index);
				// allow is true by default; the listener sets it to false to cancel.
				event.setBoolean("allow", true);
				listener.handleEvent(event);
				if(!event.asBoolean("allow")) return false;
				forceTab(index);
			} else {
				response.push(getId(), "activeTab", index);
				activeTab = index;
			}
			// change event
			if((listener = getEventListener(CHANGE)) != null) {
				PeEventObject eventChange = new PeEventObject(this);
				eventChange.setInteger("lastIndex", lastIndex);
				eventChange.setInteger("currentIndex", index);
				listener.handleEvent(eventChange);
			}
		}
		return true;
	}

	private void forceTab(int index) {
		activeTab = index;
		response.push(getId(), "forceTab", index);
	}

	/**
	 * Deletes and destroys all children of this TabPanel's tabs
	 */
	@Override
	public void deleteAllChildren() {
		composite.deleteAllChildren();
		activeTab = -1;
	}

	/**
	 * Keeps activeTab pointing at the same tab after the removal at index. Removing a tab at or
	 * before the active one shifts it down: with active 2, removing 1 gives 1. Removing active tab
	 * 0 gives -1, which becomes 0 if tabs remain. Removing the last tab leaves -1, the no-tab
	 * value.
	 */
	private void updateTabRemoved(int index) {
		if(index <= activeTab) activeTab--;
		if(composite.getChildCount() > 0) {
			activeTab = Math.max(activeTab, 0);
		} else {
			activeTab = -1;
		}
	}

	/**
	 * Deletes and destroys the child from this TabPanel's tab strip
	 */
	@Override
	public boolean deleteChild(int index) {
		boolean result = composite.deleteChild(index);
		if(result) updateTabRemoved(index);
		return result;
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
		List<IPeWidget> result = composite.removeAllChildren();
		activeTab = -1;
		return result;
	}

	/**
	 * Removes but does not destroy the child from this TabPanel's tab strip.
	 */
	@Override
	public PeWidget<?> removeChild(int index) {
		PeWidget<?> result = composite.removeChild(index);
		if(result != null) updateTabRemoved(index);
		return result;
	}

	@Override
	public boolean swapCreationOrder(int a, int b) {
		return composite.swapCreationOrder(a, b);
	}

	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		IPeEventListener listener;
		// The selector is a bit mask (CHANGE = 1, BEFORE_CHANGE = 2), so one call can carry both.
		// CHANGE is handled first.
		if((selector & CHANGE) != 0) {
			if((listener = getEventListener(CHANGE)) != null) {
				PeEventObject event = new PeEventObject(this);
				// Missing index values are passed with -1 as the default argument. The cached
				// activeTab is only updated from the client here when a CHANGE listener is
				// registered.
				event.setInteger("currentIndex", NumberUtils.castToInteger(data.get("currentIndex"), -1));
				event.setInteger("lastIndex", NumberUtils.castToInteger(data.get("lastIndex"), -1));
				activeTab = event.getInteger("currentIndex");
				listener.handleEvent(event);
			}
		}
		if((selector & BEFORE_CHANGE) != 0) {
			if((listener = getEventListener(BEFORE_CHANGE)) != null) {
				PeEventObject event = new PeEventObject(this);
				Integer targetIndex = NumberUtils.castToInteger(data.get("targetIndex"), -1);
				Integer currentIndex = NumberUtils.castToInteger(data.get("currentIndex"), -1);
				event.setObject("targetIndex", targetIndex);
				event.setObject("currentIndex", currentIndex);
				// allow is true by default; the listener sets it to false to cancel.
				event.setBoolean("allow", true);
				listener.handleEvent(event);
				if(event.asBoolean("allow")) {
					// An allowed change is pushed back with forceTab and cached, and then reported
					// as a CHANGE from currentIndex to targetIndex.
					forceTab(targetIndex);
					// change event
					if((listener = getEventListener(CHANGE)) != null) {
						PeEventObject eventChange = new PeEventObject(this);
						eventChange.setInteger("lastIndex", currentIndex);
						eventChange.setInteger("currentIndex", targetIndex);
						listener.handleEvent(eventChange);
					}
				}
			}
		}
	}

}
