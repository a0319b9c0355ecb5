/*
 * Server-side label widget whose Attributes hold text or HTML, hint, link, target and wrap, read
 * from a map in readData and written to the client map in writeData. Each widget setter pushes its
 * single property straight to the client under the widget's id, with no batching. dispatch runs
 * the CLICK listener, and for HTML_EVENT a listener that gets every value of the incoming data
 * copied into its event.
 */
package com.lantanor.faces;

import com.lantanor.core.CoreHelper;
import com.lantanor.core.IPeEventListener;
import com.lantanor.core.PeEventObject;

import java.util.Map;

/**
 * Widget de Label.
 *
 */
public class PeLabel extends PeWidget<PeLabel.Attributes> {

	/**
	 * Selectors are bit flags; a selector of 3 runs both listeners in dispatch.
	 */
	public static final Integer CLICK = 1;
	public static final Integer HTML_EVENT = 2;

	public static class Attributes extends PeWidget.Attributes {

		Boolean wrap;
		String hint;
		String text;
		/**
		 * Text and HTML share one field, and this flag picks the key writeData uses; it defaults
		 * to HTML, and whichever of setText or setHtml runs last decides it.
		 */
		boolean textHtml = true;
		String link;
		String target;

		public boolean isWrap() {
			// An unset wrap reads as true here, but writeData sends wrap only when it was set.
			return wrap == null ? true : wrap;
		}

		public void setWrap(Boolean value) {
			this.wrap = value;
		}

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
			this.textHtml = false;
		}

		/**
		 * Returns the same field as getText, whether the content was set as text or as HTML.
		 */
		public String getHtml() {
			return text;
		}

		public void setHtml(String html) {
			this.text = html;
			this.textHtml = true;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		@Override
		public void readData(Map<String, Object> attrs) {
			super.readData(attrs);
			// html wins: text is read only when html is missing or not a string.
			Object v = attrs.get("html");
			if (v instanceof String) {
				setHtml((String) v);
			}
			else {
				v = attrs.get("text");
				if (v instanceof String) {
					setText((String) v);
				}
			}
			v = attrs.get("hint");
			if (v instanceof String) {
				setHint((String) v);
			}
			v = attrs.get("link");
			if (v instanceof String) {
				setLink((String) v);
			}
			v = attrs.get("target");
			if (v instanceof String) {
				setTarget((String) v);
			}
			v = attrs.get("wrap");
			if (v instanceof Boolean) {
				setWrap((Boolean) v);
			}
		}

		@Override
		protected void writeData(Map<Object, Object> data) {
			super.writeData(data);
			if (this.text != null) {
				if (this.textHtml) {
					data.put("html", this.text);
				}
				else {
					data.put("text", this.text);
				}
			}
			if (this.hint != null) {
				data.put("hint", this.hint);
			}
			if (this.link != null) {
				data.put("link", this.link);
			}
			if (this.target != null) {
				data.put("target", this.target);
			}
			if (this.wrap != null) {
				data.put("wrap", this.wrap);
			}
		}
	}

	public PeLabel(PeLabel.Attributes attrs) {
		super(attrs);
	}

	public PeLabel(final String pHtml) {
		this(new PeLabel.Attributes() {

			{
				setHtml(pHtml);
			}
		});
	}
	
	public PeLabel(final String pHtml, final boolean pWrap) {
		this(new PeLabel.Attributes() {

			{
				setHtml(pHtml);
				setWrap(pWrap);
			}
		});
	}

	public PeLabel(final String pHtml, final String pLink) {
		this(new PeLabel.Attributes() {

			{
				setHtml(pHtml);
				setLink(pLink);
			}
		});
	}

	@Override
	protected void create(PeLabel.Attributes attrs) {
		this.response.pushNew(this.getId(), "Label", attrs);
	}
	
	public void setHint(String hint) {
		this.response.push(this.getId(), "hint", hint);
	}

	/**
	 * Goes straight to the client without changing the Attributes object the label was created
	 * with.
	 */
	public void setText(String text) {
		this.response.push(this.getId(), "text", text);
	}

	public void setHtml(String html) {
		this.response.push(this.getId(), "html", html);
	}

	public void setLink(String link) {
		this.response.push(this.getId(), "link", link);
	}

	public void setTarget(String target) {
		this.response.push(this.getId(), "target", target);
	}

	public void setWrap(boolean wrap) {
		this.response.push(this.getId(), "wrap", wrap);
	}

	@Override
	public String getEventName(Integer eventID) {
		if (eventID.equals(CLICK)) {
			return "click";
		}
		return super.getEventName(eventID);
	}
	
	@Override
	protected void dispatch(Integer selector, Map<Object, Object> data) {
		IPeEventListener listener = null;
		// The listener lookup sits in the condition, so an event object is built only when a
		// listener exists.
		if ((selector & CLICK) != 0 && (listener = this.getEventListener(CLICK)) != null) {
			listener.handleEvent(new PeEventObject(this));
		}
		if ((selector & HTML_EVENT) != 0 && (listener = this.getEventListener(HTML_EVENT)) != null) {
			PeEventObject eventObject = new PeEventObject(this);
			// Every value sent by the client is copied into the event for the HTML_EVENT listener.
			CoreHelper.putAllValuesInEvent(eventObject, data);
			listener.handleEvent(eventObject);
		}
	}
}
