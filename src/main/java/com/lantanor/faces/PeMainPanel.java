/*
 * Drives a top-level shell widget that holds at most one body widget and sends login, logout and
 * menu-selection commands to the client. LoginData and MenuOption build a menu tree, which is
 * written out as JSON-like text and sent with the login command; menu codes come back in SELECTED
 * events. The body content is kept in bodyContent at index 0, and the IPeComposite child methods
 * all work on that single slot. A DESTROYED listener clears the slot when the content is
 * destroyed. dispatch decodes client events by testing the LOGIN, LOGOUT and SELECTED bits.
 */
package com.lantanor.faces;

import com.adobe.serialization.json.JSON;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.core.IPeComposite;
import com.lantanor.faces.core.IPeWidget;
import com.lantanor.util.NumberUtils;
import com.lantanor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeMainPanel extends PeWidget<PeWidget.Attributes> implements IPeComposite {

	public static class LoginData {
		private String systemId;
		private List<MenuOption> options;

		public LoginData(String systemId) {
			this.systemId = systemId;
			options = new ArrayList<MenuOption>();
		}

		public String getSystemId() {
			return systemId;
		}

		public List<MenuOption> getOptions() {
			return options;
		}

		/**
		 * Top-level entries default to code -1 and WAIT events.
		 */
		public final MenuOption addMenu(String caption) {
			return addMenu(caption, -1);
		}

		/**
		 * Enum codes use ordinal(), so reordering the enum constants changes the codes sent to the
		 * client and the codes received in SELECTED events.
		 */
		public final MenuOption addMenu(String caption, Enum<?> code) {
			return addMenu(caption, code.ordinal());
		}

		public MenuOption addMenu(String caption, int code) {
			return addMenu(caption, code, PeComponent.EventType.WAIT);
		}

		public MenuOption addMenu(String caption, int code, PeComponent.EventType eventType) {
			MenuOption result = new MenuOption(caption, null, code, eventType);
			options.add(result);
			return result;
		}

		/**
		 * Produces text with unquoted keys. For example, system "S" with one option "A" of code 0
		 * gives {system: "S", options: [{caption: "A", code: 0, eventType: n}]}, where n is the
		 * event type's ordinal. options is left out when the list is empty.
		 */
		public String toJSON() {
			StringBuilder sb = new StringBuilder();
			sb.append("{system: ").append(JSON.encode(systemId));
			int iSize = options.size();
			if (iSize > 0) {
				sb.append(", options: [");
				options.get(0).toJSON(sb);
				for (int i = 1; i < iSize; ++i) {
					sb.append(", ");
					options.get(i).toJSON(sb);
				}
				sb.append(']');
			}
			sb.append('}');
			return sb.toString();
		}
	}

	public static class MenuOption {

		private String caption;
		private String icon;
		private int code;
		private PeComponent.EventType eventType;
		private List<MenuOption> children;

		MenuOption(String caption, String icon, int code, PeComponent.EventType eventType) {
			this.caption = caption;
			this.icon = icon;
			this.code = code;
			this.eventType = eventType;
		}

		public String getCaption() {
			return caption;
		}

		public int getCode() {
			return code;
		}

		public String getIcon() {
			return icon;
		}

		public List<MenuOption> getChildren() {
			return children;
		}

		public final void addOption(String caption, String iconCls, Enum<?> code) {
			addSubMenu(caption, iconCls, code.ordinal(), PeComponent.EventType.WAIT);
		}

		public void addOption(String caption, String iconCls, Enum<?> code, PeComponent.EventType eventType) {
			addSubMenu(caption, iconCls, code.ordinal(), eventType);
		}

		public void addSubMenu(String caption, String icon, int code) {
			addSubMenu(caption, icon, code, PeComponent.EventType.WAIT);
		}

		public void addSubMenu(String caption, String icon, Enum<?> code, PeComponent.EventType eventType) {
			addSubMenu(caption, icon, code.ordinal(), eventType);
		}

		public void addSubMenu(String caption, String icon, int code, PeComponent.EventType eventType) {
			if (children == null)
				children = new ArrayList<MenuOption>();
			children.add(new MenuOption(caption, icon, code, eventType));
		}

		/**
		 * Appends this option and then its children recursively. icon, suboptions and eventType
		 * are left out when they are null or empty.
		 */
		public void toJSON(StringBuilder sb) {
			sb.append("{caption: ").append(JSON.encode(caption));
			if (icon != null)
				sb.append(", icon: ").append(JSON.encode(icon));
			sb.append(", code: ").append(code);
			int iSize = (children != null ? children.size() : 0);
			if (iSize > 0) {
				sb.append(", suboptions: [");
				children.get(0).toJSON(sb);
				for (int i = 1; i < iSize; ++i) {
					sb.append(", ");
					children.get(i).toJSON(sb);
				}
				sb.append(']');
			}
			if (eventType != null)
				sb.append(", eventType: ").append(eventType.ordinal());
			sb.append('}');
		}
	}

	/**
	 * Bit flags, so one selector can carry several of them.
	 */
	public static final Integer LOGIN = 1;
	public static final Integer LOGOUT = 2;
	public static final Integer SELECTED = 4;

	/**
	 * The single child slot; null when the panel shows nothing.
	 */
	private PeWidget<?> bodyContent;
	private OnBodyContentDestroyed bodyContentDestroyedHandler;

	public PeMainPanel() {
		super(new PeWidget.Attributes());
	}

	@Override
	protected void create(PeWidget.Attributes attributes) {
		bodyContentDestroyedHandler = new OnBodyContentDestroyed();
		super.create(attributes);
		response.pushNew(getId(), "MainPanel", attributes);
	}

	@Override
	public void deleteAllChildren() {
		// Counts down so that deleting does not shift the indexes still to visit.
		for (int i = getChildCount(); i > 0;) {
			--i;
			deleteChild(i);
		}
	}

	@Override
	public boolean deleteChild(int index) {
		// Only the current body content, at its own index, can be deleted; any other index returns
		// false. Unlike removeChild, this destroys the child.
		if ((bodyContent == null) || (bodyContent.getIndex() != index))
			return false;
		PeWidget<?> old = bodyContent;
		response.push(getId(), "nocontent");
		bodyContent = null;
		old.forceParent(null);
		old.destroy();
		return true;
	}

	@Override
	public IPeWidget getChildAt(int index) {
		if ((bodyContent == null) || (bodyContent.getIndex() != index))
			return null;
		return bodyContent;
	}

	@Override
	public int getChildCount() {
		int count = 0;
		if (bodyContent != null)
			++count;
		return count;
	}

	@Override
	public List<IPeWidget> removeAllChildren() {
		int count = getChildCount();
		List<IPeWidget> result = new ArrayList<IPeWidget>(count);
		IPeWidget child;
		while (count > 0) {
			child = removeChild(--count);
			if ((child == null) || (!child.isValid()))
				continue;
			result.add(child);
		}
		return result;
	}

	@Override
	public IPeWidget removeChild(int index) {
		if ((bodyContent == null) || (bodyContent.getIndex() != index))
			return null;
		PeWidget<?> result = bodyContent;
		bodyContent = null;
		result.forceParent(null);
		// Setting index -1 and removing the DESTROYED listener mean that a later destroy of the
		// detached widget no longer clears this panel's slot.
		result.setIndex(-1);
		result.removeEventListener(DESTROYED, bodyContentDestroyedHandler);
		response.push(getId(), "nocontent");
		return result;
	}

	@Override
	public boolean swapCreationOrder(int index1, int index2) {
		return false;
	}

	public void login(LoginData loginData) {
		response.push(id, "login", loginData.toJSON());
	}

	public final void logout() {
		logout(null);
	}

	public void logout(String usr) {
		if ((usr == null) || (usr.length() <= 0))
			response.push(id, "logout");
		else
			response.push(id, "logout", usr);
		// Logging out also destroys the body content.
		deleteAllChildren();
	}

	public void setContent(PeWidget<?> content) {
		setContent(content, true);
	}

	private void setContent(PeWidget<?> content, boolean updateChild) {
		PeWidget<?> old = bodyContent;
		// Setting the same widget again does nothing. Otherwise the previous content is destroyed,
		// not just detached.
		if (old == content)
			return;
		if (old != null) {
			old.removeEventListener(DESTROYED, bodyContentDestroyedHandler);
			old.forceParent(null);
			old.destroy();
		}
		bodyContent = null;
		// Null or invalid content leaves the panel empty. nocontent is sent only when there was
		// content before and updateChild is set, which the public overload always does.
		if ((content != null) && (content.isValid())) {
			bodyContent = content;
			FacesHack.forceParent(content, this);
			content.forceParent(this);
			content.setIndex(0);
			content.addEventListener(DESTROYED, bodyContentDestroyedHandler);
			if (updateChild)
				response.push(getId(), "content", content.getId());
		} else if ((updateChild) && (old != null))
			response.push(getId(), "nocontent");
	}

	public PeWidget<?> getContent() {
		return bodyContent;
	}

	public final void select(Enum<?> code) {
		select(code.ordinal());
	}

	public void select(int code) {
		response.push(id, "select", Integer.valueOf(code));
	}

	@Override
	protected void synchronizeData(Map<PeComponent, Integer> events, Map<Object, Object> data) {
		super.synchronizeData(events, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		IPeEventListener listener;
		PeEventObject event;
		if (((selector.intValue() & LOGIN.intValue()) != 0)
				&& ((listener = getEventListener(LOGIN)) != null)) {
			event = new PeEventObject(this);
			event.setString("usr", StringUtils.castToString(data.get("usr")));
			event.setString("pwd", StringUtils.castToString(data.get("pwd")));
			listener.handleEvent(event);
		}
		if (((selector.intValue() & LOGOUT.intValue()) != 0)
				&& ((listener = getEventListener(LOGOUT)) != null)) {
			listener.handleEvent(new PeEventObject(this));
		}
		if (((selector.intValue() & SELECTED.intValue()) != 0)
				&& ((listener = getEventListener(SELECTED)) != null)) {
			event = new PeEventObject(this);
			event.setInteger("code", NumberUtils.castToInteger(data.get("code"), -1));
			listener.handleEvent(event);
		}
	}

	/**
	 * Clears the slot without sending nocontent to the client.
	 */
	private class OnBodyContentDestroyed implements IPeEventListener {
		public void handleEvent(PeEventObject event) {
			bodyContent = null;
		}
	}
}
