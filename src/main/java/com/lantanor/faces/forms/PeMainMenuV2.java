/*
 * Builds a tabbed main menu in which each menu is a tab whose content is a horizontal band of
 * clickable images, each optionally captioned. addMenu creates a tab, making the first one active,
 * and returns a MenuOptions handle that adds items to that tab's band. Every item image is wired
 * to one shared click listener. When an image is clicked, onItemClicked reads the id stored on
 * that image as user data and re-fires it from the menu as an ITEM_SELECTED event, with the id
 * under "value".
 */
package com.lantanor.faces.forms;

import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeDelegate;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.PeComponent;
import com.lantanor.faces.PeComposite;
import com.lantanor.faces.PeImage;
import com.lantanor.faces.PeLabel;
import com.lantanor.faces.PePanel;
import com.lantanor.faces.PeTabPanel;
import com.lantanor.faces.PeWidget;
import com.lantanor.faces.layouts.PeFlowData;
import com.lantanor.faces.layouts.PeFlowLayout;
import com.lantanor.faces.layouts.PeVerticalData;
import com.lantanor.faces.panels.PeHorizontalPanel;
import com.lantanor.faces.panels.PeVerticalPanel;
import com.lantanor.faces.structs.PeBackground;

public class PeMainMenuV2 extends PeComposite
{
	/**
	 * Selector passed to fireEvent when an item is clicked; listeners read the item's id from the
	 * event's "value" object.
	 */
	public static final Integer ITEM_SELECTED = 1000;
	
	/**
	 * Handle returned by addMenu that binds one tab to the menu's shared click listener, so
	 * callers never supply a listener themselves; addItem is final and simply routes through
	 * addOption.
	 */
	public class MenuOptions
	{
		private Tab tab;
		private IPeEventListener listener;
		
		public MenuOptions(Tab tab, IPeEventListener listener)
		{
			this.tab = tab;
			this.listener = listener;
		}
		
		public void addOption(String image, String hint, Object id, PeComponent.EventType eventType)
		{
			tab.addItem(image, hint, id, listener, eventType);
		}
		
		public final void addItem(String image, String hint, Object id, PeComponent.EventType eventType)
		{
			addOption(image, hint, id, eventType);
		}
	}

	private static class Band extends PeHorizontalPanel
	{
		public Band()
		{
			super(new Attributes() {{
				setWidth("100%");
				setGrabVerticalSpace(true);
				PeBackground background = new PeBackground();
				background.setColor("rgb(28,71,107)");
				setBackground(background);
				setMargin(20,5,2,5);
				setSpacing(10);
			}});
		}
		
		public void addItem(String image, String hint, Object id, IPeEventListener listener, PeComponent.EventType eventType)
		{
			PeImage.Attributes attrs = new PeImage.Attributes();
			attrs.setImage(image);
			// With no hint the image keeps both NORMAL and SELECTED states; the captioned branch
			// below overwrites this with NORMAL only.
			attrs.setImageState(PeImage.ImageState.NORMAL|PeImage.ImageState.SELECTED);
			attrs.setEventListener(PeImage.CLICK, listener, eventType);
			PeImage imageWidget;
			if(hint != null)
			{
				attrs.setImageState(PeImage.ImageState.NORMAL);
				
				imageWidget = new PeImage(attrs);
				PeVerticalPanel vpanel = new PeVerticalPanel();
				vpanel.add(imageWidget, new PeVerticalData() {{
					setHorizontalAlignment(PeVerticalData.ALIGN_CENTER);
				}});
				// The hint is set as HTML, not plain text, and is shown centred under the image in
				// a vertical panel.
				PeLabel.Attributes lblAttrs = new PeLabel.Attributes();
				lblAttrs.setHtml(hint);
				lblAttrs.setTheme("pe-tabmenu-item");
				vpanel.add(new PeLabel(lblAttrs), new PeVerticalData()
				{{
					setHorizontalAlignment(PeVerticalData.ALIGN_CENTER);
				}});
				super.add(vpanel);
			}
			else
			{
				imageWidget = new PeImage(attrs);
				super.add(imageWidget);
			}
			// The id is stored on the image itself, not on the wrapping panel, because the image
			// carries the click listener and onItemClicked reads the id back from the event
			// source.
			imageWidget.setUserData(id);
		}
	}
	
	private static class Tab extends PePanel
	{
		private static Attributes configuration(String caption)
		{
			Attributes attrs = new Attributes();
			attrs.setTitle(caption);
			attrs.setContent(new Band());
			return attrs;
		}
		
		public Tab(String caption)
		{
			this(configuration(caption));
		}
		
		protected Tab(Attributes attrs)
		{
			super(attrs);
		}
		
		public Band getBand()
		{
			// The cast holds when the tab was built through Tab(String), whose configuration
			// installs a Band as the content.
			return (Band)getContent();
		}

		public void addItem(String image, String hint, Object id, IPeEventListener listener, PeComponent.EventType eventType)
		{
			Band band = getBand();
			band.addItem(image, hint, id, listener, eventType);
		}
	}
	
	private static class Tabs extends PeTabPanel
	{
		public Tabs()
		{
			super(new Attributes() {{
				setTheme("pe-maintab");
				setWidth("auto");
				setEnableTabScroll(true);
			}});
		}
		
		public Tab addTab(String caption, boolean selected)
		{
			Tab tab = new Tab(caption);
			super.add(tab);
			if(selected)
				setActiveTab(getChildCount()-1);
			return tab; 
		}
	}
	
	private PeFlowLayout layout = new PeFlowLayout(this);
	private Tabs tabs;
	/**
	 * Built from this menu and the string "onItemClicked", which names the handler below; keep the
	 * two in step if the method is renamed.
	 */
	private IPeEventListener listener = new PeDelegate(this, "onItemClicked");
	
	public PeMainMenuV2()
	{
		layout.add(tabs = new Tabs(), PeFlowData.BLOCK);
	}
	
	public MenuOptions addMenu(String caption)
	{
		// A tab is selected only if none existed before, so the first menu added is active and
		// later ones are not.
		Tab tab = tabs.addTab(caption, tabs.getChildCount() == 0);
		return new MenuOptions(tab, listener);
	}
	
	protected void onItemClicked(PeEventObject event)
	{
		// The source is taken to be a clicked item image, since only images carry this listener; a
		// new event with the menu as source replaces it, so ITEM_SELECTED listeners see the menu
		// rather than the image.
		PeWidget<?> widget = (PeWidget<?>)event.getSource();
		event = new PeEventObject(this);
		event.setObject("value", widget.getUserData());
		fireEvent(ITEM_SELECTED, event);
	}

	public void setActiveTab(int index)
	{
		tabs.setActiveTab(index);
	}
}
